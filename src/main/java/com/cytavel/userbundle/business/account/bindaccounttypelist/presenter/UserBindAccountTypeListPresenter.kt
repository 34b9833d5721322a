/*
 * Contract between the account type screen and its presenter. The view passes its launching intent
 * to loadFromIntent and reports taps through onAccountTypeSelected. The presenter answers with
 * showAccountTypeList and with the message and loading calls inherited from the base views.
 */
package com.cytavel.userbundle.business.account.bindaccounttypelist.presenter

import android.content.Intent

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.account.model.entity.UserAccountTypeBean

interface UserBindAccountTypeListPresenter : BasePresenter {

    fun onAccountTypeSelected(data: UserAccountTypeBean)

    fun loadFromIntent(intent: Intent)

    interface View : MessageView, ErrorMessageView, LoadingMessageView, LoadingView {
        fun showAccountTypeList(data: MutableList<UserAccountTypeBean>)
    }
}
