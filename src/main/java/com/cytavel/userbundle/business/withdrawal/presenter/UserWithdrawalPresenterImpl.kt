/*
 * Drives a withdrawal screen that serves two flows, chosen by the fromType extra: "1" sends a red
 * packet balance straight to the selected account, and "2" withdraws a cash balance after a
 * confirm dialog. onIntentReceived must run first, because it sets fromType, the amount limits and
 * the ID-check fields that later calls read; onResume then fetches the bound payout accounts and
 * selects the first one. onNumberInput judges each typed amount as it changes, and a submitted
 * amount passes through checkAndWithdraw, an optional ID-number check in verifyUserInfo, and then
 * submitWithdraw, which picks the network request. All state lives in mutable presenter fields
 * that are shared by the view callbacks and by the coroutines started on the inherited coroutine
 * scope.
 */
package com.cytavel.userbundle.business.withdrawal.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.awaitWith
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.add.ali.UserAddAliAccountActivity
import com.cytavel.userbundle.business.account.bindaccounttypelist.UseBindAccountTypeListActivity
import com.cytavel.userbundle.business.account.model.api.GetBindAccountChannelListRequest
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import com.cytavel.userbundle.business.balancedetail.BalanceService
import com.cytavel.userbundle.business.balancedetail.DriverWithdrawUtil
import com.cytavel.userbundle.business.balancedetail.model.api.WithdrawDetailAction
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity
import com.cytavel.userbundle.business.cash.CashService
import com.cytavel.userbundle.business.cash.model.api.WithdrawSubmitAction
import com.cytavel.userbundle.business.commitsuccess.CommitSuccessActivity
import com.cytavel.userbundle.business.commitsuccess.RedPacketToCashCommitSuccessActivity
import com.cytavel.userbundle.business.account.model.api.RedEnvelopeWithdrawRequest
import com.cytavel.userbundle.business.view.VerifyIdCardAlertDialog
import com.cytavel.userbundle.business.withdrawal.model.api.VerifyUserInfoRequest
import com.cytavel.userbundle.business.withdrawal.model.service.UserWithdrawalService
import com.cytavel.userbundle.config.UserGlobalConfig
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.RegexUtils

import cn.com.zrent.app.R as AppR

import java.math.BigDecimal

import kotlinx.coroutines.launch

/**
 * State is held in plain var fields. Network results write them from coroutines launched on the
 * inherited coroutine scope, and view callbacks read them. A callback that runs before
 * loadBindAccountChannels completes therefore sees the defaults: no accounts, bank cards off and
 * Alipay authorization on.
 */
