/*
 * Serializable settings passed under BUNDLE_KEY. The WeChat scope, state and app id default to
 * Constants values, area-code selection is off, and both slogan maps stay null until set. @Keep
 * stops shrinkers from removing or renaming the class.
 */
package com.cytavel.userbundle.config

import androidx.annotation.Keep

import com.cytavel.wechatauth.config.Constants

import java.io.Serializable
import java.util.HashMap

@Keep
class UserModuleLiteInitConfig : Serializable {

    companion object {

        const val BUNDLE_KEY = "userModuleLiteInitConfig"
    }

    /**
     * 微信scope
     */
    var weChatAuthScope: String = Constants.WECHAT_AUTH_SCOPE

    /**
     * 微信state
     */
    var weChatAuthState: String = Constants.STATE

    /**
     * 微信appid
     */
    var weChatAuthAppId: String = Constants.WECHAT_AUTH_APP_ID

    /**
     * 是否启用区号选择
     */
    var enableAreaCodeSelection: Boolean = false

    var fullScreenWelcomeSloganConfigMap: HashMap<String, UserModuleSloganConfig>? = null

    var fullScreenFirstLoginSloganConfigMap: HashMap<String, UserModuleSloganConfig>? = null
}
