package com.cytavel.magiccube.v2.configs

import android.app.Activity
import org.json.JSONObject

/**
 * 卡片发起支付并签约
 */
interface IPaymentAndSignComponentHandler {
    fun paymentAndSign(
        activity: Activity,
        params: JSONObject,
        success: (HashMap<String, Any>) -> Unit,
        error: (Int, String) -> Unit
    )
}
