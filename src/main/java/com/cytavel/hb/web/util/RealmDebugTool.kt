/*
 * Resolves the realm URL to load, letting debug builds override the provider's URL with one kept
 * in private shared preferences, which are written only in debug mode.
 */
package com.cytavel.hb.web.util

import android.content.Context
import com.cytavel.hb.web.HbWebContainerConfig
import com.cytavel.hb.web.HbWebContainerManager

class RealmDebugTool {
    companion object {
        private const val SHARE_PREFERENCES_NAME = "debug_realm_v3"
        private const val KEY_DEBUG_URL = "debugUrl"
        fun resolveDebugUrl(context: Context, infoProvider: HbWebContainerConfig.InfoProvider?): String {
            // Stays empty when there is no provider or it supplies no URL.
            var debugUrl: String = ""
            val resolveBannerUrl: String? = infoProvider?.provideRealmUrl()
            if (resolveBannerUrl != null) {
                debugUrl = resolveBannerUrl
            }
            if (!HbWebContainerManager.isDebug()) {
                // 非测试环境，直接返回上面计算好的
                return debugUrl
            }
            // 测试环境，使用sp里面的，如果这个sp也没有设置，那么使用上面计算好的
            val spValue = context.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE).getString(KEY_DEBUG_URL, debugUrl)
            debugUrl = spValue ?: debugUrl
            return debugUrl
        }

        fun saveDebugUrl(context: Context, url: String) {
            if (!HbWebContainerManager.isDebug()) { // 非测试环境，不允许设置测试URL
                return
            }
            // commit writes synchronously, so the value is stored before this returns.
            context.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(KEY_DEBUG_URL, url).commit()
        }
    }
}
