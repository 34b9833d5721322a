package com.cytavel.unpaid.utils

import android.app.Activity
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.utils.PayCommonUBTUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.unpaid.model.entity.UnpaidOrder
import com.cytavel.unpaid.view.PayChannelView

/** 催收收银台埋点 */
object UnpaidUBTUtils {

    private const val CATEGORY = "platform"

    private fun channels(list: List<PayTypeBean>?) = list.orEmpty().joinToString(",") { it.channelCode.orEmpty() }

    private fun track(name: String, info: Map<String, String?>) {
        val event = BasePointUbtEvent(name, CATEGORY)
        info.forEach { (k, v) -> event.putBusinessInfo(k, v ?: "") }
        HiUBT.getInstance().trackPoint(event)
    }

    fun trackPageExpose(
        current: PayChannelView.ChannelPayInfo?,
        channelList: List<PayTypeBean>?,
        foldChannelList: List<PayTypeBean>?,
        moreChannelInfo: String?,
        isEnter: Boolean
    ) = track(
        if (isEnter) "unpaid.cashier.expose" else "unpaid.cashier.exit",
        mapOf(
            "channel" to current?.selectChannel?.channelCode,
            "channelList" to channels(channelList),
            "foldChannelList" to channels(foldChannelList),
            "moreChannelInfo" to moreChannelInfo
        )
    )

    fun trackMoreChannel(
        isExpose: Boolean,
        channel: PayTypeBean?,
        channelList: List<PayTypeBean>?,
        foldChannelList: List<PayTypeBean>?,
        selected: Boolean?,
        supportOpenHelloHuabeiMonthly: Boolean,
        moreChannelInfo: String?
    ) = track(
        if (isExpose) "unpaid.cashier.more.expose" else "unpaid.cashier.more.click",
        mapOf(
            "channel" to channel?.channelCode,
            "channelList" to channels(channelList),
            "foldChannelList" to channels(foldChannelList),
            "selected" to selected?.toString(),
            "openMonthly" to supportOpenHelloHuabeiMonthly.toString(),
            "moreChannelInfo" to moreChannelInfo
        )
    )

    fun trackPayButton(
        isUnSelect: Boolean,
        isPay: Boolean?,
        activity: Activity,
        currentChannel: PayChannelView.ChannelPayInfo,
        channelInfo: PayTypeData?,
        channelList: List<PayTypeBean>?,
        foldChannelList: List<PayTypeBean>?,
        moreChannelInfo: String?
    ) {
        val channel = currentChannel.selectChannel
        track(
            if (isUnSelect) "unpaid.cashier.button.expose" else "unpaid.cashier.button.click",
            mapOf(
                "button" to when (isPay) { null -> ""; true -> "pay"; false -> "sign" },
                "channel" to channel?.channelCode,
                "position" to PayCommonUBTUtils.getChannelPosition(channel, channelList).toString(),
                "signState" to (channelInfo?.signState == true).toString(),
                "channelList" to channels(channelList),
                "foldChannelList" to channels(foldChannelList),
                "moreChannelInfo" to moreChannelInfo
            )
        )
    }

    fun trackPayResult(
        isOpenTask: Boolean,
        channelInfo: PayTypeData?,
        channelList: List<PayTypeBean>?,
        foldChannelList: List<PayTypeBean>?,
        message: String,
        moreChannelInfo: String?
    ) = track(
        "unpaid.cashier.result",
        mapOf(
            "openTask" to isOpenTask.toString(),
            "payProjectGuid" to channelInfo?.payProjectGuid,
            "channelList" to channels(channelList),
            "foldChannelList" to channels(foldChannelList),
            "message" to message,
            "moreChannelInfo" to moreChannelInfo
        )
    )

    fun trackAccountPayResult(
        isOpenTask: Boolean,
        channel: PayTypeBean?,
        channelInfo: PayTypeData?,
        channelList: List<PayTypeBean>?,
        foldChannelList: List<PayTypeBean>?,
        accountBalance: String?,
        message: String,
        moreChannelInfo: String?
    ) = track(
        "unpaid.cashier.account.result",
        mapOf(
            "openTask" to isOpenTask.toString(),
            "channel" to channel?.channelCode,
            "payProjectGuid" to channelInfo?.payProjectGuid,
            "channelList" to channels(channelList),
            "foldChannelList" to channels(foldChannelList),
            "accountBalance" to accountBalance,
            "message" to message,
            "moreChannelInfo" to moreChannelInfo
        )
    )

    fun trackOrderDetail(isExpose: Boolean, order: UnpaidOrder) = track(
        if (isExpose) "unpaid.order.detail.expose" else "unpaid.order.detail.click",
        mapOf("orderGuid" to order.guid, "business" to order.businessName)
    )
}
