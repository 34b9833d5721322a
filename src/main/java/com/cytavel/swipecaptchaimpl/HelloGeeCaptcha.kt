/*
 * Wraps the GT4 captcha SDK for one Activity. It fetches start parameters, then either skips the
 * slider or shows it. It sends the result to the server for a second check and reports the outcome
 * to a GeetestSwipeCaptchaListener. Companion fields (site, language, token, system code) are
 * shared by every instance and keep their defaults until initCaptchaEnv runs. Both public entry
 * points go through showGeetestCaptcha: its init callback either checks directly when hidden is
 * true, or shows a GTCaptcha4Client whose success result goes to dispatchVerifyResult. The
 * instance follows the Activity's lifecycle, cancels its coroutine scope on destroy and logs each
 * step as a numbered page or page-out tracking event.
 */
package com.cytavel.swipecaptchaimpl

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.OnLifecycleEvent

import com.geetest.captcha.GTCaptcha4Client
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.FetchManager
import com.cytavel.swipecaptchaimpl.constant.CaptchaConstants
import com.cytavel.swipecaptchaimpl.constant.SwipeCaptchaConst
import com.cytavel.swipecaptchaimpl.constant.languages.CaptchaTextManager
import com.cytavel.swipecaptchaimpl.listener.GeetestSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.model.entity.CaptchaResult
import com.cytavel.swipecaptchaimpl.net.SwipeCaptchaNetClient
import com.cytavel.swipecaptchaimpl.ubt.event.GeeCaptchaPageEvent
import com.cytavel.swipecaptchaimpl.ubt.event.GeeCaptchaPageOutEvent
import com.cytavel.swipecaptchaimpl.utils.CaptchaUtils
import com.cytavel.swipecaptchaimpl.utils.HangUpModeUtils
import com.cytavel.swipecaptchaimpl.utils.SwipeCaptchaHelper
import com.cytavel.swipecaptchaimpl.utils.SwipeCaptchaUtils
import com.cytavel.ui.app.dialog.HMUILoadingDialog

import kotlinx.coroutines.cancel
import kotlin.jvm.JvmStatic
import kotlin.jvm.internal.Ref

import org.json.JSONObject

/**
 * 极验 SDK 管理类
 */
class HelloGeeCaptcha(private val mActivity: Activity) : LifecycleObserver {

    private val TAG = "HelloGeeCaptchaa---new"

    /**
     * Client of the slider currently on screen; kept in a field so dispatchVerifyResult can cancel
     * it when the time limit has passed.
     */
    private var gtCaptcha4Client: GTCaptcha4Client? = null

    /**
     * Single coroutine scope handed to every SwipeCaptchaHelper call from this instance;
     * cancelRequest cancels it on ON_DESTROY, so any coroutine started in it stops with the
     * Activity.
     */
    private val coroutine by lazy { CoroutineSupport() }

    /**
     * Companion state is process-wide: one initCaptchaEnv call changes site, language, token and
     * system code for all HelloGeeCaptcha instances, and the setters are private so only
     * initCaptchaEnv writes them.
     */
    companion object {
        var currentSite: String = "zho"
            private set
        var currentLanguage: String = "zho"
            private set
        /**
         * Read once, when the companion is first loaded; later login changes reach this field only
         * through initCaptchaEnv.
         */
        var token: String? = DBAccessor.getInstance().getUserAccessor().userToken
            private set
        var systemCode: String? = "62"
            private set

        /**
         * 初始化环境
         */
        @JvmStatic
        fun initCaptchaEnv(
            env: String?,
            site: String,
            language: String,
            token: String? = DBAccessor.getInstance().getUserAccessor().getUserToken(),
            systemCode: String? = "62"
        ) {
            Log.i("滑块", "initCapt开始")
            // An empty site or language falls back to "zho", e.g. initCaptchaEnv(env, "", "", ...)
            // leaves both at "zho".
            currentSite = if (site.isNotEmpty()) site else "zho"
            currentLanguage = if (language.isNotEmpty()) language else "zho"
            // The parameters shadow the companion properties, so this.token and this.systemCode
            // are needed to write the fields. The default argument re-reads the stored user token
            // at call time, unlike the initial value above.
            this.token = token
            this.systemCode = systemCode

            // The test uses the raw site argument, so only the exact value "sg" rebuilds the
            // network client, using the base URL for currentSite and env. Any other site leaves
            // SwipeCaptchaNetClient as it was.
            if (site == "sg") {
                SwipeCaptchaNetClient.initEnv(
                    FetchManager.getInstance().createClient(
                        CaptchaConstants.getBaseUrl(
                            currentSite,
                            env
                        )
                    )
                )
            }
        }
    }

