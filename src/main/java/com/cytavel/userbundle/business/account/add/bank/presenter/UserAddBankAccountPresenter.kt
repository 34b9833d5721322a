/*
 * Contract between the add-bank-account screen and its presenter. The screen forwards the launch
 * intent, agreement taps and the entered account. The presenter answers through these View methods
 * plus the inherited message and loading views.
 */
package com.cytavel.userbundle.business.account.add.bank.presenter

import android.content.Intent

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface UserAddBankAccountPresenter : BasePresenter {

  interface View : MessageView, ErrorMessageView, LoadingMessageView, LoadingView {
    fun setProtocolCheckIcon(resID: Int)
    fun showAccountInfo(name: String?, idCard: String?)
    fun finishAffinity()
  }

  fun handleIntent(intent: Intent)
  fun toggleProtocol()
  fun openAgreement()
  fun onSubmit(account: String?)

}
