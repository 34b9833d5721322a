/*
 * Hosts one signing flow in an activity that shows no content of its own. A caller goes through
 * start, which stores its callbacks in companion fields and launches the page with the channel,
 * charge info and original request as extras. On create, the page builds a BaseSignModule for the
 * channel, wires it to those stored callbacks and starts it. The module's listener closes the page
 * through succeedAndFinish or failAndFinish, which report to CallBack and then clear it. Module
 * results go to the stored SignModuleResultCallback, which is also cleared after one use.
 */
package com.cytavel.allpay.sign.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.cytavel.allpay.base.AllPayBaseActivity
import com.cytavel.allpay.base.listener.FLModuleListener
import com.cytavel.allpay.base.model.entity.FLResultInfo
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import com.cytavel.allpay.sign.module.BaseSignModule
import com.cytavel.allpay.sign.module.createSignModule
import com.cytavel.allpay.sign.module.listener.SignModuleResultCallback
import com.cytavel.allpay.utils.AllPayLogger

class SignHelperActivity : AllPayBaseActivity() {

    /**
     * Result contract for the caller of start; the stored instance is cleared after its first
     * call, so it hears at most one result.
     */
    interface CallBack {
        /**
         * 成功
         */
        fun onSuccess()

        /**
         * 失败
         */
        fun onFail(code: Int, msg: String)
    }

    /**
     * Counts onPause calls, minus one each time the flow ends, and onResume checks it to spot the
     * return after the first pause.
     */
    private var pauseCount = 0

    /**
     * Null until startSign runs, and it stays null when createSignModule returns no module for the
     * channel.
     */
    private var signModule: BaseSignModule? = null

    override fun finish() {
        super.finish()
        // Passing 0, 0 removes the exit animation, so this helper page closes without a visible
        // transition.
        overridePendingTransition(0, 0)
    }

    override fun getContentView(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become empty strings, so startSign never receives null.
        val channel = intent.getStringExtra("channel") ?: ""
        val originRequest = intent.getStringExtra("key_original_request") ?: ""
        val chargeInfo = intent.getStringExtra("chargeInfo") ?: ""
        startSign(channel, chargeInfo, originRequest)
    }

    private fun startSign(signType: String, chargeInfo: String, originRequest: String) {
        signModule = createSignModule(this, signType)
        // With no module for signType, the failure goes out on all three paths. moduleListener
        // gets a local failed-exit result, CallBack gets onFail through failAndFinish, and
        // moduleResultCallback gets a bean with the same error code before being cleared.
        if (signModule == null) {
            moduleListener?.onModuleResult(
                FLResultInfo.localFailedExit(
                    SignCommonError.OTHER_ERROR.code,
                    "暂不支持signType:$signType",
                    SignCommonError.OTHER_ERROR.code,
                    "签约失败"
                )
            )
            failAndFinish(SignCommonError.OTHER_ERROR.code, "签约失败")
            moduleResultCallback?.let {
                val signResultBean = SignResultCommonBean().apply {
                    errorCode = SignCommonError.OTHER_ERROR.code
                    errorMsg = "签约失败"
                }
                it.onResult(signResultBean)
            }
            moduleResultCallback = null
            return
        }
        // Charge info, type and both listeners are handed over before startSign, so the module
        // holds them all when signing begins.
        signModule?.setChargeInfo(chargeInfo)
        signModule?.setSignType(signType)
        signModule?.setOnSignResultListener(object : OnSignResultListener {
            override fun onSuccess() {
                // Results arriving while the page is closing or destroyed are dropped, so CallBack
                // receives nothing after that point.
                if (isFinishing || isDestroyed) return
                succeedAndFinish()
            }

            override fun onFail(code: Int, msg: String) {
                if (isFinishing || isDestroyed) return
                failAndFinish(code, msg)
            }
        })
        signModule?.setSignModuleResultCallback(object : SignModuleResultCallback {
            override fun onResult(signResultBean: SignResultCommonBean) {
                // Forwards the module's result once, then clears the static reference so no later
                // result reaches the caller.
                moduleResultCallback?.onResult(signResultBean)
                moduleResultCallback = null
            }
        })
        signModule?.setFlModuleListener(moduleListener)
        signModule?.startSign(originRequest)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The companion fields are static, so clearing them here stops them holding the caller's
        // objects after this page ends.
        // A configuration change keeps them for the recreated page.
        signModule?.release()
        if (!isChangingConfigurations) {
            callBack = null
            moduleResultCallback = null
            moduleListener = null
        }
        AllPayLogger.log("SignHelperActivity onDestroy --->")
    }

    override fun onPause() {
        super.onPause()
        pauseCount++
    }

    override fun onResume() {
        super.onResume()
        // The first onPause sets the count to 1, so the next onResume calls onPageResume. A second
        // pause makes it 2, and any further resumes do nothing.
        if (pauseCount == 1) {
            signModule?.onPageResume()
        }
    }

    private fun failAndFinish(code: Int, msg: String?) {
        // Dropping the count from 1 to 0 keeps a resume that happens while the page is finishing
        // from reaching onPageResume.
        pauseCount--
        callBack?.onFail(code, msg ?: "")
        callBack = null
        finish()
    }

    private fun succeedAndFinish() {
        pauseCount--
        callBack?.onSuccess()
        callBack = null
        finish()
    }

    companion object {
        /**
         * These are static, so only one set of callbacks exists. A second start before the first
         * page ends replaces the first caller's callbacks.
         */
        private var callBack: CallBack? = null

        private var moduleResultCallback: SignModuleResultCallback? = null

        private var moduleListener: FLModuleListener? = null

        fun getModuleResultCallback(): SignModuleResultCallback? {
            return moduleResultCallback
        }

        fun setModuleResultCallback(callback: SignModuleResultCallback?) {
            this.moduleResultCallback = callback
        }

        fun setCallBack(callBack: CallBack?) {
            this.callBack = callBack
        }

        fun setModuleListener(moduleListener: FLModuleListener?) {
            this.moduleListener = moduleListener
        }

        /**
         * Stores the callbacks before startActivity so they are in place when onCreate runs. The
         * three strings travel as Intent extras under the keys that onCreate reads.
         */
        fun start(
            context: Context, signType: String, chargeInfo: String, originRequest: String,
            callback: CallBack, moduleResultCallback: SignModuleResultCallback?, moduleListener: FLModuleListener?
        ) {
            setCallBack(callback)
            setModuleResultCallback(moduleResultCallback)
            setModuleListener(moduleListener)
            val intent = Intent(context, SignHelperActivity::class.java).apply {
                putExtra("channel", signType)
                putExtra("chargeInfo", chargeInfo)
                putExtra("key_original_request", originRequest)
            }
            context.startActivity(intent)
        }
    }

}
