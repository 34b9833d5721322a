/*
 * Launches a face verification screen from an Activity and reports its outcome. The start entry
 * point copies the transaction id, extra info, public key and auth type from the request into an
 * Intent. It then opens the verify activity through ResultRequest and maps the returned extras to
 * the listener's success or fail call. Once either new-process method has run, a private flag
 * sends every later start call to the newer verify activity, which also gets a request JSON and
 * the environment tag. The launch methods keep the context weakly so that showLoading can attach a
 * dialog to it.
 */
package com.cytavel.facebundle.custom

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.custom.help.HLRouterCallback
import com.cytavel.facebundle.custom.help.ResultRequest
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.HelloBioAuthExtInfo
import com.cytavel.facebundle.model.api.AuthProcessRequest
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import java.lang.ref.WeakReference

object HelloBioFaceAuthImpl : IFaceAuth, LoadingView{
    /**
     * Holds the dialog from the last showLoading; hideLoading clears it only after dismissing a
     * dialog that is showing.
     */
    private var loadingDialog: HMUILoadingDialog? = null
    /**
     * Held weakly so this singleton does not keep an Activity alive; showLoading does nothing
     * until a launch method has set it, or once the Activity has been collected.
     */
    private var activityRef: WeakReference<Context>? = null
    /**
     * Set true by both new-process methods; being private and never reset here, it sends all later
     * start calls on this object down the new-process path.
     */
    private var newProcessStarted = false 
    override fun start(context: Context?, data: AuthRequestInfo, listener: IFaceAuth.OnAuthListener) {
        // A null context is ignored and the listener is never called.
        if (null == context) {
            return
        }
        if(newProcessStarted){
            startNewProcessImmediately(context, data, listener)
            return
        }
        activityRef = WeakReference(context)
        val intent = Intent(context, HelloFaceVerifyAct::class.java)
        intent.putExtra("request_transactionId", data.transactionId)
        intent.putExtra("face_verify_ext", data.requestData?.helloBioAuthInitData?.extInfo)
        intent.putExtra("rsa_public_key", data.requestData?.helloBioAuthInitData?.videoPublicKey)
        // When the request carries no auth type, the Constants default is sent instead.
        intent.putExtra("face_verify_type", data.requestData?.helloBioAuthInitData?.authType?: Constants.defaultAuthType())
        // The context must be an Activity; any other Context throws ClassCastException here.
        val resultRequest = ResultRequest(context as Activity)
        resultRequest.startForResult(intent, 1,object : HLRouterCallback {
            override fun onActivityResult(resultCode: Int, intent: Intent?) {
                // Without a result intent, succeed is null and code becomes the text "null", so
                // the listener gets onAuthFail("null", null); a missing code extra gives "-1".
                val succeed = intent?.getBooleanExtra(Constants.succeedKey(), false)
                val code = intent?.getIntExtra(Constants.codeKey(), -1).toString()
                val message = intent?.getStringExtra(Constants.messageKey())
                Log.i("xxxx,", "HLRouterCallback succeed is $succeed")
                Log.i("xxxx,", "HLRouterCallback code is $code")
                Log.i("xxxx,", "HLRouterCallback message is $message")
                // Comparing to true treats both false and null as failure.
                if(succeed == true){
                    listener.callOnAuthSuccess()
                }else{
                    listener.onAuthFail(code, message)
                }
            }
        })
    }

