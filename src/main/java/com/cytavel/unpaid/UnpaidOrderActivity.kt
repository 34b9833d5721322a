/*
 * Shows a blocking cashier page for outstanding orders: a title with the order count, the order
 * list, an amount view, a payment channel picker and a bottom pay/sign bar. After init wires the
 * views, the presenter drives the page through the view callbacks, such as loadChannel,
 * showUnpaidInfo and the loading methods. Each time the channel view reports an exposure,
 * refreshPayInfo rebuilds a MarketingInfo from UnpaidRepo and the selected channel. It caches that
 * in marketingInfo, which the pay and sign buttons later hand to the presenter or the sign helper.
 * Order data is read from UnpaidRepo rather than kept here, and the close listener is static, so
 * it is shared by every instance.
 */
package com.cytavel.unpaid

import android.content.Context
import android.content.Intent
import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import cn.com.zrent.app.R
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.base.ext.buildMarketingInfo
import com.cytavel.allpay.base.ext.isMultiSign
import com.cytavel.allpay.base.locale.PayLocale
import com.cytavel.allpay.base.model.entity.MarketingInfo
import com.cytavel.allpay.base.ubt.PayBaseUbt
import com.cytavel.allpay.base.view.AmountView
import com.cytavel.allpay.base.view.paysign.PaySignViewManager
import com.cytavel.allpay.paycomponent.listener.OnChannelLoadCallback
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.sign.helper.SignAndWithholdHelper
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.utils.AllPayLogger
import com.cytavel.allpay.utils.runOnMainThread
import com.cytavel.allpay.utils.PayCommonUBTUtils
import com.cytavel.allpay.utils.ScrollUtil
import com.cytavel.allpay.utils.createRoundedBackground
import com.cytavel.allpay.utils.SpannableString.SpannableStringUtil
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.unpaid.helper.UnpaidWithholdHelper
import com.cytavel.unpaid.model.ChannelViewRequestModel
import com.cytavel.unpaid.model.entity.CouponDetailBean
import com.cytavel.unpaid.model.entity.UnPaidInfo
import com.cytavel.unpaid.payresult.UnpaidPayErrorNotifier
import com.cytavel.unpaid.payresult.UnpaidPayResultManager
import com.cytavel.unpaid.presenter.IUnpaidPresenter
import com.cytavel.unpaid.presenter.UnpaidPresenterImpl
import com.cytavel.unpaid.repo.UnpaidRepo
import com.cytavel.unpaid.utils.buildSignAgreement
import com.cytavel.unpaid.utils.UnpaidUBTUtils
import com.cytavel.unpaid.view.PayChannelView
import com.cytavel.unpaid.view.UnpaidOrderDetailView

/**
 * Name：欠费待缴单列表界面
 */
class UnpaidOrderActivity : BaseActivity(), IUnpaidPresenter.View {