    // 正在加载弹框
    private val loadingDialog by lazy {
        HMUILoadingDialog.Builder(mActivity).setMessage(
            CaptchaTextManager.getLoadingText(
                currentLanguage
            )
        ).build().apply {
            setCanceledOnTouchOutside(false)
            setCancelable(true)
        }
    }

    private fun hideLoading() {
        if (SwipeCaptchaUtils.checkActivityClose(mActivity)) return
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    private fun showLoading() {
        if (SwipeCaptchaUtils.checkActivityClose(mActivity)) return
        if (!loadingDialog.isShowing) {
            loadingDialog.show()
        }
    }

    // 本地记录的挂起次数
    private var hangUpTime = HangUpModeUtils.getHangUpTimes(mActivity)

    // 注册生命周期观察者
    init {
        // A ComponentActivity already has a lifecycle, so this observer is added to it directly
        // and cancelRequest fires on its ON_DESTROY.
        if (mActivity is ComponentActivity) {
            mActivity.lifecycle.addObserver(this)
        } else {
            // 安全处理非 ComponentActivity 的情况
            val lifecycleOwner = object : androidx.lifecycle.LifecycleOwner {
                // Registry owned by this stand-alone owner; it only moves when the application
                // callbacks below push events into it.
                private val lifecycleRegistry =
                    androidx.lifecycle.LifecycleRegistry(this)

                override fun getLifecycle(): androidx.lifecycle.Lifecycle = lifecycleRegistry
            }
            // The owner is anonymous, so its registry is reached back through getLifecycle with a
            // cast before this observer is added.
            val lifecycleRegistry = lifecycleOwner.lifecycle as LifecycleRegistry
            lifecycleRegistry.addObserver(this)
            // Feeds Activity callbacks into the registry so a plain Activity also triggers
            // cancelRequest on destroy.
            registerActivityLifecycleCallbacks(lifecycleRegistry)
        }
    }

    /**
     * Registers on the Application because a plain Activity exposes no lifecycle of its own. The
     * callbacks fire for every Activity in the process, hence the identity filter in each method.
     */
    private fun registerActivityLifecycleCallbacks(registry: LifecycleRegistry) {
        mActivity.application.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Only events of the Activity this instance was built with move the registry;
                // other Activities are ignored.
                if (activity == mActivity) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
                }
            }

