/*
 * Contract between an Alipay account binding screen and its presenter: the presenter reads launch
 * extras, checks and submits the account, and drives the view's loading state, input lock and
 * prefilled fields.
 */
package com.cytavel.userbundle.business.account.add.ali.presenter

import android.content.Intent

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface UserAddAliAccountPresenter : BasePresenter {

    fun initFromIntent(intent: Intent)

    fun submitAccount(account: String?, name: String?)

    interface View : MessageView, ErrorMessageView, LoadingMessageView, LoadingView {

        fun showAccount(account: String?)

        fun showName(name: String)

        // Called by the implementation only after a bind request succeeds.
        fun finishAffinity()

        fun setInputEnabled(enable: Boolean)

    }
}
