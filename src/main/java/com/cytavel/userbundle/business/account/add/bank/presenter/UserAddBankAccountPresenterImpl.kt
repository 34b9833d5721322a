/*
 * Presenter that loads the user's card-holder info, tracks whether the agreement is accepted,
 * validates the entered card number and sends the bind request. handleIntent stores the withdraw
 * type and starts the info request. onSubmit later uses both that type and the accepted flag.
 * Network calls run in the inherited coroutine scope with the user GUID from the local database,
 * and results go back to the view.
 */
package com.cytavel.userbundle.business.account.add.bank.presenter

import android.content.Context
import android.content.Intent

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.model.api.BindCardRequest
import com.cytavel.userbundle.business.account.model.api.GetAccountBindCardInfoRequest
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import com.cytavel.userbundle.net.UserNetClient

import kotlinx.coroutines.launch

class UserAddBankAccountPresenterImpl(
        context: Context,
        val view: UserAddBankAccountPresenter.View
) : AbstractPresenter(context, view), UserAddBankAccountPresenter {
    /**
     * Starts unchecked, so submit is refused until toggleProtocol has been called an odd number of
     * times.
     */
    private var protocolChecked: Boolean = false

    /**
     * Stays empty unless the launch extras carry user_open_withdraw_type. Only the value "2"
     * changes the bind request.
     */
    private var withdrawType: String = ""

    init {
        // Records the page view once per presenter instance.
        UbtUtil.addPlatformPageView("APP_红包/余额提现_绑卡",null)
    }

    override fun handleIntent(intent: Intent) {
        val extras = intent.extras
        if (extras != null) {
            withdrawType = extras.getString("user_open_withdraw_type") ?: ""
        }

        refreshAccountInfo()
    }

    override fun toggleProtocol() {
        // The icon is chosen from the state before the flip. The first tap shows the checked icon
        // and sets the flag to true.
        val resID = if (protocolChecked) cn.com.zrent.app.R.drawable.user_protocol_uncheck_icon else R.drawable.user_protocol_check_icon
        view.setProtocolCheckIcon(resID)
        protocolChecked = !protocolChecked
    }

    override fun openAgreement() {
        WebStarter.create(context).setUrl("https://m.app.example/ebike-h5/latest/article.html?guid=3da615269b6b4546b94c3b544d02ae6f").start()
    }

    override fun onSubmit(account: String?) {
        if (account.isNullOrEmpty()) {
            view.showMessage(getString(cn.com.zrent.app.R.string.user_string_withdrawal_input_bank_card_account_error))
        } else if (account.length < 16) {
            view.showMessage(getString(cn.com.zrent.app.R.string.user_string_withdrawal_input_bank_card_account_error))
        } else if (!protocolChecked) {
            view.showMessage(getString(R.string.user_please_read_info_auth_text))
        } else {
            view.showLoading()
            coroutine.launch {
                val api = UserNetClient.createService(UserAccountService::class.java)
                // A withdraw type of "2" is sent as balanceWithdraw. Any other type sends null.
                val request = BindCardRequest(DBAccessor.getInstance().userDBAccessor.userGuid, account, UserAccountType.BANK_ACCOUNT.bindingCardType, "", "", if (withdrawType == "2"){"balanceWithdraw"}else{null})
                val response = api.bindCard(request).await(this@UserAddBankAccountPresenterImpl)
                if (response.isSuccess) {
                    view.hideLoading()
                    view.showMessage(getString(R.string.user_string_add_account_success))
                    // Closes this screen together with the activities beneath it that share its
                    // affinity.
                    view.finishAffinity()
                }
            }
        }
    }

    private fun refreshAccountInfo() {
        coroutine.launch {
            val api = UserNetClient.createService(UserAccountService::class.java)
            val request = GetAccountBindCardInfoRequest(DBAccessor.getInstance().userDBAccessor.userGuid)
            val response = api.getBindingCardAccountInfo(request).await(this@UserAddBankAccountPresenterImpl)
            if (response.isSuccess) {
                val data = response.data
                // Fills the name and ID labels, which the activity's confirm-button check reads.
                view.showAccountInfo(data.name, data.idCard)
            }
        }
    }

}
