/*
 * Starts a payment from a parameter map. The map is serialized with fastjson and parsed into an
 * AllPayCoreModel, which can take an order list from payList. The model then goes to
 * HelloAllPay.pay with a PaymentCallback wrapping both callbacks.
 */
package com.cytavel.library_wkchina.bridges

import android.app.Activity
import com.alibaba.fastjson.JSON
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.magiccube.v2.configs.IPaymentComponentHandler
import com.cytavel.publicbundle.utils.JsonUtils

class WKPaymentComponentHandler : IPaymentComponentHandler {

    companion object {

        val instance: WKPaymentComponentHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            WKPaymentComponentHandler()
        }
    }

    override fun payment(
        activity: Activity,
        params: Map<String, Any?>,
        success: (map: HashMap<String, Any>) -> Unit,
        error: (code: Int, msg: String) -> Unit
    ) {

        val allPayCoreModel = JsonUtils.fromJson(JSON.toJSONString(params), AllPayCoreModel::class.java)
        // A null model reports -1 through error and stops before any payment begins.
        if (allPayCoreModel == null) {
            error(-1, "invalid payment params")
            return
        }
        // payList is parsed separately, and a null or empty result leaves whatever orderInfoBean
        // the model received from the first parse.
        val payList = params["payList"]
        if (payList != null) {
            val orderInfoBean =
                JsonUtils.fromJsonList(
                    JSON.toJSONString(payList),
                    OrderInfoBean::class.java
                )
            if (orderInfoBean != null && orderInfoBean.isNotEmpty()) {
                allPayCoreModel.orderInfoBean = orderInfoBean
            }

        }

        HelloAllPay.pay(activity, allPayCoreModel, PaymentCallback(activity, success, error))
    }


}
