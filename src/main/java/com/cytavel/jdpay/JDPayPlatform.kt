/*
 * Registers a payment platform under the name JD_PAY; its startPay checks prerequisites and then
 * hands off to JDOpenActivity. Control runs through an install check for either of two package
 * names, then parsing of the payParams JSON string from the bundle, then extraction of four string
 * fields. Last, JDOpenActivity.start is called with a listener that forwards the outcome to
 * callbackSuccess or callbackFailed.
 */
package com.cytavel.jdpay

import android.content.Context
import android.os.Bundle
import com.cytavel.payannotation.annotation.ThirdPartyPayService
import com.cytavel.paycommon.constant.TPPayResultCode
import com.cytavel.paycommon.util.AppInstallUtil
import com.cytavel.paycommon.util.JsonUtils
import com.cytavel.thirdpartypay.listener.PayListener
import com.cytavel.thirdpartypay.module.base.BasePayPlatform

@ThirdPartyPayService(name = "JD_PAY")
class JDPayPlatform(context: Context) : BasePayPlatform<String>(context) {

    //京东的包名
    private val jdPackageName = "com.jingdong.app.mall"

    //京东金融的包名
    private val jrPackageName = "com.jd.jrapp"

    override fun startPay(context: Context, bundle: Bundle?, listener: PayListener<String>) {
        // Fails with NOT_INSTALL only when neither package is installed; either one is enough.
        if (!AppInstallUtil.isAppInstalled(context, jdPackageName) && !AppInstallUtil.isAppInstalled(context, jrPackageName)) {
            callbackFailed(
                listener,
                TPPayResultCode.NOT_INSTALL.resultCode,
                "未安装京东/京东金融APP，请下载后重试"
            )
            return
        } else {
            // A null bundle or a missing key gives null or an empty string, and both fail with
            // UNKNOWN.
            val payParams = bundle?.getString("payParams", "")
            if (payParams.isNullOrEmpty()) {
                callbackFailed(
                    listener,
                    TPPayResultCode.UNKNOWN.resultCode,
                    TPPayResultCode.UNKNOWN.resultMsg
                )

                return
            }
            // Expected input looks like {"merchant":"m","orderId":"o","appId":"a","md5Key":"k"}.
            val jsonMap = JsonUtils.fromJson<Map<*, *>>(payParams, Map::class.java)

            // Values are cast with as? String, so a field that is present but not a string becomes
            // null and fails the check below.
            val merchant = jsonMap?.get("merchant") as? String
            val orderId = jsonMap?.get("orderId") as? String
            val appId = jsonMap?.get("appId") as? String
            val md5Key = jsonMap?.get("md5Key") as? String

            if (appId.isNullOrEmpty() || md5Key.isNullOrEmpty() || orderId.isNullOrEmpty() || merchant.isNullOrEmpty()) {
                callbackFailed(
                    listener,
                    TPPayResultCode.UNKNOWN.resultCode,
                    TPPayResultCode.UNKNOWN.resultMsg
                )
                return
            }

            // The anonymous listener adapts JDOpenActivity's callbacks to the PayListener passed
            // in, keeping the code and message unchanged.
            JDOpenActivity.start(context, orderId, merchant, appId, md5Key, object :JDOpenActivity.PayResultListener {
                override fun onPaySuccess() {
                    callbackSuccess(listener)
                }

                override fun onPayFailed(code: Int, msg: String) {
                    callbackFailed(listener, code, msg)
                }
            })
        }
    }
}
