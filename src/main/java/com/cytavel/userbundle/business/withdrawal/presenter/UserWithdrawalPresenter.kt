/*
 * Contract between a withdrawal screen and its presenter. The screen forwards loading, text and
 * number input, account selection and deletion, confirm, submit, incoming intents and activity
 * results to the presenter. The presenter in turn drives the nested View with price, account,
 * tips, tag, hint and state updates.
 */
package com.cytavel.userbundle.business.withdrawal.presenter

import android.content.Intent

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity

interface UserWithdrawalPresenter : BasePresenter {

    fun loadData()

    fun onPageClose()

    fun onInputText(text: String)

    fun onNumberInput(num: String)

    /**
     * 选择账号
     */
    fun onAccountSelected(data: UserPayAccountInfoBean)

    fun onConfirm()

    fun onSubmit()

    /**
     * Takes the account being deleted plus a second account that may be null.
     */
    fun onDeleteAccount(deleteAccount: UserPayAccountInfoBean, account: UserPayAccountInfoBean?)

    fun onIntentReceived(intent: Intent)

    /**
     * Redeclared without a body, so every implementation must supply its own onActivityResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * Also inherits the shared message, error-message, loading-message and loading display
     * contracts.
     */
    interface View : MessageView, ErrorMessageView, LoadingMessageView, LoadingView {

        fun showPrice(price: String)

        fun showAccountList(userPayAccountList: List<UserPayAccountInfoBean>)

        fun showEmptyState()

        fun showAccountInfo(accountName: String, desc: String, resId: Int, imgUrl: String?)

        fun showAccountName(accountName: String)

        fun setPriceEnabled(balance: String, enable: Boolean)

        fun showSuccess()

        fun showTips(tips: WithdrawDetailEntity.Tips?)

        fun showTag(tag: String, parseColor: Int)

        fun showText(text: String)

        fun setTitle(withdrawalWay: String)

        fun hideKeyboard()

        fun showHint(serviceFeeDesc: String)

        fun finish()
    }
}
