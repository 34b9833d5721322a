package com.cytavel.allpay.base.model.entity

import com.cytavel.allpay.base.model.SignStyleType

/** 按当前渠道算出的营销与签约展示信息 */
class MarketingInfo(
    val signDisplayType: SignStyleType,
    /** 立减前、后的金额 */
    val beforeAmount: String,
    val afterAmount: String,
    val payBtnTitle: String?,
    val payBtnSubTitle: String?,
    val signBtnTitle: CharSequence?,
    val agreementText: CharSequence?,
    val signTips: CharSequence?
)
