package com.cytavel.hb.web.core

import android.content.Context
import com.cytavel.hb.web.HbWebDynamicConfig

/**
 * 容器运行参数；隐私同意状态保存在本地
 */
class WebContainerParams {
    @Volatile
    private var debug = false
    @Volatile
    private var strategy = 0
    @Volatile
    private var initCompleted = false
    @Volatile
    private var dynamicConfig: HbWebDynamicConfig? = null
    @Volatile
    private var customUserAgent: String? = null

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun isDebug() = debug

    fun setStrategy(strategy: Int) {
        this.strategy = strategy
    }

    fun getStrategy() = strategy

    fun markInitCompleted() {
        initCompleted = true
    }

    fun isInitCompleted() = initCompleted

    fun setDynamicConfig(config: HbWebDynamicConfig) {
        dynamicConfig = config
    }

    fun getDynamicConfig() = dynamicConfig

    fun setCustomUserAgent(ua: String) {
        customUserAgent = ua
    }

    fun getCustomUserAgent() = customUserAgent

    fun isPrivacyAgree(context: Context): Boolean {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_PRIVACY, false)
    }

    fun updatePrivacyAgree(context: Context, agree: Boolean) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_PRIVACY, agree).apply()
    }

    companion object {
        private const val SP_NAME = "oho_realm_params"
        private const val KEY_PRIVACY = "privacyAgree"
    }
}
