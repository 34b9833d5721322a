/*
 * Exposes identity verification calls to web pages as the hybrid service identityVerify:
 * encrypting text, collecting device details, running face authentication and handing the final
 * result back to the host screen. Each method reads its JSON model from the JsCallProto and
 * answers through jsCallbackHandler with the call's callbackId. sendAuthResult is the exception:
 * it sets the result on IdentityVerifyActivity and finishes the activity. getDeviceInfo combines
 * values stored by IdentityVerify.start with device data, and face authentication outcomes are
 * also sent as a local broadcast.
 */
package com.cytavel.identityverify.hybrid

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.blankj.utilcode.util.Utils
import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.FingerPrintHelper
import com.cytavel.devicefingerprint.DeviceFingerprint
import com.cytavel.facebundle.FaceAuth
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.facebundle.model.FaceAuthConfig
import com.cytavel.identityverify.IdentityVerify
import com.cytavel.identityverify.activity.IdentityVerifyActivity
import com.cytavel.identityverify.model.DeviceInfo
import com.cytavel.identityverify.model.EncryptTextRequest
import com.cytavel.identityverify.model.FaceAuthRequest
import com.cytavel.identityverify.model.FaceAuthResult
import com.cytavel.identityverify.model.IdentityAuthResult
import com.cytavel.identityverify.util.AccountUtils
import com.cytavel.identityverify.util.PhoneInfoUtils
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.publicbundle.utils.VersionUtils
import com.cytavel.securitykit.HelloSecurityKit
import com.cytavel.securitykit.listener.OnSecurityInfoListener
import com.cytavel.securitykit.model.entity.SecurityInfo

@HybridService(name = "identityVerify")
class HybridIdentityVerifyService : BaseHybridService() {

    /**
     * Built on first use by encryptText; the host activity must be a BaseActivity for the cast to
     * succeed.
     */
    private val helloSecurityKit: HelloSecurityKit by lazy {
        val activity = activity as BaseActivity
        HelloSecurityKit(activity, FingerPrintHelper.getFingerPrint(
            this.activity))
    }

    @HybridMethod
    fun encryptText(jsCallProto: JsCallProto) {
        val encryptText = JsonUtils.fromJson(jsCallProto.model, EncryptTextRequest::class.java)
        // A missing model or a null or empty text falls through to the single callbackFail below.
        // Only a started encryption returns early and answers from its listener.
        if (encryptText != null) {
            val text = encryptText.text
            if (!text.isNullOrEmpty()) {
                helloSecurityKit.encryptText(text!!, object : OnSecurityInfoListener {

                    override fun onSuccess(data: SecurityInfo) {
                        val map = HashMap<String, String>()
                        map["secureToken"] = data.kToken ?: ""
                        // Only the first encrypted entry is returned, matching the single text
                        // submitted; null values become empty strings.
                        map["encryptedText"] = data.encryptList[0] ?: ""
                        jsCallbackHandler.callbackOk(JsonUtils.toJson(map), jsCallProto.callbackId)
                    }

                    override fun onFail(errCode: Int, errMessage: String?) {
                        // The error code and message are dropped, so the page learns only that the
                        // call failed.
                        jsCallbackHandler.callbackFail(jsCallProto.callbackId)
                    }
                })
                return
            }
        }

        jsCallbackHandler.callbackFail(jsCallProto.callbackId)
    }

