/*
 * Declares a contract that starts Alipay authorization from an Activity for a CertScope, reporting
 * an Int code and nullable AuthInfo.
 */
package com.cytavel.user.service.services.alipayauth

import android.app.Activity
import com.cytavel.user.service.services.alipayauth.model.AuthInfo
import com.cytavel.user.service.services.alipayauth.model.CertScope

interface IAliPayAuthService {
    fun startAliPayAuth(context: Activity, certScope: CertScope, onAuthCallback: ((code: Int, data: AuthInfo?) -> Unit)?)
    companion object
}
