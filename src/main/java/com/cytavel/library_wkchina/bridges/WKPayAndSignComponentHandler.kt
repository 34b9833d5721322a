/*
 * Turns a JSON payment-and-sign request into a PayWithSignModelV2 and passes it to
 * HelloAllPay.payWithSign. Results are routed through a PaymentAndSignCallback built from the
 * activity and both callbacks.
 */
package com.cytavel.library_wkchina.bridges

import android.app.Activity
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.magiccube.v2.configs.IPaymentAndSignComponentHandler
import com.cytavel.publicbundle.utils.JsonUtils
import org.json.JSONObject

class WKPayAndSignComponentHandler : IPaymentAndSignComponentHandler {

    companion object {

        val instance: WKPayAndSignComponentHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            WKPayAndSignComponentHandler()
        }
    }

    override fun paymentAndSign(
        activity: Activity,
        params: JSONObject,
        success: (HashMap<String, Any>) -> Unit,
        error: (Int, String) -> Unit
    ) {
        val model = JsonUtils.fromJson(params.toString(), PayWithSignModelV2::class.java)
        // If parsing yields null, the error callback receives -1 and no payment starts.
        if (model == null) {
            error.invoke(-1, "入参不可用")
            return
        }
        HelloAllPay.payWithSign(activity, model, PaymentAndSignCallback(activity, error, success))
    }
}