    @HybridMethod
    fun getDeviceInfo(jsCallProto: JsCallProto) {
        val device = DeviceInfo().apply {
            authToken = IdentityVerify.authToken
            deviceFingerprinting = DeviceFingerprint.createFingerprint(activity, true).fingerprint
            phoneBrand = PhoneInfoUtils.getPhoneBrand()
            model = PhoneInfoUtils.getModel()
            PhoneInfoUtils.getScreenSize(activity).let {
                screenWidth = it.x
                screenHeight = it.y
            }
            pixelRatio = PhoneInfoUtils.getPixelRatio(activity)
            deviceMacAddress = PhoneInfoUtils.getMacAddress(activity)
            appVersion = VersionUtils.getVersionName(activity)
            // A null phone number is sent as an empty string, while authToken is passed on as it
            // is, possibly null.
            phone = IdentityVerify.phoneNum.orEmpty()
            userGuid = AccountUtils.getUserGuid()
        }

        jsCallbackHandler.callbackOk(JsonUtils.toJson(device), jsCallProto.callbackId)
    }

    @HybridMethod
    fun openFaceAuth(jsCallProto: JsCallProto) {
        val model = jsCallProto.model
        if (!model.isNullOrEmpty()) {
            val request = JsonUtils.fromJson(jsCallProto.model, FaceAuthRequest::class.java)
            // An authorization code is required. A missing model, unparsable JSON or an empty code
            // gets callbackFail with a localized parameter-error message.
            if (request != null && !request.authorizationCode.isNullOrEmpty()) {
                FaceAuth.startAuth(
                    FaceAuthConfig(activity, request.authorizationCode),
                    object : IFaceAuth.OnAuthListener {

                        override fun onAuthSuccess(data: AuthSuccessData?) {
                            // Both the broadcast and the page result use code "success" and the
                            // returned data, which defaults to an empty string.
                            broadcastFaceAuthResult(request.scene ?: "", "success", "", data?.data ?: "")

                            val result = FaceAuthResult().apply {
                                code = "success"
                                this.data = data?.data ?: ""
                            }
                            jsCallbackHandler.callbackOk(JsonUtils.toJson(result), jsCallProto.callbackId)
                        }

                        override fun onAuthFail(errCode: String?, errMsg: String?) {
                            // Failures are still answered with callbackOk, so the page tells
                            // outcomes apart by the code "fail". The broadcast instead carries the
                            // listener's own error code.
                            broadcastFaceAuthResult(request.scene ?: "", errCode ?: "", errMsg ?: "", "")

                            val result = FaceAuthResult().apply {
                                code = "fail"
                                this.errMsg = errMsg
                            }
                            jsCallbackHandler.callbackOk(JsonUtils.toJson(result), jsCallProto.callbackId)
                        }
                    })
                return
            }
        }

        val result = FaceAuthResult().apply {
            code = "fail"
            errMsg = activity.getString(cn.com.zrent.app.R.string.identity_parameter_error)
        }
        jsCallbackHandler.callbackFail(JsonUtils.toJson(result), result.errMsg, jsCallProto.callbackId)
    }

    @HybridMethod
    fun sendAuthResult(jsCallProto: JsCallProto) {
        // An unparsable model leaves authResult null, which onDestroy treats as failure. The
        // activity is finished in every case, and no JS callback is sent.
        val result = JsonUtils.fromJson(jsCallProto.model, IdentityAuthResult::class.java)
        if (activity is IdentityVerifyActivity) {
            (activity as IdentityVerifyActivity).authResult = result
        }
        activity.finish()
    }

    private fun broadcastFaceAuthResult(scene: String?, code: String?, errMsg: String?, data: String?) {
        // If Utils.getApp throws, no broadcast is sent.
        val context: Context? = try {
            Utils.getApp()
        } catch (e: Exception) {
            null
        }
        if (context != null) {
            val localBroadcastManager = LocalBroadcastManager.getInstance(context)
            // The action is the package name followed by .safety_face_auth_result, e.g.
            // com.example.app.safety_face_auth_result. Receivers must register that exact action
            // with LocalBroadcastManager.
            val intent = Intent(context.packageName + ".safety_face_auth_result")
            intent.putExtra("data", data)
            intent.putExtra("code", code)
            intent.putExtra("errorMsg", errMsg)
            intent.putExtra("scene", scene)
            localBroadcastManager.sendBroadcast(intent)
        }
    }
}
