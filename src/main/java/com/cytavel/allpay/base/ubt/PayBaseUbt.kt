package com.cytavel.allpay.base.ubt

import android.app.Activity
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

/**
 * 支付基础埋点
 */
object PayBaseUbt {

    /** 结果查询的次数、成败与耗时 */
    fun trackResultInquireTime(
        action: String,
        channelCode: String,
        composeChannelCode: String?,
        queryCount: Int,
        success: String,
        elapsedMillis: String
    ) {
        val event = BasePointUbtEvent("pay.result.inquire", "platform")
            .putBusinessInfo("action", action)
            .putBusinessInfo("channelCode", channelCode)
            .putBusinessInfo("composeChannelCode", composeChannelCode ?: "")
            .putBusinessInfo("queryCount", queryCount.toString())
            .putBusinessInfo("success", success)
            .putBusinessInfo("time", elapsedMillis)
        HiUBT.getInstance().trackPoint(event)
    }

    /** 开通（月度花呗等）入口的曝光或点击 */
    fun trackOpenExposeOrClick(
        isExpose: Boolean,
        businessId: String,
        activity: Activity,
        channel: PayTypeBean,
        position: Int,
        pageCode: String,
        orderGuidList: List<String>,
        psc: PayTypeData?
    ) {
        val event = BasePointUbtEvent(if (isExpose) "pay.open.expose" else "pay.open.click", "platform")
            .putBusinessInfo("businessId", businessId)
            .putBusinessInfo("page", activity.javaClass.simpleName)
            .putBusinessInfo("channelCode", channel.channelCode ?: "")
            .putBusinessInfo("position", position.toString())
            .putBusinessInfo("pageCode", pageCode)
            .putBusinessInfo("orderGuidList", orderGuidList.joinToString(","))
            .putBusinessInfo("payProjectGuid", psc?.payProjectGuid ?: "")
        HiUBT.getInstance().trackPoint(event)
    }
}
