package com.cytavel.allpay.init

import android.app.Activity

/**
 * 微信小程序支付返回：保存小程序带回的附加信息，供发起支付的页面回到前台时读取
 */
object MiniProgramResultHandler {

    @Volatile
    var lastResult: String? = null
        private set

    fun handle(activity: Activity?, extMsg: String?) {
        lastResult = extMsg
    }

}
