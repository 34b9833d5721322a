/*
 * Stand-in for the third-party sign-in SDKs (Alipay, WeChat, carrier quick login; not served,
 * sign-in is not rebuilt): the members this app calls. No platform is registered and every
 * request reports that sign-in is unavailable, so the app takes its own fallback paths.
 */
package com.cytavel.wechatauth.config

object Constants {
    const val WECHAT_PACKAGENAME = "com.tencent.mm"
    const val WECHAT_AUTH_SCOPE = "snsapi_userinfo"
    const val STATE = "state"
    const val SCOPE = "scope"
    const val APP_ID = "appId"
    const val ERR_CODE = "errCode"
    const val CODE = "code"
    var WECHAT_AUTH_APP_ID = ""
    var WE_CHAT_CHANNEL = 0
}
