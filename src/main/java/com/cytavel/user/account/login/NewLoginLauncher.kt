/*
 * Decides how to start login for an activity and makes sure the callback hears an outcome on every
 * early-exit and fallback path. Popups report their own results, while the navigator fallback maps
 * its boolean to a result.
 */
package com.cytavel.user.account.login

import android.app.Activity

import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginHandler
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils
import com.cytavel.userbundle.utils.UserModuleConfigInstance

/**
 * 新登录入口
 *
 * 行为：
 * 1. 一键登录可用 → 展示 [NewLoginPopup]
 * 2. 否则支付宝登录可用 → 展示 [NewAlipayLoginPopup]
 * 3. 否则交给 [NewLoginNavigator]
 */
object NewLoginLauncher {

    @JvmStatic
    @JvmOverloads
    fun launch(
        activity: Activity?,
        params: LoginParams?,
        callback: NewLoginResultCallback? = null
    ) {
        // A null or no longer alive activity gets UNAVAILABLE at once, and nothing is shown.
        if (activity == null) {
            callback?.onResult(NewLoginResult.UNAVAILABLE)
            return
        }
        if (!UserPlatformUtils.isActivityAlive(activity)) {
            callback?.onResult(NewLoginResult.UNAVAILABLE)
            return
        }

        try {
            val readyInfo = QuickLoginHandler().getQuickLoginReadyInfo(activity)
            if (readyInfo.isReady) {
                // When quick login is ready, the platform type and masked phone are written into
                // the caller's params before the popup opens; null params skip these writes.
                params?.platformType = readyInfo.platformSdkType
                params?.phone = readyInfo.maskedPhone
                NewLoginPopup(activity, params, callback).show()
                return
            }
            if (isAlipayAvailable(activity)) {
                NewAlipayLoginPopup(activity, params, callback).show()
                return
            }

            fallbackToNavigator(activity, params, callback)
        } catch (e: Exception) {
            // Any exception thrown by the readiness check or popup creation also routes to the
            // navigator.
            fallbackToNavigator(activity, params, callback)
        }
    }

    fun isAlipayAvailable(activity: Activity): Boolean {
        val initConfig = UserModuleConfigInstance.getInitConfig()
        // Only an explicit false disables Alipay. A null config or null flag still falls through
        // to the installation check.
        if (initConfig?.useAliPayLogin == false) {
            return false
        }
        return try {
            UserPlatformUtils.isAlipayInstalled(activity)
        } catch (e: Exception) {
            false
        }
    }

    fun fallbackToNavigator(
        activity: Activity,
        params: LoginParams?,
        callback: NewLoginResultCallback?
    ) {
        // Reports HANDED_OFF when navigation returns true and UNAVAILABLE otherwise.
        val handedOff = NewLoginNavigator.navigateToLogin(activity, params)
        callback?.onResult(
            if (handedOff) NewLoginResult.HANDED_OFF else NewLoginResult.UNAVAILABLE
        )
    }
}
