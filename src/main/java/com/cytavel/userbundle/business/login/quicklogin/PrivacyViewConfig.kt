/*
 * Holds an optional privacy title and content, both null until set.
 */
package com.cytavel.userbundle.business.login.quicklogin

class PrivacyViewConfig {
    var privacyTitle: String? = null
    var privacyContent: String? = null
}
