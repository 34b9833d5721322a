package com.cytavel.magiccube.v2.configs

import android.app.Activity

/**
 * 卡片发起支付：成功回传结果，失败回传错误码与信息
 */
interface IPaymentComponentHandler {
    fun payment(
        activity: Activity,
        params: Map<String, Any?>,
        success: (map: HashMap<String, Any>) -> Unit,
        error: (code: Int, msg: String) -> Unit
    )
}
