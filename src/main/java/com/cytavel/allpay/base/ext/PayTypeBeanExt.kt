package com.cytavel.allpay.base.ext

import android.content.Context
import cn.com.zrent.app.R
import com.cytavel.allpay.base.locale.PayLocale
import com.cytavel.allpay.base.locale.localizedString
import com.cytavel.allpay.base.model.SignStyleType
import com.cytavel.allpay.base.model.entity.MarketingInfo
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 支付并签约（多签）：渠道支持签约、收银台支持多签、且尚未签约。
 */
fun PayTypeBean.isMultiSign(supportMultiSign: Boolean, signState: Boolean): Boolean =
    supportSign && supportMultiSign && !signState

/**
 * 按渠道算出金额与签约展示：可多签时，已有协议（hasAgreement）或渠道是开关式签约用单按钮，否则用双按钮；
 * 单按钮打开开关后按立减后金额支付。立减金额不是数字时不立减。
 */
fun PayTypeBean?.buildMarketingInfo(
    context: Context,
    payLocale: PayLocale,
    supportMultiSign: Boolean,
    signState: Boolean,
    payBtnTitle: String?,
    totalAmount: String,
    hasAgreement: Boolean,
    payBtnSubTitle: String?
): MarketingInfo {
    val channel = this
    val style = when {
        channel == null || !channel.isMultiSign(supportMultiSign, signState) -> SignStyleType.NONE
        hasAgreement || channel.signUrl.isNullOrEmpty() -> SignStyleType.SINGLE_BTN
        else -> SignStyleType.DOUBLE_BTN
    }
    val discount = try {
        BigDecimal(channel?.discountAmount ?: "0")
    } catch (e: NumberFormatException) {
        BigDecimal.ZERO
    }
    val total = try {
        BigDecimal(totalAmount)
    } catch (e: NumberFormatException) {
        BigDecimal.ZERO
    }
    val useDiscount = style == SignStyleType.DOUBLE_BTN || (style == SignStyleType.SINGLE_BTN && channel?.switchStates == true)
    val after = if (useDiscount) total.subtract(discount).max(BigDecimal.ZERO) else total
    return MarketingInfo(
        signDisplayType = style,
        beforeAmount = total.setScale(2, RoundingMode.HALF_UP).toPlainString(),
        afterAmount = after.setScale(2, RoundingMode.HALF_UP).toPlainString(),
        payBtnTitle = payBtnTitle,
        payBtnSubTitle = payBtnSubTitle,
        signBtnTitle = channel?.signTitle ?: context.localizedString(payLocale, R.string.ppay_sign_and_pay),
        agreementText = channel?.signAgreementText,
        signTips = channel?.signTips
    )
}