class UserWithdrawalPresenterImpl(
    context: Context,
    val view: UserWithdrawalPresenter.View
) : AbstractPresenter(context, view), UserWithdrawalPresenter{
    //账户列表
    private var payAccountList: List<UserPayAccountInfoBean>? = null
    // 选择的账号数据
    private var selectedAccount: UserPayAccountInfoBean? = null
    //是否开通银行卡功能
    private var bankCardSwitchOn = false
    //是否赠送金额
    private var hasGiveAmount = false
    //最大余额，默认0
    private var maxAmount = BigDecimal("0")
    //赠送的余额，默认0
    private var giveAmount = BigDecimal("0")
    //跳转页面，1：红包余额提现 2：提现
    private var fromType = ""
    //支付宝无感授权开关
    private var aliAuthSwitchOn = true
    //规则链接
    private var ruleUrl: String? = ""
    //是否第一次加载提现数据详情接口
    private var firstLoad = true

    //结算提现提示
    private var settleWithdrawTip = ""

    /**
     * Extra keys shared with the pages that open this one or are opened by it; the open-type key
     * and the Alipay-auth key are also written into the bundles sent to the account pages.
     */
    companion object {
        /**
         * intent传递的参数，提现的数据
         */
        const val INTENT_USER_WITHDRAW_DATA = "user_withdraw_data"
        /**
         * Read only when the serializable entity under INTENT_USER_WITHDRAW_DATA is absent; it
         * holds the same WithdrawDetailEntity as a JSON string.
         */
        const val INTENT_USER_WITHDRAW_DATA_JSON = "user_withdraw_data_json"

        /**传递从哪里进入的提现页面
         * 1：红包余额提现页面
         * 2：现金提现页面
         */
        const val INTENT_USER_OPEN_WITHDRAWAL_TYPE = "user_open_withdraw_type"

        /**
         * 传递传递红包余额提现页面最大剩余提现金额
         */
        const val INTENT_USER_WITHDRAWAL_MAX_AMOUNT = "user_withdrawal_max_amount"

        /**
         * 传递传递当前收款账号是否支付宝无感授权开关
         */
        const val INTENT_USER_WITHDRAWAL_ALI_PAY_NEED_AUTH_SWITCH = "bind_ali_pay_need_auth_switch"
    }

    init {
        // Logs one page view each time a presenter is constructed, before any intent data is read.
        UbtUtil.addPageView("APP_余额提现页", "余额", null)
    }

    /**
     * 证件类型及证件号码前6位
     */
    private var certificateType = ""
    /**
     * Both are filled in onIntentReceived. A certificateType of "1" lets checkAndWithdraw skip the
     * ID check; otherwise firstSixOfIdCard is shown in the dialog and put in front of the digits
     * the user types.
     */
    private var firstSixOfIdCard = ""
    /**
     * 身份证验证弹窗
     */
    private val verifyIdCardDialog by lazy {
        // Created on first use and then reused, so checkAndWithdraw replaces its confirm listener
        // on every opening, and verifyUserInfo dismisses or marks the same instance.
        VerifyIdCardAlertDialog(context)
    }

    /**
     * Routes to an account-adding page according to the flow. Flow "1", and flow "2" with bank
     * cards switched on, open the account type list with the current counts. Flow "2" without bank
     * cards opens the Alipay binding page only when no Alipay account is bound; otherwise it
     * reports the limit, so a single bound Alipay account already blocks adding another. Any other
     * fromType does nothing. Both switches come from the last loadBindAccountChannels response.
     */
    override fun loadData() {
        when (fromType) {
            "2" -> {
                //银行卡功能开关已打开
                if (bankCardSwitchOn) {
                    //跳转收款方式列表页面
                    openBindAccountTypeList("2",payAccountList)
                    view.showSuccess()
                } else {
                    //判断是否已经绑定了支付宝账号
                    var aliAccountNum = 0
                    // Counts bound Alipay accounts; a null list counts as zero and leads to the
                    // binding page.
                    payAccountList?.forEach {
                        if (it.bindingCardType == UserAccountType.ALI_ACCOUNT.bindingCardType) {
                            aliAccountNum++
                        }
                    }
                    if (aliAccountNum == 0) {
                        //跳转支付宝账号验证绑定页面
                        val bundle = Bundle()
                        bundle.putString("user_open_type", fromType)
                        bundle.putBoolean(INTENT_USER_WITHDRAWAL_ALI_PAY_NEED_AUTH_SWITCH,aliAuthSwitchOn)
                        UserAddAliAccountActivity.start(context,bundle)
                        view.showSuccess()
                    } else {
                        //该类型收款账号已达上限
                        view.showMessage(
                            getString(
                                AppR.string.user_string_withdrawal_add_account_ali_account_limit_tips_2
                            )
                        )
                    }
                }
            }
            "1" -> {
                //跳转收款方式列表页面
                openBindAccountTypeList("1",payAccountList)
                view.showSuccess()
            }
        }
    }


    /**
     * The checks run in a fixed order, and the first one that fails shows its message and stops:
     * no accounts, blank input, non-numeric text, below 0.1, above maxAmount. The numeric check
     * must come before BigDecimal(input), which throws NumberFormatException on text it cannot
     * parse. Example with maxAmount 50: "0.05" fails the minimum, "60" fails the balance, and "20"
     * passes on to the ID step.
     */
    fun checkAndWithdraw(input: String?) {
        //判断账号数据
        if (payAccountList.isNullOrEmpty()) {
            view.showMessage(getString(R.string.user_withdrawal_tips_input_account))
            return
        }
        // 如果输入为空，请至到提示
        if (input==null || input.isBlank()) {
            view.showMessage(getString(R.string.user_withdrawal_tips_input_empty))
            return
        }
        //判断输入内容是不是数字
        if (!RegexUtils.isNumber(input)) {
            //非法输入，请输入有效数字
            view.showMessage(getString(R.string.user_withdrawal_tips_input_error))
            return
        }

        //比较大小
        val inputBigDecimal = BigDecimal(input)
        //判断是否少于最小提现金额0.1元
        if (inputBigDecimal<BigDecimal("0.1")) {
            //提现金额不能小于0.1元
            view.showMessage(getString(R.string.user_withdrawal_tips_input_min_amount))
            return
        }
        //判断是否大于最大提现金额
        if (inputBigDecimal>maxAmount) {
            //余额不足
            view.showMessage(getString(R.string.user_withdrawal_tips_input_balance_not_enough))
            return
        }

        //证件类型为1时直接提交，无需验证证件号码
        if (certificateType.isNotBlank() && certificateType=="1") {
            // Users whose certificate type is "1" submit at once; any other value, including
            // blank, goes through the ID dialog.
            submitWithdraw(input)
            return
        }

        //判断身份证验证弹窗是否正在显示
        when(verifyIdCardDialog.isShowing){
            // Opening the dialog only when it is hidden keeps repeated taps from reopening it. The
            // listener is set anew each time so it captures this call's amount, and it joins the
            // stored first six characters with what the user typed before verifying.
            false -> {
                verifyIdCardDialog.setFirstSixText(firstSixOfIdCard)
                verifyIdCardDialog.onClickConfirmBtnListener = { idCardLastSix ->
                    val idCard = firstSixOfIdCard+idCardLastSix
                    verifyUserInfo(idCard,input)
                }
                verifyIdCardDialog.show()
            }
            // A dialog already on screen keeps its earlier listener and amount.
            true -> {}
        }
    }


    /**
     * Fetches the bound payout accounts and the flow's switches. It is called from onResume, so it
     * runs each time the page returns to the front. The channel sent is "redEnvelopeWithdraw" for
     * flow "1" and "balanceWithdraw" for any other value, so fromType must be set before the first
     * resume.
     */
    fun loadBindAccountChannels(){
        view.showLoading()
        coroutine.launch {
            val service = UserNetClient.create(UserAccountService::class.java)
            val response = service.getBindAccountChannelList(
                GetBindAccountChannelListRequest(
                    DBAccessor.getInstance().userDBAccessor.userGuid,
                    if (fromType=="1") {
                        "redEnvelopeWithdraw"
                    } else {
                        "balanceWithdraw"
                    }
                )
            ).awaitWith(this@UserWithdrawalPresenterImpl)

            //判断请求是否成功
            if (!response.isSuccess) {
                //隐藏base加载中
                view.hideLoading()
                // A failed request only shows the empty state; payAccountList, selectedAccount and
                // both switches keep their earlier values.
                showEmptyState()
                return@launch
            }

            //隐藏base加载中
            view.hideLoading()

            // On success, response.data is used directly as the account payload, with no null
            // check.
            val data = response.data
            //账户列表
            payAccountList = data.payAccountList
            //支付宝账号提现的活动描述
            val aliPayActivityDesc = data.aliPayMsg?:""
            //支付宝无感授权开关
            aliAuthSwitchOn = data.aliPayNeedAuthSwitch
            //银行卡功能开关
            bankCardSwitchOn = data.bindingBankCardSwitch

            //判断如果没有收款账号
            if (payAccountList.isNullOrEmpty()) {
                // An empty or missing list shows the empty state but does not clear
                // selectedAccount.
                showEmptyState()
                return@launch
            }

            //判断支付宝活动描述没有为空，且存在状态支付宝账号类型数据
            if (aliPayActivityDesc.isNotBlank()) {
                // Writes the Alipay activity text into the Alipay beans themselves, so the same
                // text shows when these beans are later passed to showAccountList or
                // onAccountSelected.
                payAccountList?.forEach { account ->
                    if (account.bindingCardType == UserAccountType.ALI_ACCOUNT.bindingCardType) {
                        account.activityMsg = aliPayActivityDesc
                    }
                }
            }
            //默认选择列表第一个
            selectedAccount = payAccountList!![0]
            // Each successful load selects index 0, replacing any account chosen earlier through
            // onAccountSelected or onActivityResult.
            showSelectedAccount()

        }
    }

    /**
     * 显示账户信息
     */
    private fun showSelectedAccount() {
        // Only this path fills a blank holder name from the account type; for example, a WeChat
        // bean with a blank name shows the WeChat type's accountName. An unknown type falls back
        // to the Alipay type's name through findAccountType, while its icon falls back to the bank
        // icon through getAccountTypeResId.
        val data = selectedAccount?:return
        //判断是否有姓名
        val accountName = if (data.name.isNullOrBlank()) {
            //没有账号姓名
            findAccountType(
                EmptyUtils.checkString(data.bindingCardType)
            ).accountName
        } else {
            data.name?:""
        }
        view.showAccountInfo(
            //账户持有人名称
            accountName,
            //账户号码
            EmptyUtils.checkString(data.account),
            //图标
            getAccountTypeResId(data.bindingCardType),
            //活动描述
            data.activityMsg?:""
        )
    }


    /**
     * Maps a binding type to an icon: the Alipay and WeChat types get their own resource, and
     * every other value, including an unknown one, gets the bank icon.
     */
    fun getAccountTypeResId(type:String):Int{
        return when(type){
            UserAccountType.ALI_ACCOUNT.bindingCardType -> UserAccountType.ALI_ACCOUNT.resourceId
            UserAccountType.WECHAT_ACCOUNT.bindingCardType -> UserAccountType.WECHAT_ACCOUNT.resourceId
            else -> UserAccountType.BANK_ACCOUNT.resourceId
        }
    }

    /**
     * Returns the first enum entry whose bindingCardType equals the given text, or ALI_ACCOUNT
     * when none matches, for example for an empty string.
     */
    private fun findAccountType(bindingType: String):UserAccountType{
        UserAccountType.values().forEach { type ->
            if (bindingType==type.bindingCardType) {
                return type
            }
        }
        return UserAccountType.ALI_ACCOUNT
    }

    /**
     * 跳转收款账号列表界面
     * @param fromPage 1：红包余额提现 2：现金余额提现
     * @param payAccountList 账户列表数据
     */
    private fun openBindAccountTypeList(fromPage:String,payAccountList: List<UserPayAccountInfoBean>?){
        // Counts only Alipay and bank accounts; WeChat and unknown types are skipped, and a null
        // list sends zero for both.
        var aliAccountNum = 0
        var bankAccountNum = 0
        payAccountList?.let {
            for (data in payAccountList) {
                when (data.bindingCardType) {
                    UserAccountType.ALI_ACCOUNT.bindingCardType -> { aliAccountNum++ }
                    UserAccountType.BANK_ACCOUNT.bindingCardType -> { bankAccountNum++ }
                    else -> {}
                }
            }
        }
        // The target page receives the flow, both counts and the current Alipay authorization
        // switch, which is still true if no account response has arrived yet.
        val bundle = Bundle()
        bundle.putString(INTENT_USER_OPEN_WITHDRAWAL_TYPE, fromPage)
        bundle.putInt("bind_withdraw_ali_account_num", aliAccountNum)
        bundle.putInt("bind_withdraw_bank_account_num", bankAccountNum)
        bundle.putBoolean(INTENT_USER_WITHDRAWAL_ALI_PAY_NEED_AUTH_SWITCH,aliAuthSwitchOn)
        UseBindAccountTypeListActivity.start(context,bundle)
    }

    /**
     * 判断是否拥有可结算金额
     */
    fun isHasSettleAmount(data: WithdrawDetailEntity): Boolean {
        // Null or blank text becomes zero, and so does unparseable text, so only a strictly
        // positive value returns true: "12.5" gives true, while "0.00", "" and "abc" give false.
        val amount = data.settleAmount
        val amountBig = (if (amount.isNullOrBlank()) "0" else amount)
            .toBigDecimalOrNull() ?: BigDecimal("0")
        if (amountBig > BigDecimal("0")) {
            return true
        }
        return false
    }

    /**
     * 提交内容
     */
    private fun submitWithdraw(input: String) {
        // Flow "2" needs a selected account and asks for confirmation first, using the gift-amount
        // dialog when hasGiveAmount is set; without a selected account nothing happens. Every
        // other fromType, in practice flow "1", sends the red packet request at once.
        if (fromType == "2") {
            // 提现
            selectedAccount?.let {
                if (hasGiveAmount) {
                    showRedPacketConfirmDialog(it.bindingCardType,input,it.account?:"",it.name?:"")
                } else {
                    showWithdrawConfirmDialog(it.bindingCardType,input,it.account?:"",it.name?:"")
                }
            }
        } else {
            view.showLoading()
            //红包余额提现
            requestRedPacketWithdraw(input)
        }
    }

    /**
     * 请求红包余额的线上提现接口
     */
    private fun requestRedPacketWithdraw(price:String){
        // Sends the amount text, the selected account's guid and the stored user guid. Code 0
        // closes this page and opens the red packet success page. Code 5003 shows the returned
        // message in the dialog from showMessageDialog, or nothing if the message is blank. Any
        // other code shows the message as an error. Loading is hidden in each branch.
        coroutine.launch {
            val service = UserNetClient.create(UserAccountService::class.java)
            val result = service.redEnvelopeWithdraw(
                RedEnvelopeWithdrawRequest(
                    price,
                    selectedAccount!!.guid,
                    DBAccessor.getInstance().userDBAccessor.userGuid
                )
            ).await()
            when (result.code) {
                0 -> {
                    //0：提交成功
                    //隐藏base加载中
                    view.hideLoading()
                    view.finish()
                    RedPacketToCashCommitSuccessActivity.start(context)
                }
                5003 -> {
                    //5003：弹窗提示message字段的信息
                    view.hideLoading()
                    val message = result.msg
                    if (message.isNullOrBlank()) {
                        return@launch
                    }
                    showMessageDialog(message)
                }
                else -> {
                    //隐藏base加载中
                    view.hideLoading()
                    //返回错误提示
                    view.showError(result.msg)
                }
            }
        }
    }

    /**
     * 对收款账号信息输入证件号码验证
     */
    private fun verifyUserInfo(idCard:String,amount:String){
        // Checks the joined ID number with the server. A passing verdict submits the amount
        // through submitWithdraw before dismissing the dialog, so the confirm dialog or the red
        // packet request follows. A failing verdict writes the server's message into the
        // still-open dialog so the user can try again. A non-zero code shows the message as an
        // error and leaves the dialog open.
        coroutine.launch {
            val service = UserNetClient.create(UserWithdrawalService::class.java)
            val dialog = verifyIdCardDialog
            val result = service.verifyUserInfo(
                VerifyUserInfoRequest(
                    idCard
                )
            ).await()
            // Code 0 means only that the request went through; the verdict itself is in
            // data.verifyResult.
            if (result.code==0) {
                view.hideLoading()
                //判断身份证号码验证结果
                if (result.data!!.verifyResult) {
                    //验证成功,可以结算金额
                    submitWithdraw(amount)
                    //关闭验证身份证的弹窗
                    dialog.dismiss()
                } else {
                    //验证失败
                    dialog.setErrorText(result.data!!.errorMsg)
                }
            } else {
                //网络请求异常
                view.hideLoading()
                view.showError(result.msg)
            }
        }
    }

    /**
     * Used only for flow "2" when the intent carried no withdraw details. On success the details
     * go to applyWithdrawDetail; this method does nothing with a failed response.
     */
    private fun requestBalanceWithdrawInfo(){
        view.showLoading()
        coroutine.launch {
            val result = UserNetClient.create(
                BalanceService::class.java
            ).getWithdrawDetailCall(WithdrawDetailAction()).awaitWith(this@UserWithdrawalPresenterImpl)
            when (result.isSuccess) {
                true -> {
                    //隐藏base加载中
                    view.hideLoading()
                    //应用余额详情信息
                    applyWithdrawDetail(result.data!!)
                }
                else -> {}
            }
        }
    }

    /**
     * Called from both confirm dialogs. The amount text becomes a Double, with unparseable text
     * sent as 0.0, together with the account's plain number, guid and name. Loading is hidden
     * before branching. Code 0 shows the fill-in dialog with the returned audit link and stays on
     * the page, or, when no link comes back, opens the success page and finishes. Code 5003 shows
     * the message dialog, ERROR_ID_OVERDUE_CODE closes the page, ERROR_DRIVER_CERT_CODE shows a
     * checking dialog, and anything else shows the error text.
     */
    private fun requestBalanceWithdraw(price:String){
        // Without a selected account, no request is made and no loading is shown.
        val account = selectedAccount?:return
        view.showLoading()
        coroutine.launch {
            val withdrawSubmitAction = WithdrawSubmitAction(
                price.toDoubleOrNull() ?: 0.0,
                account.unencryptedAccount,
                account.guid,
                account.name
            )
            val result = UserNetClient.create(CashService::class.java).submitWithdraw(withdrawSubmitAction).await()
            view.hideLoading()
            when(result.code){
                0 -> {
                    val data = result.data
                    val auditURL = data.auditURL
                    if (!auditURL.isNullOrBlank()) {
                        DriverWithdrawUtil.showFillInfoDialog(context,auditURL,data.auditInfo)
                    } else {
                        CommitSuccessActivity.start(context)
                        view.finish()
                    }
                }
                5003 -> {
                    view.hideLoading()
                    val message = result.msg
                    if (message.isNullOrBlank()) {
                        return@launch
                    }
                    showMessageDialog(message)
                }
                UserGlobalConfig.ERROR_ID_OVERDUE_CODE -> {
                    view.finish()
                }
                UserGlobalConfig.ERROR_DRIVER_CERT_CODE -> {
                    DriverWithdrawUtil.showCheckingDialog(context, result.msg)
                }
                else -> view.showError(result.msg)
            }
        }
    }

    /**
     * 账户没有绑定收款账户,显示空状态
     */
    private fun showEmptyState() {
        // The single entry point for every empty-state case in this presenter.
        view.showEmptyState()
    }

    /**
     * Keeps the label under the amount field in step with the typed text, using color_ff5904 for
     * warnings and color_666666 otherwise. Example with maxAmount 30 and no gift amount: "" and
     * "12" show notice1 with "30", "0.05" shows notice6, "31" shows notice3 with "30", and "1a"
     * shows notice5. With a gift amount, the default and over-limit labels switch to notice2 and
     * notice4.
     */
    override fun onNumberInput(num: String) {
        // Empty text passes this check so that the empty case below can show the default label.
        if (num.isNotEmpty() && !RegexUtils.isNumber(num)) {
            //输入内容不是数字，显示警告标签
            val tip = getString(R.string.cash_tag_notice5)
            view.showTag(tip,context.resources.getColor(AppR.color.color_ff5904))
            return
        }

        if (num.isEmpty()) {
            //默认标签状态
            val tip = getString(
                if (hasGiveAmount) R.string.cash_tag_notice2 else R.string.cash_tag_notice1,
                maxAmount.toString()
            )
            view.showTag(tip,context.resources.getColor(AppR.color.color_666666))
            return
        }

        //比较输入价格和最大提现价格
        val inputBigDecimal = BigDecimal(num)
        //判断是否少于最小提现金额0.1元
        if (inputBigDecimal<BigDecimal("0.1")) {
            //提现金额不能小于0.1元
            val tip = getString(R.string.cash_tag_notice6)
            view.showTag(tip,context.resources.getColor(AppR.color.color_ff5904))
            return
        }

        //判断是否大于最大提现金额
        if (inputBigDecimal>maxAmount) {
            //余额不足
            val tip = getString(
                if (hasGiveAmount) R.string.cash_tag_notice4 else R.string.cash_tag_notice3,
                maxAmount.toString()
            )
            view.showTag(tip,context.resources.getColor(AppR.color.color_ff5904))
            return
        }

        //默认标签状态
        val tip = getString(
            if (hasGiveAmount) R.string.cash_tag_notice2 else R.string.cash_tag_notice1,
            maxAmount.toString()
        )
        view.showTag(tip,context.resources.getColor(AppR.color.color_666666))
    }

    /**
     * Reads the launch extras and sets up the flow; a missing extras bundle closes the page. The
     * withdraw details come from the serializable extra or, failing that, from its JSON form, and
     * may still be null. A missing open type means flow "2". Flow "1" takes maxAmount from the
     * extras as a decimal string, defaulting to "0", and refreshes the labels. Flow "2" applies
     * the details or, without them, shows the empty state and fetches them.
     */
    override fun onIntentReceived(intent: Intent) {
        val bundle = intent.extras

        if (bundle != null) {
            //获取数据
            var withdrawDetailEntity = bundle.getSerializable(INTENT_USER_WITHDRAW_DATA) as WithdrawDetailEntity?
            if (withdrawDetailEntity == null) {
                withdrawDetailEntity = JsonUtils.fromJson(bundle.getString(INTENT_USER_WITHDRAW_DATA_JSON,""),
                    WithdrawDetailEntity::class.java
                )
            }
            // Set for both flows, so the ID check applies to red packet withdrawals as well.
            certificateType = withdrawDetailEntity?.certificateType ?: ""
            firstSixOfIdCard = withdrawDetailEntity?.firstSixOfIdCard ?: ""


            //获取来源
            fromType = bundle.getString(INTENT_USER_OPEN_WITHDRAWAL_TYPE)?:"2"

            //根据来源，判断是红包提现页面还是现金提现页面
            if (fromType=="1") {
                view.setTitle(getString(AppR.string.user_string_balance_redpacket_withdrawal))
                view.showHint(getString(AppR.string.user_string_withdrawal_notice))

                //获取最大提现金额
                maxAmount = BigDecimal(bundle.getString(INTENT_USER_WITHDRAWAL_MAX_AMOUNT)?:"0")
                refreshWithdrawInfo()
            } else if (fromType=="2"){
                view.setTitle(getString(R.string.cash_title))
                // The settle tip comes from the config center's "pay" config and is used only when
                // the details show a positive settle amount.
                settleWithdrawTip = ConfigCenterManager.getInstance().getConfig("pay")
                    .getString("settle_withdraw_tip", "") ?: ""
                // hasAmount stays false when the details are fetched later by
                // requestBalanceWithdrawInfo, so that path always shows the default cash notice.
                var hasAmount = false
                if (withdrawDetailEntity != null) {
                    applyWithdrawDetail(withdrawDetailEntity)
                    hasAmount = isHasSettleAmount(withdrawDetailEntity)
                } else {
                    showEmptyState()
                    requestBalanceWithdrawInfo()
                }
                view.showAccountName(
                    if (hasAmount && settleWithdrawTip.isNotBlank()) settleWithdrawTip else getString(R.string.cash_notice)
                )
            }
        } else {
            view.finish()
        }
    }

    // ================================================================================= //
    // ============================           View回调    ============================== //
    // ================================================================================= //

    /**
     * 选择删除收款账号
     * @param deleteData 被删除的数据
     * @param firstData 第一条数据，可能是null
     */
    override fun onDeleteAccount(deleteData: UserPayAccountInfoBean, firstData: UserPayAccountInfoBean?) {
        // Reacts only when the deleted bean equals the current selection. The replacement is shown
        // with its name as it is, without the type-name fallback used by showSelectedAccount. When
        // no first item is given, only the empty state is shown, and payAccountList is not changed
        // here.
        if (selectedAccount != null && selectedAccount==deleteData) {
            if (firstData != null) {
                //默认数据被删除。指定第一条数据为默认值
                selectedAccount = firstData
                view.showAccountInfo(
                    //账户持有人名称
                    EmptyUtils.checkString(firstData.name),
                    //账户号码
                    EmptyUtils.checkString(firstData.account),
                    //图标
                    getAccountTypeResId(firstData.bindingCardType),
                    //活动描述
                    firstData.activityMsg?:""
                )
            } else {
                showEmptyState()
            }
        }
    }

    /**
     * 当选择账户方式时回调
     */
    override fun onAccountSelected(data: UserPayAccountInfoBean) {
        // Shows the chosen account without the type-name fallback, so a blank name stays blank on
        // screen.
        selectedAccount = data
        view.showAccountInfo(
            //账户持有人名称
            EmptyUtils.checkString(data.name),
            //账户号码
            EmptyUtils.checkString(data.account),
            //图标
            getAccountTypeResId(data.bindingCardType),
            //活动描述
            data.activityMsg?:""
        )
    }

    /**
     * 点击规则link
     */
    override fun onPageClose() {
        // Opens ruleUrl, which is set once in applyWithdrawDetail, in a web page; a null or blank
        // link does nothing.
        if (ruleUrl?.isNotBlank() == true) {
            WebStarter.create(context).setUrl(ruleUrl!!).start()
        }
    }

    /**
     * 选择确认时回调
     */
    override fun onConfirm() {
        //判断余额是否为0元
        if (maxAmount==BigDecimal("0")) {
            return
        }
        // The early return above uses BigDecimal equals, which also compares scale, so only a zero
        // parsed as "0" is skipped; a maxAmount parsed from "0.00" still fills the field with
        // "0.00". Otherwise the whole balance is placed in the price field, for example 25.50 as
        // "25.50".
        view.showPrice(maxAmount.toString())
    }

    /**
     * 显示收款账号列表
     */
    override fun onSubmit() {
        // Nothing is shown until a successful account fetch has set the list.
        payAccountList?.let {
            view.showAccountList(it)
        }
    }

    /**
     * 选择输入内容回调
     */
    override fun onInputText(text: String) {
        //提交内容
        checkAndWithdraw(text)
    }

    /**
     * 好的提醒弹窗
     */
    private fun showWithdrawConfirmDialog(bindingCardType: String?, price: String, account:String, accountName:String){
        // The first line of the message uses the card title for bank accounts and the general
        // title for every other type, followed by "name account". The cancel button only
        // dismisses; the confirm button dismisses and then calls requestBalanceWithdraw with the
        // amount.
        HMUIDialogHelper.Builder04(context)
            .setMessage("${getString(if(!bindingCardType.isNullOrBlank() && bindingCardType==UserAccountType.BANK_ACCOUNT.bindingCardType) AppR.string.cash_withdrawal_card_title else AppR.string.cash_withdrawal_title)}\n" +
                    "${accountName} ${account}")
            .addButton(IDialogContentProvider.ButtonParams().apply {
                this.setButtonType(1)
                this.setText(context.getString(AppR.string.cash_withdrawal_cancel))
                this.setOnClickListener {
                    HMUIDialogHelper.dismiss(it)
                }
            })
            .addButton(IDialogContentProvider.ButtonParams().apply {
                this.setButtonType(0)
                this.setText(context.getString(AppR.string.cash_withdrawal_enable))
                this.setOnClickListener {
                    HMUIDialogHelper.dismiss(it)
                    //提交结算请求
                    requestBalanceWithdraw(price)
                }
            })
            .build().show()
    }

    /**
     * 拥有赠送余额弹窗
     */
    private fun showRedPacketConfirmDialog(bindingCardType: String?, price: String, account:String, accountName:String){
        // Has the same buttons as showWithdrawConfirmDialog, but the account line becomes the
        // title and the message states the gift amount; for example, cash_withdrawal is formatted
        // with "5" when giveAmount is 5.
        HMUIDialogHelper.Builder02(context)
            .setTitle("${getString(if(!bindingCardType.isNullOrBlank() && bindingCardType==UserAccountType.BANK_ACCOUNT.bindingCardType) AppR.string.cash_withdrawal_card_title else AppR.string.cash_withdrawal_title)}\n" +
                    "${accountName} ${account}")
            .setMessage("${getString(AppR.string.cash_withdrawal,giveAmount.toString())}")
            .addButton(IDialogContentProvider.ButtonParams().apply {
                this.setButtonType(1)
                this.setText(context.getString(AppR.string.cash_withdrawal_cancel))
                this.setOnClickListener {
                    HMUIDialogHelper.dismiss(it)
                }
            })
            .addButton(IDialogContentProvider.ButtonParams().apply {
                this.setButtonType(0)
                this.setText(context.getString(AppR.string.cash_withdrawal_enable))
                this.setOnClickListener {
                    HMUIDialogHelper.dismiss(it)
                    //提交结算请求
                    requestBalanceWithdraw(price)
                }
            })
            .build().show()
    }

    /**
     * 显示弹窗
     */
    private fun showMessageDialog(message: String){
        // Used for code 5003 from both submit requests. The second button opens the Alipay binding
        // page, filled with the selected account's plain number and the current flow and switch;
        // if nothing is selected, it only closes the dialog.
        HMUIDialogHelper.Builder04(context)
            .setMessage(message)
            .addButton(IDialogContentProvider.ButtonParams().apply {
                this.setButtonType(1)
                this.setText(context.getString(R.string.user_string_next_time))
                this.setOnClickListener {
                    HMUIDialogHelper.dismiss(it)
                }
            })
            .addButton(IDialogContentProvider.ButtonParams().apply {
                this.setButtonType(0)
                this.setText(context.getString(AppR.string.fine))
                this.setOnClickListener {
                    HMUIDialogHelper.dismiss(it)
                    selectedAccount?.let { account ->
                        //前往添加支付宝界面，将原值传过去
                        val bundle = Bundle()
                        bundle.putString("user_open_type", fromType)
                        bundle.putBoolean(INTENT_USER_WITHDRAWAL_ALI_PAY_NEED_AUTH_SWITCH,aliAuthSwitchOn)
                        bundle.putString(
                            "key_ali_account",
                            account.unencryptedAccount ?: ""
                        )
                        UserAddAliAccountActivity.start(context,bundle)
                    }
                }
            })
            .build().show()
    }

    /**
     * 刷新提现金额信息
     */
    private fun refreshWithdrawInfo(){
        //判断是否包含赠送余额
        hasGiveAmount = giveAmount>BigDecimal("0")

        //更新输入内容
        view.setPriceEnabled(
            if (fromType=="1") maxAmount.toString() else "",
            fromType=="2"
        )

        //顶部内容
        var topTip = ""
        // hasGiveAmount, set just above, is true only for a positive giveAmount; flow "1" never
        // sets giveAmount, so there it stays false. The price field gets maxAmount as text for
        // flow "1" and empty text for flow "2", and the second argument is true only for flow "2".
        // Example: giveAmount 5 and maxAmount 100 show cash_withdrawal with "5" on top and notice2
        // with "100" on the label.
        if (hasGiveAmount) {
            topTip = getString(AppR.string.cash_withdrawal,giveAmount.toString())
        }
        view.showText(topTip)

        //输入框标签
        //默认标签状态
        val tip = getString(
            if (hasGiveAmount) R.string.cash_tag_notice2 else R.string.cash_tag_notice1,
            maxAmount.toString()
        )
        // The same default label that onNumberInput shows for empty input.
        view.showTag(tip,context.resources.getColor(AppR.color.color_666666))
    }

    /**
     * 应用余额详情的数据
     */
    private fun applyWithdrawDetail(withdrawDetailEntity:WithdrawDetailEntity){

        //是否是首次加载
        if (firstLoad) {
            //获取赠送余额
            giveAmount = BigDecimal(withdrawDetailEntity.giveAmount?:"0")
            //获取最大提现余额
            maxAmount = BigDecimal(withdrawDetailEntity.maxAmount?:"0")
            //获取规则链接
            ruleUrl = withdrawDetailEntity.ruleUrl
            // giveAmount and maxAmount above are parsed with BigDecimal, so a null becomes zero
            // but non-numeric text would throw. A rule link hides the keyboard.
            if (ruleUrl?.isNotBlank()==true) {
                view.hideKeyboard()
            }

            refreshWithdrawInfo()

            //应用提示信息
            view.showTips(withdrawDetailEntity.tips)
            // firstLoad lets only the first details take effect; any later call leaves the
            // amounts, rule link and tips as they were.
            firstLoad = false
        }
    }

    /**
     * Reacts only to result code 1002 and ignores requestCode. Both returned extras must be
     * non-blank. The account is then selected as a new Alipay bean with an empty guid and the same
     * text as both its plain and shown number, and it is not added to payAccountList. A following
     * onResume reload can replace this selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(resultCode){
            1002 -> {
                if (data != null) {
                    val aliAccount = data.getStringExtra("key_result_ali_account")?:""
                    val aliAccountName = data.getStringExtra("key_result_ali_account_name")?:""
                    if (aliAccount.isNotBlank() && aliAccountName.isNotBlank()) {
                        //保存支付宝数据
                        val dataBean = UserPayAccountInfoBean()
                        dataBean.apply {
                            this.name = aliAccountName
                            this.guid = ""
                            this.bindingCardType = UserAccountType.ALI_ACCOUNT.bindingCardType
                            this.unencryptedAccount = aliAccount
                            this.account = aliAccount
                        }
                        selectedAccount = dataBean
                        //显示选择的账户
                        showSelectedAccount()
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Each resume fetches the accounts again; a non-empty response resets the selection to the
     * first account.
     */
    override fun onResume() {
        super.onResume()
        //拉取账户列表
        loadBindAccountChannels()
    }
}
