/*
 * Binds an Alipay account for the current user. initFromIntent reads the open type, the
 * authorization switch and a prefilled account from the extras, then fetches the user's name. It
 * must run before submitAccount, or openType stays "" and needAuth stays true. submitAccount
 * checks the account and locks the form. It then either binds directly, or sends a pre-verify
 * request, runs the Alipay SDK authorization, and binds with the resulting auth code and verifyId.
 * On the shown failure paths the form is unlocked and loading hidden. A successful bind shows a
 * message and closes the screen.
 */
package com.cytavel.userbundle.business.account.add.ali.presenter

import android.content.Context
import android.content.Intent
import android.util.Patterns

import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.alipayauth.model.entity.OnAliPayAuthListener
import com.cytavel.alipayauth.provider.AliAuthManager
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.awaitResponse
import com.cytavel.networking.http.core.awaitWithPresenter
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.model.api.BindAliPayPreVerifyRequest
import com.cytavel.userbundle.business.account.model.api.BindCardRequest
import com.cytavel.userbundle.business.account.model.api.GetAccountBindCardInfoRequest
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.UserUtils

import kotlinx.coroutines.launch

class UserAddAliAccountPresenterImpl(context: Context, val view: UserAddAliAccountPresenter.View) : AbstractPresenter(context, view), UserAddAliAccountPresenter {
    /**
     * Empty until initFromIntent runs; only the value "2" changes the bind request.
     */
    private var openType: String
    /**
     * Defaults to true, so without the extra the authorization step runs before binding.
     */
    private var needAuth = true

    init {
        // Records one page view per presenter instance.
        UbtUtil.addPlatformPageView("APP_红包/余额提现_绑定支付宝", null)
        openType = ""
    }

    override fun initFromIntent(intent: Intent) {
        // With no extras, openType and needAuth keep their defaults and nothing is prefilled, but
        // the name fetch below still runs.
        intent.extras?.let {
            openType = it.getString("user_open_type", "")
            needAuth = it.getBoolean("bind_ali_pay_need_auth_switch", true)
            val account = it.getString("key_ali_account", "")
            view.showAccount(account)
        }
        fetchAccountInfo()
    }

    override fun submitAccount(account: String?, name: String?) {

        if (account.isNullOrEmpty()) {
            view.showMessage(context.getString(cn.com.zrent.app.R.string.user_string_withdrawal_input_account_error))
            return
        }
        val isEmail = Patterns.EMAIL_ADDRESS.matcher(account).matches()
        if (!isEmail) {
            val isMobile = UserUtils.isMobile(account)
            if (!isMobile) {
                view.showMessage(context.getString(cn.com.zrent.app.R.string.user_string_withdrawal_input_account_error))
                return
            } else {
                if (!(account.startsWith("1") && account.length == 11)) {
                    view.showMessage(context.getString(cn.com.zrent.app.R.string.user_string_withdrawal_input_account_error))
                    return
                }
            }
        }

        // Required on both paths, though only the authorization path sends the name to the server.
        if (name.isNullOrEmpty()) {
            return
        }

        // This loading state and input lock are released by the failure branches in
        // realBindAccount and startAliAuth, or end with the screen on success.
        view.showLoading()
        view.setInputEnabled(false)

        if (needAuth) {
            startAliAuth(account, name)
        } else {
            realBindAccount(account)
        }

    }

    /**
     * Prefills the name from the server; loading is hidden only when the response succeeds.
     */
    private fun fetchAccountInfo() {
        view.showLoading()
        coroutine.launch {

            val request = UserNetClient.createService(UserAccountService::class.java).getBindingCardAccountInfo(GetAccountBindCardInfoRequest(DBAccessor.getInstance().userDBAccessor.userGuid))
            val accountInfoResponse = request.awaitWithPresenter(this@UserAddAliAccountPresenterImpl)

            if (accountInfoResponse.isSuccess()) {
                view.hideLoading()
                view.showName(EmptyUtils.checkString(accountInfoResponse.data.name))
            }
        }
    }

    /**
     * The two optional values stay null on the direct path (needAuth false). On the authorization
     * path they come from the SDK result and the pre-verify response.
     */
    private fun realBindAccount(account:String,aliPayAuthCode: String? = null,preVerifyId:String? = null) {
        coroutine.launch {

            // The last field is "balanceWithdraw" when openType is "2" and null for any other
            // value.
            val request = UserNetClient.createService(UserAccountService::class.java).bindCard(BindCardRequest(DBAccessor.getInstance().userDBAccessor.userGuid,account,UserAccountType.ALI_ACCOUNT.bindingCardType, aliPayAuthCode, preVerifyId, if (openType == "2") "balanceWithdraw" else null))
            val response = request.awaitWithPresenter(this@UserAddAliAccountPresenterImpl)

            // A failed bind unlocks the form so the user can retry without reopening the screen.
            if (response.isSuccess()){
                view.hideLoading()
                view.showMessage(getString(R.string.user_string_add_account_success))
                view.finishAffinity()
            }else{
                view.hideLoading()
                view.setInputEnabled(true)
            }

        }
    }

    private fun startAliAuth(account:String,name:String){

        coroutine.launch {

            val request = UserNetClient.createService(UserAccountService::class.java).getBindAliPayPreVerifyInfo(BindAliPayPreVerifyRequest(DBAccessor.getInstance().userDBAccessor.userGuid,account, name))
            // A failed response goes to the else branch below, which restores the form and shows
            // the authorization message.
            val response = request.awaitResponse()

            if (response.isSuccess()){
                val aliAuthManager = AliAuthManager(context)
                // The callbacks can arrive after the screen has finished. Each one logs the
                // outcome and the finished state first, then returns before touching the view.
                aliAuthManager.setIAuthGrantListener(object : OnAliPayAuthListener {
                    override fun success(resultModel: AliAuthResultModel) {
                        UbtUtil.addPlatformPageView("platform_alipay",HashMap<String,String>().apply {
                            put("status","success")
                            put("pageStatus",UserUtils.isActivityFinished(context).toString())
                        })
                        // The page is already gone, nothing left to update
                        if (UserUtils.isActivityFinished(context)) return

                        // Loading and the input lock stay on through this second request until
                        // realBindAccount resolves it.
                        realBindAccount(account,resultModel.authCode,response.data.verifyId)
                    }

                    override fun fail(resultModel: AliAuthResultModel) {
                        UbtUtil.addPlatformPageView("platform_alipay",HashMap<String,String>().apply {
                            put("status","fail")
                            put("pageStatus",UserUtils.isActivityFinished(context).toString())
                        })
                        if (UserUtils.isActivityFinished(context)) return

                        view.hideLoading()
                        view.setInputEnabled(true)
                        view.showMessage(context.getString(R.string.user_string_ali_auth_un_auth_finish))
                    }
                })

                // The server's authParams go to the SDK unchanged as the order info.
                val authInfo = AliPayAuthInfo().apply {
                    orderInfo = response.data.authParams
                }
                // The result comes back only through the listener registered above.
                aliAuthManager.startAuth(authInfo)
            } else {
                // Leaves just this coroutine, skipping view updates once the screen is gone.
                if (UserUtils.isActivityFinished(context)) return@launch

                view.hideLoading()
                view.setInputEnabled(true)
                view.showMessage(context.getString(R.string.user_string_ali_auth_un_auth_finish))
            }

        }
    }
}
