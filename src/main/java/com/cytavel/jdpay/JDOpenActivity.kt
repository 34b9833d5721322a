/*
 * Runs a payment as an activity round trip. start stores a result listener in the companion object
 * and launches the activity with four string extras. onCreate signs merchant, order id and key and
 * passes them to JDPayAuthor. onActivityResult turns the returned payStatus into a listener
 * callback. The listener is shared static state: start must set it before the activity is created,
 * and onDestroy clears it. The activity closes itself after a result, when extras are missing, or
 * when it is resumed after a pause.
 */
package com.cytavel.jdpay

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cytavel.jdpay.utils.MD5Utils
import com.cytavel.paycommon.constant.TPPayResultCode
import com.cytavel.paycommon.util.JsonUtils
import com.jdpaysdk.author.JDPayAuthor

class JDOpenActivity : Activity() {
    interface PayResultListener {
        fun onPaySuccess()
        fun onPayFailed(code: Int, msg: String)
    }

    companion object {
        /**
         * Static, so it outlives any one activity instance; while it is null, results are silently
         * dropped.
         */
        private var payResultListener: PayResultListener? = null

        fun start(
            context: Context,
            orderId: String,
            merchant: String,
            appId: String,
            md5Key: String,
            payResultListener: PayResultListener
        ) {
            val starter = Intent(context, JDOpenActivity::class.java)
            starter.putExtra("orderId", orderId)
            starter.putExtra("merchant", merchant)
            starter.putExtra("appId", appId)
            starter.putExtra("md5Key", md5Key)
            // Starting an activity from an Application context, which is not an activity, needs a
            // new task.
            if (context is Application) {
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            this.payResultListener = payResultListener
            context.startActivity(starter)
        }
    }

    private var paused = false

    // 处理京东支付返回的结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1024 is parsed; any other code finishes without calling the listener.
        if (1024 == resultCode) {
            val jsonMap =
                JsonUtils.fromJson<Map<*, *>>(data?.getStringExtra("jdpay_Result"), Map::class.java)
            val payStatus = jsonMap?.get("payStatus") as? String
            val errorCode = jsonMap?.get("errorCode") as? String
            StringBuilder().append("payStatus=").append(payStatus).append(" errorCode=").append(errorCode)
            // A missing or empty payStatus, including a null parse result, finishes with no
            // callback at all.
            if (payStatus.isNullOrEmpty()) {
                finish()
                return
            }
            // JDP_PAY_SUCCESS reports success, JDP_PAY_CANCEL reports the CANCEL code, and any
            // other non-empty status reports UNKNOWN.
            if (payStatus == "JDP_PAY_SUCCESS") {
                payResultListener?.onPaySuccess()
            } else if (payStatus == "JDP_PAY_CANCEL") {
                payResultListener?.onPayFailed(
                    TPPayResultCode.CANCEL.resultCode,
                    TPPayResultCode.CANCEL.resultMsg
                )
            } else {
                payResultListener?.onPayFailed(
                    TPPayResultCode.UNKNOWN.resultCode,
                    TPPayResultCode.UNKNOWN.resultMsg
                )
            }
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val orderId = intent.getStringExtra("orderId")
        val merchant = intent.getStringExtra("merchant")
        val md5Key = intent.getStringExtra("md5Key")
        val appId = intent.getStringExtra("appId")
        // Any absent or empty extra fails with UNKNOWN before signing.
        if (appId.isNullOrEmpty() || md5Key.isNullOrEmpty() || orderId.isNullOrEmpty() || merchant.isNullOrEmpty()) {
            payResultListener?.onPayFailed(
                TPPayResultCode.UNKNOWN.resultCode,
                TPPayResultCode.UNKNOWN.resultMsg
            )
            finish()
            return
        } else {
            // For merchant M1, order O9 and key K this builds merchant=M1&orderId=O9&key=K, which
            // is then hashed with MD5.
            val signStr = "merchant=" + merchant + "&orderId=" + orderId + "&key=" + md5Key

            val sign = MD5Utils.md5(signStr)
            JDPayAuthor().a(this, orderId, merchant, appId, sign, "")

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        payResultListener = null
    }


    override fun onPause() {
        super.onPause()
        paused = true
    }

    // 离开后再回到此页面时直接关闭
    override fun onResume() {
        super.onResume()
        // Android delivers onActivityResult before onResume, so a result is handled first; a
        // return with no result just closes the activity.
        if (paused) {
            finish()
            paused = false
        }
    }
}