            override fun onActivityStarted(activity: Activity) {
                if (activity == mActivity) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
                }
            }

            override fun onActivityResumed(activity: Activity) {
                if (activity == mActivity) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
                }
            }

            override fun onActivityPaused(activity: Activity) {
                if (activity == mActivity) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
            }

            override fun onActivityStopped(activity: Activity) {
                if (activity == mActivity) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            // After ON_DESTROY is delivered the callback unregisters itself, so the Application
            // stops holding this object and the destroyed Activity.
            override fun onActivityDestroyed(activity: Activity) {
                if (activity == mActivity) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    mActivity.application.unregisterActivityLifecycleCallbacks(this)
                }
            }
        })
    }

    /**
     * Runs on ON_DESTROY from either lifecycle source above.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancelRequest() {
        coroutine.cancel()
    }

    /**
     * 验证结果分发
     */
    private fun dispatchVerifyResult(
        captchaId: String,
        challenge: String,
        type: String,
        retryTime: Int,
        startTime: Long,
        listener: GeetestSwipeCaptchaListener?,
        isCancelAndTimeout: Ref.BooleanRef,
        scene: String?,
        reqId: String?,
        sid: String?,
        hidden: Boolean,
        isSuccess: Boolean,
        result: String?
    ) {
        // Logs page event 3 on every slider result before the timeout check, so it appears for
        // both timed-out and in-time results.
        HangUpModeUtils.CaptchaUbt(
            mActivity, GeeCaptchaPageEvent(), "3", "$challenge", "滑块弹出"
        )
        // Elapsed time in whole seconds, truncated by Long division. Example: startTime 10,900 ms
        // ago gives 10, and with retryTime 10 the test below is false, so the result is still
        // processed; 11,000 ms gives 11 and times out.
        val diffTime = (System.currentTimeMillis() - startTime) / 1000
        // Once elapsed time exceeds retryTime, the listener gets error 101 with a localized
        // message and the slider output is discarded.
        if (diffTime.toInt() > retryTime) {
            listener?.onFail(
                101,
                SwipeCaptchaConst.getErrorMessage(
                    currentLanguage, 101
                ),
                CaptchaResult(null, null, retryTime, type)
            )
            // Set before cancel so the failure callback that the cancel can trigger sees the flag
            // and returns without reporting a second error.
            isCancelAndTimeout.element = true

            gtCaptcha4Client?.cancel()

            HangUpModeUtils.CaptchaOutUbt(
                mActivity,
                GeeCaptchaPageOutEvent(),
                "6",
                "$challenge",
                "触发超时逻辑 Code: 101"
            )
            return
        }

        if (isSuccess) {
            // Parses the SDK success payload. JSONObject.get throws JSONException if any of the
            // four keys below is absent.
            val jsonObject = JSONObject(result)
            val lot_number = jsonObject["lot_number"].toString()
            val captcha_output = jsonObject["captcha_output"].toString()
            val pass_token = jsonObject["pass_token"].toString()
            val gen_time = jsonObject["gen_time"].toString()

            HangUpModeUtils.CaptchaUbt(
                mActivity, GeeCaptchaPageEvent(), "4", "$challenge", "开始校验参数"
            )

            // Second check on the server with the slider's four output values plus the challenge.
            // Success reports captchaId and challenge. Failure reports null for both, with the
            // server's code.
            SwipeCaptchaHelper.checkGeetestCaptcha(
                mActivity,
                coroutine,
                type,
                scene,
                token,
                reqId,
                sid,
                lot_number,
                captcha_output,
                pass_token,
                gen_time,
                challenge,
                systemCode,
                hidden,
                onSuccess = { code, message ->
                    listener?.onSuccess(
                        CaptchaResult(captchaId, challenge, retryTime, type, code)
                    )
                    HangUpModeUtils.CaptchaOutUbt(
                        mActivity,
                        GeeCaptchaPageOutEvent(),
                        "5",
                        "$challenge",
                        "滑块成功"
                    )
                },
                onFailed = { code, message ->
                    listener?.onFail(
                        code,
                        message,
                        CaptchaResult(null, null, retryTime, type, code)
                    )
                    when (code) {
                        // Codes 1031, 1032 and 1033 each log their own page-out event; any other
                        // failure code only reaches the listener.
                        1031 -> {
                            HangUpModeUtils.CaptchaOutUbt(
                                mActivity,
                                GeeCaptchaPageOutEvent(),
                                "9",
                                "$challenge",
                                "校验参数数据为空 Code: 1031"
                            )
                        }

                        1032 -> {
                            HangUpModeUtils.CaptchaOutUbt(
                                mActivity,
                                GeeCaptchaPageOutEvent(),
                                "10",
                                "$challenge",
                                "校验参数失败 Code: 1032"
                            )
                        }

                        1033 -> {
                            HangUpModeUtils.CaptchaOutUbt(
                                mActivity,
                                GeeCaptchaPageOutEvent(),
                                "11",
                                "$challenge",
                                "校验函数调用失败 Code: 1033"
                            )
                        }
                    }
                }
            )
        } else {
            // When the SDK reports isSuccess false, this branch logs page-out event 8 and makes no
            // listener call.
            HangUpModeUtils.CaptchaOutUbt(
                mActivity,
                GeeCaptchaPageOutEvent(),
                "8",
                "$challenge",
                "滑块验证失败 Code: 103"
            )
        }
    }

    /**
     * 被动接入：风控接口获取启动自动显示滑块
     *
     * @param sid        被动接入时传
     * @param reqId      请求标识
     * @param listener   滑块使用状态回调
     */
    fun showCaptcha(
        sid: String?,
        reqId: String?,
        listener: GeetestSwipeCaptchaListener?
    ) {
        // Passive entry: scene is null, and sid and reqId identify the request that asked for the
        // captcha.
        Log.i(TAG, "被动接入——showCaptcha开始")
        showGeetestCaptcha(null, sid, reqId, listener)
    }

    /**
     * 主动接入：正常启动自行调用显示滑块
     *
     * @param scene      业务场景标识
     * @param listener   滑块使用状态回调
     */
    fun showCaptchaWithScene(scene: String?, listener: GeetestSwipeCaptchaListener?) {
        // Active entry: only the scene is sent, and sid and reqId are null.
        Log.i(TAG, "主动接入——showCaptchaWithScene开始")
        showGeetestCaptcha(scene, null, null, listener)
    }

    /**
     * 统一处理滑块验证
     * 被动接入的业务场景和主动接入的业务场景需要获取对应参数
     */
    public fun showGeetestCaptcha(
        scene: String?,
        sid: String?,
        reqId: String?,
        listener: GeetestSwipeCaptchaListener?
    ) {
        // Events 1 and 2 are logged with an empty challenge because none exists until
        // initGeetestCaptcha returns one.
        HangUpModeUtils.CaptchaUbt(mActivity, GeeCaptchaPageEvent(), "1", "", "调用滑块SDK")
        HangUpModeUtils.CaptchaUbt(
            mActivity, GeeCaptchaPageEvent(), "2", "", "获取启动参数"
        )

        hangUpTime = HangUpModeUtils.getHangUpTimes(mActivity)

        // Fetches start parameters with the current companion token and language. onSuccess
        // receives captchaId, type, challenge, retryTime and hidden. onFailed receives code,
        // message and challenge.
        SwipeCaptchaHelper.initGeetestCaptcha(
            mContext = mActivity,
            coroutine = coroutine,
            currentScene = scene,
            currentToken = token,
            currentSid = sid,
            currentReqId = reqId,
            currentLanguage = currentLanguage,
            onSuccess = { captchaId, type, challenge, retryTime, hidden ->
                if (hidden) {
                    // When hidden is true no slider is shown. The server is asked to check the
                    // challenge alone, with all four slider fields null, and success logs page-out
                    // event 14.
                    SwipeCaptchaHelper.checkGeetestCaptcha(
                        mActivity,
                        coroutine,
                        type,
                        scene,
                        token,
                        reqId,
                        sid,
                        null,
                        null,
                        null,
                        null,
                        challenge,
                        systemCode,
                        hidden,
                        onSuccess = { code, message ->
                            listener?.onSuccess(
                                CaptchaResult(null, challenge, retryTime, type, code)
                            )
                            HangUpModeUtils.CaptchaOutUbt(
                                mActivity,
                                GeeCaptchaPageOutEvent(),
                                "14",
                                "",
                                "滑块服务降级 Code: 105"
                            )
                        },
                        onFailed = { code, message ->
                            listener?.onFail(
                                code,
                                message,
                                CaptchaResult(null, challenge, retryTime, type, code)
                            )
                            when (code) {
                                1031 -> {
                                    HangUpModeUtils.CaptchaOutUbt(
                                        mActivity,
                                        GeeCaptchaPageOutEvent(),
                                        "9",
                                        "$challenge",
                                        "校验参数数据为空 Code: 1031"
                                    )
                                }

                                1032 -> {
                                    HangUpModeUtils.CaptchaOutUbt(
                                        mActivity,
                                        GeeCaptchaPageOutEvent(),
                                        "10",
                                        "$challenge",
                                        "校验参数失败 Code: 1032"
                                    )
                                }

                                1033 -> {
                                    HangUpModeUtils.CaptchaOutUbt(
                                        mActivity,
                                        GeeCaptchaPageOutEvent(),
                                        "11",
                                        "$challenge",
                                        "校验函数调用失败 Code: 1033"
                                    )
                                }
                            }
                        })
                } else {
                    // The timer starts before the client is built, so SDK loading time counts
                    // toward the retryTime limit checked in dispatchVerifyResult.
                    val startTime = System.currentTimeMillis()
                    if (SwipeCaptchaUtils.checkActivityClose(mActivity)) return@initGeetestCaptcha
                    // A fresh flag for each attempt, shared by this attempt's success and failure
                    // listeners so a timeout cancel is not reported twice.
                    val isCancelAndTimeout = Ref.BooleanRef().apply { element = false }
                    // Builds the client, stores it for later cancel, attaches listeners and starts
                    // verification with verifyWithCaptcha, which must come last after the
                    // listeners are set.
                    gtCaptcha4Client = CaptchaUtils.newGTCaptcha4Client(
                        mActivity, captchaId, type, currentLanguage
                    ).addOnSuccessListener { isSuccess, result ->
                        dispatchVerifyResult(
                            captchaId,
                            challenge,
                            type,
                            retryTime,
                            startTime,
                            listener,
                            isCancelAndTimeout,
                            scene,
                            reqId,
                            sid,
                            hidden,
                            isSuccess,
                            result
                        )
                    }
                        .addOnFailureListener { errorInfo ->
                            // 超时主动取消触发的失败回调不再处理
                            if (isCancelAndTimeout.element) {
                                // The flag is cleared after the single ignored failure, so a later
                                // failure on the same client is handled normally.
                                isCancelAndTimeout.element = false
                                return@addOnFailureListener
                            }
                            // The SDK error payload must be JSON with a string "code"; getString
                            // throws JSONException if the key is missing.
                            val jsonObject = JSONObject(errorInfo)
                            val errorCode = jsonObject.getString("code")
                            when (errorCode) {
                                "-14460" -> {
                                    // SDK code "-14460" is reported as error 104 with a localized
                                    // message, an empty challenge and page-out event 13.
                                    listener?.onFail(
                                        104,
                                        SwipeCaptchaConst.getErrorMessage(
                                            currentLanguage, 104
                                        ),
                                        CaptchaResult(captchaId, "", retryTime, type),
                                    )

                                    HangUpModeUtils.CaptchaOutUbt(
                                        mActivity,
                                        GeeCaptchaPageOutEvent(),
                                        "13",
                                        "$challenge",
                                        "滑块被关闭 Code: 104"
                                    )
                                }

                                else -> {
                                    // Any other SDK error falls back to a server check of the
                                    // challenge alone, with the four slider fields null. Its
                                    // success and failure are reported like the normal path.
                                    SwipeCaptchaHelper.checkGeetestCaptcha(
                                        mActivity,
                                        coroutine,
                                        type,
                                        scene,
                                        token,
                                        reqId,
                                        sid,
                                        null,
                                        null,
                                        null,
                                        null,
                                        challenge,
                                        systemCode,
                                        hidden,
                                        onSuccess = { code, message ->
                                            listener?.onSuccess(
                                                CaptchaResult(captchaId, challenge, retryTime, type, code)
                                            )
                                            HangUpModeUtils.CaptchaOutUbt(
                                                mActivity,
                                                GeeCaptchaPageOutEvent(),
                                                "5",
                                                "$challenge",
                                                "滑块成功"
                                            )
                                        },
                                        onFailed = { code, message ->
                                            listener?.onFail(
                                                code,
                                                message,
                                                CaptchaResult(null, null, retryTime, type, code)
                                            )
                                            when (code) {
                                                1031 -> {
                                                    HangUpModeUtils.CaptchaOutUbt(
                                                        mActivity,
                                                        GeeCaptchaPageOutEvent(),
                                                        "9",
                                                        "$challenge",
                                                        "校验参数数据为空 Code: 1031"
                                                    )
                                                }

                                                1032 -> {
                                                    HangUpModeUtils.CaptchaOutUbt(
                                                        mActivity,
                                                        GeeCaptchaPageOutEvent(),
                                                        "10",
                                                        "$challenge",
                                                        "校验参数失败 Code: 1032"
                                                    )
                                                }

                                                1033 -> {
                                                    HangUpModeUtils.CaptchaOutUbt(
                                                        mActivity,
                                                        GeeCaptchaPageOutEvent(),
                                                        "11",
                                                        "$challenge",
                                                        "校验函数调用失败 Code: 1033"
                                                    )
                                                }
                                            }
                                        })

                                    // Page-out event 12 is logged unconditionally right after the
                                    // fallback check is started, whatever that check later
                                    // returns.
                                    HangUpModeUtils.CaptchaOutUbt(
                                        mActivity,
                                        GeeCaptchaPageOutEvent(),
                                        "12",
                                        "$challenge",
                                        "滑块验证异常 Code: 1034"
                                    )
                                }
                            }
                        }.addOnWebViewShowListener {
                        }.verifyWithCaptcha()
                }
            },
            onFailed = { code, message, challenge ->
                if (SwipeCaptchaUtils.checkActivityClose(mActivity)) return@initGeetestCaptcha
                if (code == 102 || code == 106) {
                    // 是否超过总上限
                    if (HangUpModeUtils.hasReachedMaxToday(mActivity)) {
                        // At the daily maximum the counter is reset and the caller gets onSuccess
                        // with riskStatus 1051 and the challenge as seccode instead of an error.
                        // Only codes 102 and 106 are handled in this callback.
                        HangUpModeUtils.clearHangUpTimes(mActivity)
                        listener?.onSuccess(
                            CaptchaResult(
                                seccode = challenge,
                                riskStatus = 1051
                            )
                        )

                        HangUpModeUtils.CaptchaOutUbt(
                            mActivity,
                            GeeCaptchaPageOutEvent(),
                            "15",
                            "",
                            "滑块前端宕机 Code: 1051"
                        )
                    } else {
                        // 未达上限，记录一次并继续走后面流程
                        HangUpModeUtils.addHangUpTimes(mActivity)
                        // Below the maximum, the counter was just incremented, and the
                        // two-argument onFail passes the init failure through, followed by
                        // page-out event 7 for 102 or 16 for 106.
                        listener?.onFail(code, message)
                        when (code) {
                            102 -> {
                                HangUpModeUtils.CaptchaOutUbt(
                                    mActivity,
                                    GeeCaptchaPageOutEvent(),
                                    "7",
                                    "",
                                    "启动参数获取失败 Code: 102"
                                )
                            }

                            106 -> {
                                HangUpModeUtils.CaptchaOutUbt(
                                    mActivity,
                                    GeeCaptchaPageOutEvent(),
                                    "16",
                                    "",
                                    "参数获取失败 Code: 106"
                                )
                            }
                        }
                    }
                }
            })
    }
}
