/*
 * Holds login request options as mutable nullable fields; the JvmOverloads constructor lets Java
 * callers pass any leading subset of arguments.
 */
package com.cytavel.user.service.services.login.model

class LoginParams {
    var loginType: String? = ""
    var phone: String? = ""
    var platformType: String? = ""
    var adUnitId: String? = ""
    /**
     * No constructor parameter fills biz, so it stays empty unless set after construction.
     */
    var biz:String? = ""
    var skipLoginStrategy: Int? = -1

    @JvmOverloads constructor(
        loginType: String? = "",
        phone: String? = "",
        platformType: String? = "",
        adUnitId: String? = "",
        skipLoginStrategy: Int? = -1
    ) {
        this.loginType = loginType
        this.phone = phone
        this.platformType = platformType
        this.adUnitId = adUnitId
        this.skipLoginStrategy = skipLoginStrategy
    }
}
