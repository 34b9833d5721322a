package com.cytavel.unpaid.model

/** 催收收银台渠道请求：业务、支付项目、金额与欠费订单 */
class ChannelViewRequestModel(
    val businessType: String?,
    val payProjectGuid: String?,
    val amount: String,
    val orderGuidList: List<String>
)
