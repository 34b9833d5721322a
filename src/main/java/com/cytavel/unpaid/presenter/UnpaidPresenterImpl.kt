package com.cytavel.unpaid.presenter

import android.app.Activity
import android.content.Context
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.base.PayAbstractPresenter
import com.cytavel.allpay.base.model.entity.MarketingInfo
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.api.CashierPayRequest
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.unpaid.helper.UnpaidWithholdHelper
import com.cytavel.unpaid.model.ChannelViewRequestModel
import com.cytavel.unpaid.model.entity.UnPaidInfo
import com.cytavel.unpaid.payresult.UnpaidPayErrorNotifier
import com.cytavel.unpaid.payresult.UnpaidPayResultManager
import com.cytavel.unpaid.repo.UnpaidRepo
import com.cytavel.unpaid.view.PayChannelView

/**
 * 待缴页：取欠费信息（页面带来的或向网关查询），加载渠道，按所选渠道支付；支付结果以查单为准，
 * 成功后通知订阅方并关闭页面，失败时记下原因并提示。
 */
class UnpaidPresenterImpl(
    context: Context,
    private val view: IUnpaidPresenter.View
) : PayAbstractPresenter(context, view), IUnpaidPresenter {

    private var payTypeData: PayTypeData? = null
    private var signLoading = false

    override val businessType: String
        get() = UnpaidRepo.getUnpaidInfo()?.businessType ?: "unpaid"

    override fun init() {
        val info = (context as? Activity)?.intent?.getSerializableExtra("unpaid") as? UnPaidInfo
        if (info != null && info.orders.isNotEmpty()) showInfo(info) else query(null, null)
    }

    override fun onNewIntentRefresh() = init()

    private fun query(productIds: Collection<String>?, callback: ((Boolean) -> Unit)?) {
        view.showLoading()
        UnpaidRepo.queryUnpaidInfo(productIds).subscribe(object : ApiObserver<UnPaidInfo>() {
            override fun onApiSuccess(data: UnPaidInfo?) {
                if (data == null || data.orders.isEmpty()) {
                    view.dismissLoading()
                    callback?.invoke(false)
                    view.showMessage("暂无待缴订单")
                    view.finishDelayed()
                    return
                }
                callback?.invoke(true)
                showInfo(data)
            }

            override fun onApiFailed(code: Int, msg: String?) {
                view.dismissLoading()
                callback?.invoke(false)
                view.showMessage(msg ?: "")
                if (callback == null) view.finishDelayed()
            }

            override fun onNetFailed(e: Throwable?) = onApiFailed(-1, "网络异常，请稍后重试")
        })
    }

    private fun showInfo(info: UnPaidInfo) {
        UnpaidRepo.setUnpaidInfo(info)
        view.showUnpaidInfo(info)
        view.loadChannel(
            ChannelViewRequestModel(info.businessType, info.payProjectGuid, info.totalAmount ?: "0", UnpaidRepo.getOrderGuidList()),
            null
        )
    }

    override fun refreshProductCheck(checkList: HashSet<String>, callback: ((Boolean) -> Unit)?) {
        query(checkList, callback)
    }

    override fun onChannelLoaded(payTypeData: PayTypeData?) {
        this.payTypeData = payTypeData
    }

    override fun setSignLoading(loading: Boolean, isFail: Boolean) {
        signLoading = loading
        if (isFail) view.resetProductCheck()
    }

    override fun onSignSuccess() {
        signLoading = false
        UnpaidPayResultManager.getInstance().notifySuccess()
        view.finishDelayed()
    }

    override fun payChannel(
        channelPayInfo: PayChannelView.ChannelPayInfo?,
        isMultiSign: Boolean,
        marketingInfo: MarketingInfo?,
        querySuccess: (isOpenTask: Boolean, channel: PayTypeBean?, message: String) -> Unit,
        querySucUseAccount: (isOpenTask: Boolean, channel: PayTypeBean, message: String) -> Unit,
        querySucHuaBei: () -> Unit,
        submit: (PayTypeBean) -> Unit
    ) {
        val activity = context as? Activity ?: return
        val channel = channelPayInfo?.selectChannel
        if (channel == null || signLoading) {
            view.showMessage("请选择支付方式")
            return
        }
        submit(channel)
        val info = UnpaidRepo.getUnpaidInfo()
        val request = CashierPayRequest().apply {
            businessType = info?.businessType
            payProjectGuid = channelPayInfo.channelInfo?.payProjectGuid ?: info?.payProjectGuid
            amount = marketingInfo?.afterAmount ?: info?.totalAmount
            channelCode = channel.channelCode
            signChannel = if (isMultiSign && channel.switchStates) channel.signChannel else null
            withSign = isMultiSign && channel.switchStates
            orderInfo = UnpaidWithholdHelper.buildOrderInfo()
        }
        view.updatePayLoadingMessage("支付中")
        HelloAllPay.submit(activity, request, object : AggregateResultListener {
            override fun onSuccess() {
                view.hidePayLoading()
                when {
                    channel.isBalanceChannel || channel.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode ->
                        querySucUseAccount(false, channel, "支付成功")
                    !channel.fqInfos.isNullOrEmpty() -> querySucHuaBei()
                    else -> querySuccess(false, channel, "支付成功")
                }
                UnpaidPayResultManager.getInstance().notifySuccess()
                view.finishDelayed()
            }

            override fun onFail(code: Int, message: String) {
                view.hidePayLoading()
                querySuccess(false, channel, message)
                UnpaidPayErrorNotifier.notifyPayFail(code, message)
                if (message.isNotEmpty()) view.showMessage(message)
            }
        })
    }
}