    fun startNewProcess(context: Context?, transactionId: String?, videoPublicKey: String?, extInfo:HelloBioAuthExtInfo?, authType: Int?) {
        // Returns silently if the context, transaction id or public key is null; extInfo and
        // authType may be null.
        context ?: return
        transactionId ?: return
        videoPublicKey ?: return
        activityRef = WeakReference(context)
        val intent = Intent(context, HelloFaceVerifyActP::class.java)
        intent.putExtra("request_transactionId", transactionId)
        intent.putExtra("face_verify_ext", extInfo)
        // The request JSON comes from a newly constructed AuthProcessRequest, not from any
        // argument.
        val requestJson = JsonUtils.toJson(AuthProcessRequest())
        Log.i("xxxx,", "startNewProcess requestJson is $requestJson")
        intent.putExtra("base_net_json", requestJson)
        intent.putExtra("rsa_public_key", videoPublicKey)
        intent.putExtra("face_verify_type", authType?: Constants.defaultAuthType())
        val envTag = EnvironmentManger.getInstance().getEnvTag()
        intent.putExtra("env_tag", envTag)
        val activity = context as Activity
        // Unlike the other two launch paths, no callback is registered here: the result arrives in
        // the calling Activity's onActivityResult under Constants.faceVerifyRequestCode().
        activity.startActivityForResult(intent, Constants.faceVerifyRequestCode())
        newProcessStarted = true
    }

    /**
     * 开始直接唤起新流程
     */
    fun startNewProcessImmediately(context: Context?, data: AuthRequestInfo, listener: IFaceAuth.OnAuthListener) {
        if (null == context) {
            return
        }
        activityRef = WeakReference(context)
        val intent = Intent(context, HelloFaceVerifyActP::class.java)
        intent.putExtra("request_transactionId", data.transactionId)
        val helloBioAuthInitData = data.requestData?.helloBioAuthInitData
        intent.putExtra("face_verify_ext", helloBioAuthInitData?.extInfo)
        val authProcessRequest = AuthProcessRequest()
        val requestJson = JsonUtils.toJson(authProcessRequest)
        Log.i("xxxx,", "startNewProcess requestJson is $requestJson")
        intent.putExtra("base_net_json", requestJson)
        intent.putExtra("rsa_public_key", helloBioAuthInitData?.videoPublicKey)
        intent.putExtra("face_verify_type", data.requestData?.helloBioAuthInitData?.authType?: Constants.defaultAuthType())
        val envTag = EnvironmentManger.getInstance().getEnvTag()
        intent.putExtra("env_tag", envTag)
        // As in start, the context must be an Activity, and the result comes back through
        // ResultRequest with request code 1 to the listener.
        val resultRequest = ResultRequest(context as Activity)
        resultRequest.startForResult(intent, 1,object : HLRouterCallback {
            override fun onActivityResult(resultCode: Int, intent: Intent?) {
                val succeed = intent?.getBooleanExtra(Constants.succeedKey(), false)
                val code = intent?.getIntExtra(Constants.codeKey(), -1).toString()
                val message = intent?.getStringExtra(Constants.messageKey())
                Log.i("xxxx,", "startNewProcessImmediately succeed is $succeed")
                Log.i("xxxx,", "startNewProcessImmediately code is $code")
                Log.i("xxxx,", "startNewProcessImmediately message is $message")
                if(succeed == true){
                    listener.callOnAuthSuccess()
                }else{
                    listener.onAuthFail(code, message)
                }
            }
        })
        // Set after launching even on the first call, so the flag stays true for every later start
        // call.
        newProcessStarted = true
    }

    override fun showLoading() {
        try {
            // Returns without a dialog if no launch method has stored a context or the Activity
            // has been garbage collected.
            val mContext = activityRef?.get() ?: return
            // Skips a finishing Activity; other errors, such as a failed cast, are caught and
            // logged below.
            if (!(mContext as Activity).isFinishing) {
                loadingDialog = HMUILoadingDialog.Builder(mContext).build()
                loadingDialog?.setCanceledOnTouchOutside(true)
                loadingDialog?.setCancelable(true)
                loadingDialog?.show()
            }
        } catch (e: Exception) {
            HiLogger.error(e.message)
        }
    }

    override fun hideLoading() {
        loadingDialog?.let {
            // A dialog that is not showing keeps its reference, so a later showLoading simply
            // replaces it.
            if (it.isShowing) {
                it.dismiss()
                loadingDialog = null
            }
        }
    }
}
