/*
 * Falls back from the new login sheet to the full LoginActivity and tells it which login strategy
 * to skip, based on the method that failed. The Boolean result says whether LoginActivity was
 * started, and the popup reports a hand-off only when it is true.
 */
package com.cytavel.user.account.login

import android.app.Activity
import android.content.Intent

import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils

/**
 * 新版弹窗失败兜底导航器。
 *
 * 降级时统一交给 LoginActivity，并按失败的登录方式跳过对应的登录策略。
 */
object NewLoginNavigator {
    internal fun navigateToLogin(
        activity: Activity,
        params: LoginParams?,
        failedMethod: NewLoginMethod? = null
    ): Boolean {
        if (!UserPlatformUtils.isActivityAlive(activity)) return false

        // A QUICK failure skips the QUICK strategy, while Alipay and WeChat failures both skip
        // PREFERENCE. With no failed method nothing is skipped, so neither params nor the intent
        // is touched.
        val skipLoginStrategy = when (failedMethod) {
            NewLoginMethod.QUICK -> LoginStrategy.QUICK
            NewLoginMethod.ALIPAY,
            NewLoginMethod.WECHAT -> LoginStrategy.PREFERENCE
            null -> null
        }
        skipLoginStrategy?.let { params?.skipLoginStrategy = it.ordinal }

        // A dead activity or any exception from startActivity gives false.
        return try {
            activity.startActivity(
                Intent(activity, LoginActivity::class.java).apply {
                    skipLoginStrategy?.let { strategy ->
                        putExtra("skipLoginStrategy", strategy.ordinal)
                    }
                }
            )
            true
        } catch (e: Exception) {
            false
        }
    }
}
