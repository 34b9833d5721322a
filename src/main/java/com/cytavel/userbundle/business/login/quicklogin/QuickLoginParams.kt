/*
 * Bundles quick-login inputs: a privacy-agreed flag fixed at construction, an optional phone
 * number, and a locale read when each instance is created.
 */
package com.cytavel.userbundle.business.login.quicklogin

import com.cytavel.userbundle.business.login.i18n.LoginLocaleSource

class QuickLoginParams @JvmOverloads constructor(val isPrivacyAgreed: Boolean = false) {
    var phoneNum: String? = null
    /**
     * 语言参数，取自 LoginLocaleSource
     */
    var locale: String = LoginLocaleSource.currentLocale()
}
