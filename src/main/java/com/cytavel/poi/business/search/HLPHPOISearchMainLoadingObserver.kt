/*
 * Shows or hides the host's loading indicator from a Boolean flag: true calls showLoading, false
 * or null calls hideLoading, and hosts that are not BaseActivity are ignored.
 */
package com.cytavel.poi.business.search

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer

import com.cytavel.bundlelibrary.business.activity.BaseActivity

class HLPHPOISearchMainLoadingObserver(private val activity: FragmentActivity) : Observer<Boolean> {
    override fun onChanged(isLoading: Boolean?) {
        if (isLoading == true) {
            (activity as? BaseActivity)?.showLoading()
        } else {
            (activity as? BaseActivity)?.hideLoading()
        }
    }

}
