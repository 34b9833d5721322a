/*
 * Event base matching the banner base without ViewComposeImp: onEvent sets an ActionEvent on
 * liveData, if one is assigned.
 */
package com.cytavel.adapter.compose

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cytavel.adapter.compose.constant.HomeViewStyleEnum

abstract class BaseContextAwareView : ViewLifeCycle, Observer<ActionEvent> {
    var liveData: MutableLiveData<ActionEvent>? = null
    var viewStyleType: HomeViewStyleEnum = HomeViewStyleEnum.HomepageStyle3_0

    override fun onChanged(t: ActionEvent?) {

    }

    fun onEvent(action: String) {
        onEvent(action, null)
    }

    /**
     * Setting the value directly means callers must be on the main thread.
     */
    fun onEvent(action: String, bundle: Bundle?) {
        liveData?.value = ActionEvent(action, bundle)
    }
}
