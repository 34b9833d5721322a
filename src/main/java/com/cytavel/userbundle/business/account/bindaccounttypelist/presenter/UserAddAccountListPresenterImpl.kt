/*
 * Runs the account type screen. It reads bound account counts and flags from the intent extras,
 * fetches the available types from the network and hands the built list to the view. On a tap it
 * either shows a limit message or opens the matching add-account screen. The fields filled in
 * loadFromIntent are read both while building the list and on selection. Page view and page exit
 * events are tracked in onCreate and onStop, and a click event is sent before each navigation.
 */
package com.cytavel.userbundle.business.account.bindaccounttypelist.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.account.add.ali.UserAddAliAccountActivity
import com.cytavel.userbundle.business.account.add.bank.UserAddBankAccountActivity
import com.cytavel.userbundle.business.account.model.api.GetAccountTypeListRequest
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.entity.UserAccountTypeBean
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import com.cytavel.userbundle.net.UserNetClient

import kotlinx.coroutines.launch

class UserAddAccountListPresenterImpl(context: Context,
                                      val view: UserBindAccountTypeListPresenter.View) : 
        AbstractPresenter(context,view),
        UserBindAccountTypeListPresenter {
    
    private var aliAccountNum = 0 // 支付宝账户数量
    private var bankAccountNum = 0 // 银行卡账户数量
    /**
     * These defaults apply whenever the extras lack the matching key.
     */
    private var needAuthSwitch : Boolean = true
    /**
     * When this is "1", the list hides the ALI_ACCOUNT message. The value is forwarded to the Ali
     * screen as user_open_type and to the bank screen as user_open_withdraw_type.
     */
    private var openType: String = ""

    /**
     * With no extras the fields keep 0, 0, true and "", and the list is still requested.
     */
    override fun loadFromIntent(intent: Intent) {
        intent.extras?.let {
            aliAccountNum = it.getInt("bind_withdraw_ali_account_num",0)
            bankAccountNum = it.getInt("bind_withdraw_bank_account_num",0)
            needAuthSwitch = it.getBoolean("bind_ali_pay_need_auth_switch",true)
            openType = it.getString("user_open_withdraw_type") ?: ""
        }

        loadAccountTypeList()
    }

    override fun onCreate() {
        super<AbstractPresenter>.onCreate()
        HiUBT.getInstance().track(PageViewEvent("alphapay", "alphapay_addcardtype"))
    }

    override fun onStop() {
        super<AbstractPresenter>.onStop()
        HiUBT.getInstance().track(PageViewOutEvent("alphapay", "alphapay_addcardtype"))
    }


    /**
     * The bean is matched by comparing paymentInstitutionClassification with each type's
     * bindingCardType, and a bean matching neither does nothing. At most one Ali account is
     * allowed: aliAccountNum 1 shows the limit tip. Bank accounts are capped at five:
     * bankAccountNum 4 opens the screen, 5 shows the tip.
     */
    override fun onAccountTypeSelected(data: UserAccountTypeBean) {
        when {
            data.paymentInstitutionClassification == UserAccountType.ALI_ACCOUNT.bindingCardType -> {
                if(aliAccountNum >= 1 ){
                    view.showMessage(getString(R.string.user_string_withdrawal_add_account_ali_account_limit_tips))
                    return
                }else{
                    context.let {
                        // The second apply only fires the click event and leaves the bundle
                        // unchanged. Because arguments are evaluated first, tracking happens
                        // before the screen starts.
                        UserAddAliAccountActivity.start(it, Bundle().apply { 
                            putBoolean("bind_ali_pay_need_auth_switch",needAuthSwitch)
                            putString("user_open_type",openType)
                            
                        }.apply {
                            trackBindingCardClick("Alipay")
                        })
                       
                    }
                }
            }
            data.paymentInstitutionClassification == UserAccountType.BANK_ACCOUNT.bindingCardType -> {
                if(bankAccountNum >= 5 ){
                    view.showMessage(getString(R.string.user_string_withdrawal_add_account_bank_account_limit_tips))
                    return
                }else{
                    context.let { UserAddBankAccountActivity.start(it, Bundle().apply { 
                        putString("user_open_withdraw_type",openType)
                    }.apply {
                        trackBindingCardClick("Bankcard")
                    })
                    }
                }
            }
        }
    }

    private fun loadAccountTypeList() {
        // Runs on the presenter's coroutine scope, and await is bound to this presenter. Only a
        // successful result reaches the view, so a failure leaves the current list unchanged.
        // Types keep the server's order and unknown codes are skipped. For example, a response of
        // bank then ali gives a bank row followed by an ali row.
        coroutine.launch {
            val result = UserNetClient.createService(UserAccountService::class.java)
                    .getAddAccountList(GetAccountTypeListRequest())
                    .await(this@UserAddAccountListPresenterImpl)

            result.let {
                if(it.isSuccess){
                    val typeList = arrayListOf<UserAccountTypeBean>()
                    val types = it.data.paymentInstitutionClassifications
                    if(!types.isNullOrEmpty()){
                        types.forEach { type ->
                            when(type) {
                                UserAccountType.ALI_ACCOUNT.bindingCardType -> {
                                    typeList.add(buildAccountTypeBean(UserAccountType.ALI_ACCOUNT,
                                        if("1" == openType) "" else it.data.aliPayMsg ?: ""))
                                }
                                UserAccountType.BANK_ACCOUNT.bindingCardType -> {
                                    typeList.add(buildAccountTypeBean(UserAccountType.BANK_ACCOUNT))
                                }
                            }
                        }
                    }
                    if(typeList.isEmpty()){
                    }
                    // Sent even when empty, which clears the activity's default entry.
                    view.showAccountTypeList(typeList)
                }
            }
        }
    }

    /**
     * A null message is stored as "". Bank rows use the default and so carry an empty message.
     */
    private fun buildAccountTypeBean(userAccountType: UserAccountType, activityMsg:String? = "") : UserAccountTypeBean{
        return UserAccountTypeBean(userAccountType.bindingCardType, activityMsg?:"",userAccountType.accountName,userAccountType.resourceId)
    }

    /**
     * The event is tagged with BindingCardType, set to "Alipay" or "Bankcard" by the callers.
     */
    private fun trackBindingCardClick(cardType : String) {
        HiUBT.getInstance().track(
            ClickButtonEvent("alphapay", "alphapay_addcardtype", "alphapay_bindingcard")
                .putBusinessInfo("BindingCardType", cardType)
        )
    }

}
