package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity

import java.math.BigDecimal

/**
 * One award of a red packet: a coupon (amount or discount), a card or an ad picture, with its
 * title, validity and where "go to use" leads.
 */
class AwardBean {
    /** How many of this award are given; the list shows it that many times. */
    var amount: Int = 0
    var awardType: Int = 0
    var couponType: Int = 0
    var worthSettingType: Int = 0
    var worth: BigDecimal? = null
    var upperWorth: String? = null
    var discount: BigDecimal? = null
    var maxDiscountAmount: BigDecimal? = null
    var couponThreshold: BigDecimal? = null
    /** 0 shows the amount before the number (a price), any other value after it. */
    var unit: Int = 0
    var propertyName: String? = null
    var subheading: String? = null
    var comments: String? = null
    /** Days the award stays valid; 0 means valid today only. */
    var validTime: Int = 0
    var effectiveDesc: String? = null
    var iconUrl: String? = null
    var adUrl: String? = null
    var targetUrl: String? = null
    var isTop: Boolean = false
    var isShowGoToUseBtn: Boolean = false
}
