package com.cytavel.userbundle.utils

import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.login.customization.LoginCustomizationResolver
import com.cytavel.userbundle.config.UserModuleLiteInitConfig
import com.cytavel.userbundle.config.UserModuleSloganConfig
import com.cytavel.wechatauth.config.Constants

object UserModuleConfigInstance {
    /**
     * Both configs stay null until their setters run, so every getter must handle null.
     */
    private var initConfig: UserModuleInitConfig? = null

    private var liteInitConfig: UserModuleLiteInitConfig? = null


    /**
     * Returns null when the lite config is unset or has no entry for locale. isNotFirstLogin picks
     * the welcome map; otherwise the first-login map is used.
     */
    fun getSloganConfig(locale: String, isNotFirstLogin: Boolean): UserModuleSloganConfig? {
        val map = if (isNotFirstLogin) {
            liteInitConfig?.fullScreenWelcomeSloganConfigMap
        } else {
            liteInitConfig?.fullScreenFirstLoginSloganConfigMap
        }
        return map?.get(locale)
    }

    /**
     * Priority is the cached customization image, then initConfig.headBgImage, then the bundled
     * default URL. Null or blank values are skipped, so the returned url is never blank.
     */
    fun getHeaderBgImageInfo(): HeaderBgImageInfo {
        val customUrl = LoginCustomizationResolver.getCachedResult().primaryImage
        if (!customUrl.isNullOrBlank()) return HeaderBgImageInfo(customUrl, HeaderBgImageInfo.Type.CUSTOMIZATION)
        val primaryUrl = initConfig?.headBgImage
        if (!primaryUrl.isNullOrBlank()) return HeaderBgImageInfo(primaryUrl, HeaderBgImageInfo.Type.PRIMARY)
        return HeaderBgImageInfo("https://assets.example/user_bg_login_header.png", HeaderBgImageInfo.Type.DEFAULT)
    }

    fun getInitConfig(): UserModuleInitConfig? {
        return initConfig
    }

    /**
     * The WeChat auth values fall back to Constants when the lite config or the field is null.
     */
    fun getWeChatAuthAppId(): String {
        return liteInitConfig?.weChatAuthAppId ?: Constants.WECHAT_AUTH_APP_ID
    }

    fun getWeChatAuthScope(): String {
        return liteInitConfig?.weChatAuthScope ?: Constants.WECHAT_AUTH_SCOPE
    }

    fun getWeChatAuthState(): String {
        return liteInitConfig?.weChatAuthState ?: Constants.STATE
    }

    fun isAreaCodeSelectionEnabled(): Boolean {
        return liteInitConfig?.enableAreaCodeSelection ?: false
    }

    fun setInitConfig(config: UserModuleInitConfig?) {
        initConfig = config
    }

    fun setLiteInitConfig(config: UserModuleLiteInitConfig?) {
        liteInitConfig = config
    }

}
