package com.cytavel.allpay

/** 收银台的应用级配置 */
object HelloAllPayConfig {

    /** 微信支付的 AppId，由应用启动时设置 */
    private var wxPayAppId: String = ""

    @JvmStatic
    fun getWXPayAppId(): String = wxPayAppId

    @JvmStatic
    fun setWXPayAppId(appId: String?) {
        wxPayAppId = appId ?: ""
    }
}
