package com.cytavel.allpay.paycomponent.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable
import java.math.BigDecimal

/**
 * 收银台的一个支付渠道。子渠道（数字人民币等）与花呗分期挂在渠道下，选中状态由列表维护。
 */
class PayTypeBean : MultiItemEntity, Serializable {

    companion object {
        const val PAY_TYPE_ITEM = 1
    }

    var channelCode: String? = null
    /** 渠道名称 */
    var payChannel: String? = null
    var icon: String? = null
    var subIconUrl: String? = null
    var phoneNum: String? = null
    var isCheck: Boolean = false
    var isRecommendChannel: Boolean = false
    var payChannelTag: String? = null

    /** 余额渠道 */
    var isBalanceChannel: Boolean = false
    var accountBalance: String? = null
    var balanceText: String? = null
    var balanceEnough: Boolean? = null

    /** 花呗分期 */
    var fqInfos: List<HuaBeiInfoBean>? = null

    /** 子渠道："Y" 表示有 */
    var hasSubChannel: String? = null
    var subChannelList: List<PayTypeBean>? = null
    var isSubChannelShow: Boolean = false

    /** 签约（免密）相关 */
    var supportSign: Boolean = false
    /** 签约开关 */
    var switchStates: Boolean = false
    var supportWxpayScore: Boolean = false
    var signChannel: String? = null
    var signUrl: String? = null
    var signTitle: String? = null
    var signAgreementText: String? = null
    var signTips: String? = null

    var supportOpenHelloHuabeiMonthly: Boolean = false
    var openHelloHuabeiMonthlyGuide: String? = null

    /** 营销：立减金额（元） */
    var discountAmount: String? = null
    var marketingTags: List<String>? = null

    override fun getItemType(): Int = PAY_TYPE_ITEM

    /**
     * 余额够付：balanceEnough 有值时以它为准，否则比较余额与金额；余额或金额不是数字时视为不够。
     */
    fun isBalanceEnough(amount: String?): Boolean {
        balanceEnough?.let { return it }
        return try {
            BigDecimal(accountBalance ?: "0") >= BigDecimal(amount ?: "0")
        } catch (e: NumberFormatException) {
            false
        }
    }
}
