package com.cytavel.unpaid.utils

import android.content.Context
import com.cytavel.allpay.base.view.AgreementView
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.unpaid.model.entity.UnpaidOrder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 下单时间，如 2024-05-01 12:30；没有时间时为空 */
fun formatOrderTime(orderTime: Long): String =
    if (orderTime <= 0) "" else SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(orderTime))

/** JSON 解析出的 Map 转为模板数据；键一律转成字符串，null 为空 map */
fun toHashMap(map: Map<*, *>?): HashMap<String, Any?> {
    val result = HashMap<String, Any?>()
    map?.forEach { (k, v) -> if (k != null) result[k.toString()] = v }
    return result
}

/**
 * 协议行：选中的优惠券各自的协议，再加上渠道签约协议（渠道支持签约且已打开开关时）。
 */
fun List<UnpaidOrder>?.buildSignAgreement(context: Context, currentChannel: PayTypeBean?): List<AgreementView.AgreementInfo> {
    val list = mutableListOf<AgreementView.AgreementInfo>()
    this.orEmpty().flatMap { it.products.orEmpty() }.filter { it.isSelect }.forEach { product ->
        val title = product.agreementInfo?.title
        if (!title.isNullOrEmpty()) list.add(AgreementView.AgreementInfo(title, product.agreementInfo?.url))
    }
    if (currentChannel != null && currentChannel.supportSign && currentChannel.switchStates) {
        val title = currentChannel.signAgreementText
        if (!title.isNullOrEmpty()) list.add(AgreementView.AgreementInfo(title, currentChannel.signUrl))
    }
    return list
}
