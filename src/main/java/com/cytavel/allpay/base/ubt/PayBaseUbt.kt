package com.cytavel.allpay.base.ubt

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
}
