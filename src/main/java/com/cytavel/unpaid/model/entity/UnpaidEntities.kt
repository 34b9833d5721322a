package com.cytavel.unpaid.model.entity

import java.io.Serializable

/** 待缴信息：各笔欠费订单与合计金额 */
class UnPaidInfo : Serializable {
    var orders: List<UnpaidOrder> = emptyList()
    var totalAmount: String? = null
    var businessType: String? = null
    var payProjectGuid: String? = null
}

/** 一笔欠费订单 */
class UnpaidOrder : Serializable {
    var guid: String? = null
    var businessName: String? = null
    var orderTime: Long = 0L
    var amount: String? = null
    var orderUrl: String? = null
    /** 费用明细 */
    var amountDetail: List<AmountDetail>? = null
    /** 优惠明细 */
    var preferentials: MutableList<DecreaseBean>? = null
    /** 可加购的优惠券（卡券） */
    var products: List<CouponDetailBean>? = null
    var appealDetail: AppealDetail? = null
}

class AppealDetail : Serializable {
    var title: String? = null
    var url: String? = null
}

/** 费用明细的一行；highLight 为 1 时标题标红 */
class AmountDetail(
    val title: String? = null,
    val value: String? = null,
    val highLight: Int = 0
) : Serializable {

    fun isTitleHighLight(): Boolean = highLight == 1
}

/** 优惠明细的一行 */
class DecreaseBean : Serializable {
    var title: String? = null
    var value: String? = null
}

/** 可随欠费一起购买的优惠券 */
class CouponDetailBean : Serializable {
    var productId: String = ""
    var name: String? = null
    var content: String? = null
    var purchasePrice: String? = null
    var originPrice: String? = null
    var tagName: String? = null
    var businessType: String? = null
    var showStyleUrl: String? = null
    var isSelect: Boolean = false
    var cardInfo: CardInfo? = null
    var agreementInfo: AgreementInfo? = null

    /** 选中状态（同 isSelect） */
    val select: Boolean get() = isSelect

    class CardInfo : Serializable {
        var marketingWords: List<MarketingWords>? = null
    }

    class MarketingWords : Serializable {
        var wordsType: String? = null
        var wordsValue: String? = null
    }

    class AgreementInfo : Serializable {
        var title: String? = null
        var url: String? = null
    }
}
