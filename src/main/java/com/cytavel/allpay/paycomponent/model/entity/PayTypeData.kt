package com.cytavel.allpay.paycomponent.model.entity

/** 收银台渠道查询结果 */
class PayTypeData {
    var payProjectGuid: String? = null
    /** 是否已签约（预授权） */
    var signState: Boolean = false
    var supportMultiSign: Boolean = false
    /** 直接展示的渠道 */
    var payChannels: MutableList<PayTypeBean>? = null
    /** 折叠在“更多”里的渠道 */
    var foldPayChannels: MutableList<PayTypeBean>? = null
    var moreChannelInfo: String? = null
}
