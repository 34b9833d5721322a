package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Binds a phone number to the account. For a quick bind the carrier's token stands in for the
 * code.
 */
@ActionValue("user.account.bindPhoneNumber")
class AccountBindPhoneNumber(
    var mobile: String? = null,
    var code: String? = null,
    var encryptUid: String? = null
) : BaseApiModel() {
    var pageSource: String? = null
    var locale: String? = null
    var accountBindPhoneNumberType: String? = null
    var alipayUserId: String? = null
    var authToken: String? = null
    var quickBindFlag: Boolean = false
    var userToken: String? = null
    var cardNumType: String? = null
    var processId: String? = null
    var authCode: String? = null
    var opToken: String? = null
    var mobileType: Int? = null
    var adCode: String? = null
    var cityCode: String? = null
    var latitude: String? = null
    var longitude: String? = null
}
