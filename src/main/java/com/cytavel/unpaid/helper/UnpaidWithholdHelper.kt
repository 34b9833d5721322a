package com.cytavel.unpaid.helper

import com.cytavel.allpay.base.model.entity.MarketingInfo
import com.cytavel.allpay.paycomponent.model.api.CashierPayRequest
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.sign.helper.SignAndWithholdHelper
import com.cytavel.unpaid.model.ChannelViewRequestModel
import com.cytavel.unpaid.repo.UnpaidRepo

/** 催收的签约并代扣入参：签约地址来自所选渠道，代扣按立减后金额付全部欠费订单 */
object UnpaidWithholdHelper {

    fun buildSignAndWithholdBean(
        requestModel: ChannelViewRequestModel?,
        channelInfo: PayTypeData?,
        channelBean: PayTypeBean,
        marketingInfo: MarketingInfo?
    ): SignAndWithholdHelper.SignAndWithholdBean {
        val request = CashierPayRequest().apply {
            businessType = requestModel?.businessType
            payProjectGuid = channelInfo?.payProjectGuid ?: requestModel?.payProjectGuid
            amount = marketingInfo?.afterAmount ?: requestModel?.amount
            channelCode = channelBean.channelCode
            signChannel = channelBean.signChannel
            withSign = true
            orderInfo = buildOrderInfo()
        }
        return SignAndWithholdHelper.SignAndWithholdBean(channelBean.signUrl, channelBean.signChannel, request)
    }

    /** 欠费订单与选中的优惠券一起下单 */
    fun buildOrderInfo(): List<OrderInfoBean> {
        val info = UnpaidRepo.getUnpaidInfo() ?: return emptyList()
        return info.orders.map { order ->
            OrderInfoBean().apply {
                orderGuid = order.guid
                businessType = info.businessType
                amount = order.amount
                title = order.businessName
            }
        } + info.orders.flatMap { it.products.orEmpty() }.filter { it.isSelect }.map { coupon ->
            OrderInfoBean().apply {
                orderGuid = coupon.productId
                businessType = coupon.businessType
                amount = coupon.purchasePrice
                title = coupon.name
            }
        }
    }
}
