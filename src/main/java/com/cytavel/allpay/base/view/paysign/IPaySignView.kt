package com.cytavel.allpay.base.view.paysign

import com.cytavel.allpay.base.model.entity.MarketingInfo
import com.cytavel.allpay.base.view.AgreementView
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

/** 收银台底部的支付/签约区域 */
interface IPaySignView {
    fun setPayClickListener(listener: () -> Unit)

    fun setSignClickListener(listener: () -> Unit)

    fun setSignSwitchListener(listener: (checked: Boolean) -> Unit)

    fun setAgreement(agreementList: List<AgreementView.AgreementInfo>)

    fun setSubmitBtnEnable(enabled: Boolean)

    fun setPaySignLayer(payProjectGuid: String?, payChannelItem: PayTypeBean?, marketingInfo: MarketingInfo)
}
