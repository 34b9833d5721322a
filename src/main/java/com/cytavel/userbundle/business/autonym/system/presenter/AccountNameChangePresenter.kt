/*
 * Defines the contract between the account rename screen and its presenter. The view reports
 * loading and errors and shows identity data. The presenter fetches that data and checks whether a
 * rename may start.
 */
package com.cytavel.userbundle.business.autonym.system.presenter

import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface AccountNameChangePresenter : BasePresenter {
    /**
     * Takes the current name and id so they can be passed on once the rename check succeeds.
     */
    fun startRename(realName: String, personalId: String)
    /**
     * Expected to end in a showIdentityInfo call, with empty strings when the lookup fails.
     */
    fun refreshIdentityView()

    override fun onLowMemory()

    interface View : LoadingView, ErrorMessageView, MessageView, CustomerAlertView {
        // The certificate type name may be null, while the name and id never are.
        fun showIdentityInfo(realName: String, personalId: String, certificateTypeName: String?)
        fun showRenameError(errMsg: String)
    }
}
