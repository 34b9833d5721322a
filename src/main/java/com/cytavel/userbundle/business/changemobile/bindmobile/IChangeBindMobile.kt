package com.cytavel.userbundle.business.changemobile.bindmobile

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView

/**
 * Changing the account's phone number, or binding one, with the SMS code sent to it.
 */
interface IChangeBindMobile {

    /** The screen that entered the code: it shows loading, the outcome, and may be closed. */
    interface View : LoadingView, MessageView, ErrorMessageView, BaseView

    fun changeBindMobile(mobile: String?, code: String?, closePage: Boolean)

    fun bindMobileWithCode(mobile: String?, code: String?)

    fun onDestroy()
}