    /**
     * Static state and a launcher; the listener lives here so it can be set before the activity
     * exists.
     */
    companion object {

        /**
         * Held statically, so it outlives a single page; finish and onDestroy both call onDismiss
         * and then clear it, so one registration is notified once.
         */
        private var dialogListener: IPayDialogListener? = null

        /**
         * Replaces any earlier listener; passing null clears it.
         */
        fun setListener(listener: IPayDialogListener?) {
            this.dialogListener = listener
        }

        /**
         * An Activity context launches the page into its own task; any other context goes through
         * the application context with FLAG_ACTIVITY_NEW_TASK, which Android requires when
         * starting an activity from outside an Activity.
         */
        fun start(context: Context, unPaidInfo: UnPaidInfo) {
            val activity = context as? Activity

            if (activity != null) {
                val intent = Intent(activity, UnpaidOrderActivity::class.java)
                intent.putExtra("unpaid", unPaidInfo)
                activity.startActivity(intent)
            } else {
                val intent = Intent(context.applicationContext, UnpaidOrderActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("unpaid", unPaidInfo)
                context.applicationContext.startActivity(intent)
            }
        }

    }

    /** 模块加载弹窗 */
    private var loadingDialog: HMUILoadingDialog? = null

    /** 页面 Presenter */
    private val presenter: IUnpaidPresenter by lazy { UnpaidPresenterImpl(this, this) }

    /**
     * These lazy lookups run on first access, so they must not be read before the layout is
     * inflated; otherwise findViewById returns null and the non-null property throws.
     */
    private val titleTv: TextView by lazy { findViewById(R.id.title_tv) }
    private val ivClose: ImageView by lazy { findViewById(R.id.ivClose) }
    private val amountView: AmountView by lazy { findViewById(R.id.amount_view) }
    private val channelRootLayer: View by lazy { findViewById(R.id.channel_root_layer) }
    private val ncvContent: NestedScrollView by lazy { findViewById(R.id.ncv_content) }
    private val orderDetailView: UnpaidOrderDetailView by lazy { findViewById(R.id.orderDetailView) }
    private val payChannelView: PayChannelView by lazy { findViewById(R.id.payChannelView) }
    private val bottomBtnRl: ViewGroup by lazy { findViewById(R.id.bottomBtnRl) }

    /** 透明状态栏 */
    private var immersionBar: ImmersionBar? = null

    /**
     * Created in init; it stays null, and its calls are skipped, until then.
     */
    private var payLoading: PayLoading? = null

    /**
     * The latest result of refreshPayInfo, passed as-is to pay and signAndWithhold; it is null
     * until the first exposure refresh.
     */
    private var marketingInfo: MarketingInfo? = null

    private var paySignViewManager: PaySignViewManager? = null

    /**
     * One-shot flag, so the page exposure is tracked only on the first channel load that does not
     * end the page.
     */
    private var pendingExpose = true

    /**
     * The dialog is captured before the field is cleared, so the posted lambda dismisses the
     * dialog that was current at call time, and a later showLoading can build a new one right
     * away.
     */
    override fun dismissLoading() {
        val dialog = loadingDialog
        runOnMainThread {
            dialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
        }
        loadingDialog = null
    }

    override fun getContentView(): Int = com.cytavel.hellobikeatlas.R.layout.unpiad_activity_container

    override fun hasTransition(): Boolean = false

    /**
     * Enter animation and status bar first, then the presenter is registered and initialised
     * before the loaders, card background and sign bar are built.
     */
    override fun init() {
        super.init()
        overridePendingTransition(com.cytavel.hellobikeatlas.R.anim.anim_payholder_enter_alpha, 0)
        immersionBar =
            ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor("#99000000")
                .apply { init() }
        setPresenter(presenter)
        presenter.init()

        payLoading = PayLoading(this)
        // White rounded background for the channel card, with radius 16 as createRoundedBackground
        // interprets it.
        channelRootLayer.background = createRoundedBackground(this, Color.WHITE, 16)

        initPaySignViewManager()

        // Close tells the error notifier first and then finishes; finish itself records the exit
        // exposure and notifies the dialog listener.
        ivClose.setOnClickListener {
            UnpaidPayErrorNotifier.notifyClose()
            finish()
        }

        // Product ticks are forwarded to the presenter together with the view's completion
        // callback.
        orderDetailView.onProductCheckCallback = { checkList, callback ->
            presenter.refreshProductCheck(checkList, callback)
        }
        orderDetailView.productClickCallback = { _, _, _ ->

        }
        // A click on the more button is tracked as a click (isExpose false) with its shown state;
        // showing the folded list below is tracked as an exposure with selected left null.
        payChannelView.setOnMoreBtnClick { channel, isShow, payTypeBean ->
            UnpaidUBTUtils.trackMoreChannel(
                isExpose = false,
                channel = channel,
                channelList = payChannelView.showChannelList,
                foldChannelList = payChannelView.foldChannelList,
                selected = isShow,
                supportOpenHelloHuabeiMonthly = payTypeBean,
                moreChannelInfo = payChannelView.moreChannelInfo,
            )
        }
        payChannelView.setOnMoreListShow { payChannelBean, supportOpenHelloHuabeiMonthly ->
            UnpaidUBTUtils.trackMoreChannel(
                isExpose = true,
                channel = payChannelBean,
                channelList = payChannelView.showChannelList,
                foldChannelList = payChannelView.foldChannelList,
                selected = null,
                supportOpenHelloHuabeiMonthly = supportOpenHelloHuabeiMonthly,
                moreChannelInfo = payChannelView.moreChannelInfo,
            )
        }
        // Scrolls the outer NestedScrollView so the channel view's item at the given position is
        // brought into view.
        payChannelView.setOnScrollToPosition { view, position ->
            ScrollUtil.scrollToPosition(
                ncvContent,
                view,
                position
            )
        }
    }

    /**
     * Both callbacks are registered before load is called, so neither a load result nor the first
     * exposure can arrive unhandled.
     */
    override fun loadChannel(
        requestModel: ChannelViewRequestModel,
        loadSuccess: (() -> Unit)?
    ) {
        payChannelView.setOnChannelLoadCallback(
            object : OnChannelLoadCallback {
                override fun onSuccess(payTypeData: PayTypeData?) {
                    // Callbacks can arrive after the page has closed; they are dropped then, to
                    // avoid touching a dead window.
                    if (isFinishing || isDestroyed) return
                    dismissLoading()
                    presenter.onChannelLoaded(payTypeData)
                    trackExposeOnce()
                    loadSuccess?.invoke()
                }

                override fun onFail(code: Int, msg: String) {
                    if (isFinishing || isDestroyed) return
                    AllPayLogger.logError("催收 payChannel code=${code} msg=${msg}")
                    dismissLoading()
                    // Codes 4005 and 103 end the page: the message is shown, the result manager
                    // gets the failure and the page finishes after 500 ms. Any other code is
                    // treated like an empty result, with null data and a normal exposure.
                    // loadSuccess runs in both cases.
                    if (4005 == code || 103 == code) {
                        showMessage(msg)
                        UnpaidPayResultManager.getInstance().notifyFail(code, msg)
                        finishDelayed()
                    } else {
                        presenter.onChannelLoaded(null)
                        trackExposeOnce()
                    }
                    loadSuccess?.invoke()
                }
            }
        )
        // On each exposure the amount and sign layer are recomputed, the agreement follows the
        // selected channel, and an open-exposure event is tracked when the selected channel's
        // open-monthly flag is set.
        payChannelView.setOnChannelExpose { ignoreChannelRefresh ->
            refreshPayInfo(ignoreChannelRefresh)
            val current = payChannelView.currentChannel
            val selectedChannel = current?.selectChannel
            updateAgreement(selectedChannel)
            if (selectedChannel?.supportOpenHelloHuabeiMonthly == true) {
                PayBaseUbt.trackOpenExposeOrClick(
                    isExpose = true,
                    businessId = "DefaulterCashier",
                    activity = this,
                    channel = selectedChannel,
                    position = PayCommonUBTUtils.getChannelPosition(selectedChannel, payChannelView.showChannelList),
                    pageCode = presenter.businessType,
                    orderGuidList = UnpaidRepo.getOrderGuidList(),
                    psc = current?.channelInfo
                )
            }
        }
        payChannelView.load(requestModel)
    }

    private fun initPaySignViewManager() {
        paySignViewManager = PaySignViewManager(this, bottomBtnRl).apply {
            // The toggle is written into the selected channel before the refresh, so
            // buildMarketingInfo sees the new switch state; false also redraws the channel list.
            onSignSwitchListener = {
                val currentChannel = payChannelView.currentChannel
                currentChannel?.selectChannel?.switchStates = it
                refreshPayInfo(false)
            }
            // Sign is started first with the cached marketingInfo, then the button click is
            // tracked with isPay false, only when a channel is current.
            setSignClickListener {
                signAndWithhold(this@UnpaidOrderActivity.marketingInfo)
                val currentChannel = payChannelView.currentChannel
                currentChannel?.let {
                    UnpaidUBTUtils.trackPayButton(
                        isUnSelect = false,
                        isPay = false,
                        activity = this@UnpaidOrderActivity,
                        currentChannel = it,
                        channelInfo = it.channelInfo,
                        channelList = payChannelView.showChannelList,
                        foldChannelList = payChannelView.foldChannelList,
                        moreChannelInfo = payChannelView.moreChannelInfo
                    )
                }
            }
            setPayClickListener {
                pay(this@UnpaidOrderActivity.marketingInfo)
            }
        }
    }

    /**
     * Agreement text is rebuilt from the repo's orders and the given channel; when the repo has no
     * info the receiver is null.
     */
    private fun updateAgreement(currentChannel: PayTypeBean?) {
        paySignViewManager?.setAgreement(
            UnpaidRepo.getUnpaidInfo()?.orders.buildSignAgreement(this@UnpaidOrderActivity, currentChannel)
        )
    }

    private fun trackExposeOnce() {
        // Tracks once, then clears the flag; later loads skip the event.
        if (!pendingExpose) return
        UnpaidUBTUtils.trackPageExpose(
            payChannelView.currentChannel,
            payChannelView.showChannelList,
            payChannelView.foldChannelList,
            payChannelView.moreChannelInfo,
            true
        )
        pendingExpose = false
    }

    /**
     * Rebuilds the marketing and amount state from the repo and the current channel, stores it in
     * marketingInfo, and updates the amount view and the pay/sign layer.
     */
    private fun refreshPayInfo(ignoreChannelRefresh: Boolean) {
        AllPayLogger.logInfo("催收更新营销相关信息 ignoreChannelRefresh=$ignoreChannelRefresh")
        // With no unpaid info, the total falls back to "0".
        val totalAmount = UnpaidRepo.getUnpaidInfo()?.totalAmount ?: "0"
        val currentChannel = payChannelView.currentChannel
        val channelInfo = currentChannel?.channelInfo
        val selectedChannel = currentChannel?.selectChannel
        // The == true checks map a missing channel or null flags to false.
        val signState = channelInfo?.signState == true
        val supportMultiSign = channelInfo?.supportMultiSign == true
        val orders = UnpaidRepo.getUnpaidInfo()?.orders
        // Flattens the products of every order and picks the first selected one with a non-empty
        // agreement title. For example, with order A holding p1 (not selected, titled) and p2
        // (selected, untitled), and order B holding p3 (selected, titled), the result is p3's
        // agreementInfo.
        val agreementInfo = orders?.run {
            val subProducts = mutableListOf<CouponDetailBean>()
            forEach { order ->
                subProducts.addAll(order.products ?: emptyList())
            }
            subProducts.firstOrNull {
                it.select && !it.agreementInfo?.title.isNullOrEmpty()
            }?.agreementInfo
        }
        // Only whether an agreement exists reaches buildMarketingInfo, as agreementInfo != null;
        // its receiver may be null when nothing is selected.
        val info = selectedChannel.buildMarketingInfo(
            this,
            PayLocale.currentLocale(),
            supportMultiSign,
            signState,
            null,
            totalAmount,
            agreementInfo != null,
            null
        )
        marketingInfo = info
        amountView.setAmount(
            info.beforeAmount,
            info.afterAmount
        )
        paySignViewManager?.setPaySignLayer(
            payProjectGuid = channelInfo?.payProjectGuid,
            payChannelItem = selectedChannel,
            marketingInfo = info
        )
        // The exposure path can pass true to skip redrawing the channel list, where a redraw is
        // not wanted.
        if (!ignoreChannelRefresh) {
            payChannelView.refreshAdapter()
        }
        // Each refresh also logs a pay-button exposure for the current channel (first argument
        // true).
        currentChannel?.let {
            UnpaidUBTUtils.trackPayButton(
                true,
                null,
                this@UnpaidOrderActivity,
                currentChannel,
                channelInfo,
                payChannelView.showChannelList,
                payChannelView.foldChannelList,
                payChannelView.moreChannelInfo
            )
        }
    }

    /**
     * Renders the title as 您有 + bold, coloured "N笔未付" + 订单, where N is the order count; an empty
     * list gives N = 0.
     */
    override fun showUnpaidInfo(unPaidInfo: UnPaidInfo) {
        val unpaidOrderList = unPaidInfo.orders
        orderDetailView.setNewData(unpaidOrderList)
        val size = unpaidOrderList.size
        SpannableStringUtil
            .getBuilder("您有")
            .append("${size}笔未付").setBold()
            .setForegroundColor(ContextCompat.getColor(this, R.color.unpaid_color_0088FF))
            .append("订单")
            .let {
                titleTv.text = it.create()
            }
    }

    override fun updatePayLoadingMessage(message: String) {
        payLoading?.show(
            message,
            false
        )
    }

    override fun hidePayLoading() {
        payLoading?.dismiss()
    }

    /**
     * With no selected channel the method only toasts and returns, so the presenter's sign loading
     * is never turned on. Otherwise loading starts, the request is built from the view's request
     * model and the channel, and the helper reports each stage below.
     */
    override fun signAndWithhold(marketingInfo: MarketingInfo?) {
        val currentChannel = payChannelView.currentChannel
        val requestModel = payChannelView.requestModel
        val channelInfo = currentChannel?.channelInfo
        val channelBean = currentChannel?.selectChannel
        if (channelBean == null) {
            toast(getString(R.string.unpaid_pay_sign_no_selected_channel))
            return
        }
        AllPayLogger.logInfo("[催收] 签约并代扣 --->")
        presenter.setSignLoading(true, isFail = false)
        val signAndWithholdBean = UnpaidWithholdHelper.buildSignAndWithholdBean(
            requestModel,
            channelInfo,
            channelBean,
            marketingInfo,
        )
        SignAndWithholdHelper.signAndWithhold(
            this,
            signAndWithholdBean,
            object : SignAndWithholdHelper.SignAndWithholdListener {
                override fun onSignSuccess() {
                    if (isFinishing || isDestroyed) return
                    // Signing succeeded but withholding is still running, so the pay loader
                    // switches to the withholding message.
                    payLoading?.show(getString(R.string.unpaid_pay_sign_success_withholding), false)
                }

                override fun onSignFail(errorCode: Int, errorMsg: String) {
                    if (isFinishing || isDestroyed) return
                    presenter.setSignLoading(false, isFail = true)
                    var errorTip = errorMsg
                    AllPayLogger.logError("[催收] 签约并代扣 失败 code=${errorCode} msg=${errorTip}")
                    // The helper's own message is kept only for unsupported and user-cancel
                    // errors; every other code, and any empty message, shows the generic retry
                    // text.
                    if (errorCode != SignCommonError.UNSUPPORTED_ERROR.code && errorCode != SignCommonError.USER_CANCEL.code) {
                        errorTip = getString(R.string.unpaid_pay_sign_fail_need_repay)
                    }
                    if (errorTip.isEmpty()) {
                        errorTip = getString(R.string.unpaid_pay_sign_fail_need_repay)
                    }
                    toast(errorTip)
                }

                // The contract is signed even though the charge failed, so the channel is marked
                // as signed locally. The pay info and the more layer are then rebuilt, so a retry
                // starts from the signed state.
                override fun onWithholdFail(errorCode: Int, errorMsg: String) {
                    if (isFinishing || isDestroyed) return
                    presenter.setSignLoading(false, isFail = false)
                    AllPayLogger.logError("[催收] 签约成功 代扣失败")
                    payLoading?.dismiss()
                    toast(R.string.unpaid_pay_sign_withhold_request_timeout)
                    payChannelView?.updateChannelHasSign(channelBean.channelCode)
                    refreshPayInfo(false)
                    payChannelView?.setMoreLayerData(false)
                }

                // Full success leaves the next step to the presenter's onSignSuccess.
                override fun onSuccess() {
                    if (isFinishing || isDestroyed) return
                    AllPayLogger.logInfo("[催收] 签约并代扣 成功")
                    payLoading?.dismiss()
                    presenter.onSignSuccess()
                }
            }
        )
    }

    override fun resetProductCheck() {
        // An empty set clears every product tick; no completion callback is needed.
        presenter.refreshProductCheck(hashSetOf(), null)
    }

    /**
     * False when there is no current or selected channel; otherwise isMultiSign decides, with null
     * support or sign flags taken as false.
     */
    private fun isMultiSignReady(): Boolean {
        val currentChannel = payChannelView.currentChannel ?: return false
        return currentChannel.selectChannel?.let {
            it.isMultiSign(
                currentChannel.channelInfo?.supportMultiSign == true,
                currentChannel.channelInfo?.signState == true
            )
        } ?: false
    }

    private fun pay(marketingInfo: MarketingInfo?) {
        val currentChannel = payChannelView.currentChannel

        // The submit button is disabled for 3000 ms to absorb repeat taps. The re-enable check
        // runs only while the page is alive, because the posted runnable is never removed.
        paySignViewManager?.setSubmitBtnEnable(false)
        Handler(Looper.getMainLooper()).postDelayed({
            if (!isDestroyed && !isFinishing) {
                paySignViewManager?.setSubmitBtnEnable(true)
            }
        }, 3000)

        if (currentChannel != null) {
            UnpaidUBTUtils.trackPayButton(
                false, true,
                this@UnpaidOrderActivity, currentChannel, currentChannel.channelInfo,
                payChannelView.showChannelList, payChannelView.foldChannelList,
                payChannelView.moreChannelInfo
            )
        }

        // The presenter runs the payment; the lambdas here only record tracking for each query
        // outcome and for the submit of an open action.
        presenter.payChannel(
            channelPayInfo = currentChannel,
            isMultiSign = isMultiSignReady(),
            marketingInfo = marketingInfo,
            querySuccess = { isOpenTask, actionChannel, message ->
                UnpaidUBTUtils.trackPayResult(
                    isOpenTask,
                    currentChannel?.channelInfo,
                    payChannelView.showChannelList,
                    payChannelView.foldChannelList,
                    message,
                    payChannelView.moreChannelInfo
                )
            },
            querySucUseAccount = { isOpenTask, channel, message ->
                UnpaidUBTUtils.trackAccountPayResult(
                    isOpenTask,
                    currentChannel?.selectChannel,
                    currentChannel?.channelInfo,
                    payChannelView.showChannelList,
                    payChannelView.foldChannelList,
                    channel.accountBalance,
                    message,
                    payChannelView.moreChannelInfo
                )
            },
            querySucHuaBei = { },
            submit = {
                PayBaseUbt.trackOpenExposeOrClick(
                    isExpose = false,
                    businessId = "DefaulterCashier",
                    activity = this@UnpaidOrderActivity,
                    channel = it,
                    position = PayCommonUBTUtils.getChannelPosition(it, payChannelView.showChannelList),
                    pageCode = presenter.businessType,
                    orderGuidList = UnpaidRepo.getOrderGuidList(),
                    psc = currentChannel?.channelInfo
                )
            }
        )
    }

    /**
     * Returns at once if the page is closing or a dialog is already showing. The dialog cannot be
     * cancelled by touch or back, which matches the suppressed back key.
     */
    override fun showLoading() {
        if (isFinishing || isDestroyed) return
        if (loadingDialog != null && loadingDialog?.isShowing == true) return
        runOnMainThread {
            loadingDialog = HMUILoadingDialog.Builder(this).apply { setMessage("正在加载中") }.build()
            loadingDialog?.setCanceledOnTouchOutside(false)
            loadingDialog?.setCancelable(false)
            loadingDialog?.show()
        }
    }

    /**
     * Runs the exit animation, notifies and clears the static listener, and tracks the exit
     * exposure, with null channel lists replaced by empty lists.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(com.cytavel.hellobikeatlas.R.anim.anim_payholder_quit_alpha, 0)
        dialogListener?.onDismiss()
        dialogListener = null
        val unpaidUBTUtils = UnpaidUBTUtils
        unpaidUBTUtils.trackPageExpose(
            payChannelView.currentChannel,
            payChannelView.showChannelList ?: emptyList(),
            payChannelView.foldChannelList ?: emptyList(),
            payChannelView.moreChannelInfo,
            false
        )
    }

    /** 屏蔽返回键 */
    override fun onBackPressed() = Unit

    /**
     * Both loaders are dismissed and the status bar helper is released. onDismiss fires here only
     * if finish has not already cleared the listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissLoading()
        hidePayLoading()
        immersionBar?.destroy()
        dialogListener?.onDismiss()
        dialogListener = null
    }

    /**
     * setIntent makes later getIntent calls return the new extras before the presenter refreshes.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        this.setIntent(intent)
        presenter.onNewIntentRefresh()
    }

    /**
     * Waits 500 ms so a message shown just before can be seen, then finishes only if the page is
     * still alive; any exception from finish is printed, not thrown.
     */
    override fun finishDelayed() {
        Handler(Looper.getMainLooper()).postDelayed({
            if (!isDestroyed && !isFinishing) {
                try {
                    finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, 500)
    }
}
