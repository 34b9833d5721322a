package com.cytavel.allpay.paycomponent.model.entity

/** 收银台渠道编码 */
enum class PayTypeEnum(val channelCode: String) {
    ALI_PAY("001"),
    WX_PAY("002"),
    BALANCE_PAY("003"),
    ALL_BALANCE_PAY("004"),
    CMB_PAY("007"),
    JD_PAY("010"),
    CUQ_PAY("1205"),
    UPCQP_PAY("1206"),
    DY_PAY("2302");

    companion object {
        fun of(channelCode: String?): PayTypeEnum? = values().firstOrNull { it.channelCode == channelCode }
    }
}
