/*
 * Wraps two captcha flows for a FragmentActivity. One is a slider whose images come from
 * SwipeCaptchaHelper and appear in a SwipeCaptchaDialogFragment; the other is a GeeTest flow
 * driven through GTCaptcha4Client. The slider path runs show, then the loading dialog, the image
 * fetch, showSwipeCaptchaDialog, the user's drag and checkSwipeCaptcha, and code 2003 loops back
 * through refreshSwipeCaptcha into show. The GeeTest path fetches start parameters, then either
 * verifies on the server directly or opens the SDK widget first and verifies its output. Both
 * paths share one CoroutineSupport that is cancelled when the activity is destroyed, and most
 * callbacks bail out through checkActivityClose.
 */
package com.cytavel.swipecaptchaimpl

import kotlinx.coroutines.cancel
import android.graphics.Bitmap
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.geetest.captcha.GTCaptcha4Client
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.FetchManager
import com.cytavel.swipecaptcha.view.SwipeCaptchaView
import com.cytavel.swipecaptchaimpl.constant.CaptchaConstants
import com.cytavel.swipecaptchaimpl.constant.SwipeCaptchaConst
import com.cytavel.swipecaptchaimpl.constant.languages.CaptchaTextManager
import com.cytavel.swipecaptchaimpl.listener.GeetestSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListenerV2
import com.cytavel.swipecaptchaimpl.model.entity.CaptchaResult
import com.cytavel.swipecaptchaimpl.net.SwipeCaptchaNetClient
import com.cytavel.swipecaptchaimpl.ubt.event.GeeCaptchaPageEvent
import com.cytavel.swipecaptchaimpl.ubt.event.GeeCaptchaPageOutEvent
import com.cytavel.swipecaptchaimpl.utils.CaptchaUtils
import com.cytavel.swipecaptchaimpl.utils.HangUpModeUtils
import com.cytavel.swipecaptchaimpl.utils.HangUpModeUtils.Companion.CaptchaOutUbt
import com.cytavel.swipecaptchaimpl.utils.HangUpModeUtils.Companion.CaptchaUbt
import com.cytavel.swipecaptchaimpl.utils.SwipeCaptchaHelper
import com.cytavel.swipecaptchaimpl.utils.SwipeCaptchaUtils.Companion.checkActivityClose
import com.cytavel.swipecaptchaimpl.utils.SwipeCaptchaUtils.Companion.isNetConnected
import com.cytavel.swipecaptchaimpl.view.SwipeCaptchaDialogFragment
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import org.json.JSONObject

/**
 * Registers itself on the activity lifecycle at construction, so one instance lives as long as its
 * activity; fingerPrintHash is passed unchanged to every slider fetch and check request.
 */
class HelloSwipeCaptcha @JvmOverloads constructor(
    private val mActivity: FragmentActivity,
    private val fingerPrintHash: String? = null
) : LifecycleObserver {

    /**
     * Kept in a field so the timeout branch inside its own success listener can call cancel() on
     * the running client.
     */
    private var gtCaptcha4Client: GTCaptcha4Client? = null
    /**
     * The single observer currently attached to the dialog fragment's lifecycle; it is swapped on
     * every showSwipeCaptchaDialog so only the latest bitmaps and listeners get bound.
     */
    private var captchaObserver: LifecycleEventObserver? = null
    /**
     * Phone from the latest show call, reused by checkSwipeCaptcha and by refreshSwipeCaptcha when
     * it re-enters show.
     */
    private var phone: String? = null
    private val TAG = "HelloSwipeCaptchaxxxx"
    /**
     * Scope for every SwipeCaptchaHelper request made by this instance; cancelRequest cancels it
     * in one call on ON_DESTROY.
     */
    private val coroutine: CoroutineSupport by lazy { CoroutineSupport() }
    /**
     * Read at construction and read again at the start of each showGeetestCaptcha call.
     */
    private var hangUpTime = HangUpModeUtils.getHangUpTimes(mActivity)

    /**
     * One fragment instance is reused for every display and refresh; the isAdded checks stop it
     * being shown or dismissed twice.
     */
    private val swipeCaptchaFragment: SwipeCaptchaDialogFragment by lazy {
        SwipeCaptchaDialogFragment()
    }

    /**
     * Built on first use, so its message uses the language current at that moment; a later
     * initCaptchaEnv call does not change the text of an already built dialog. Back press can
     * cancel it, an outside touch cannot.
     */
    private val loadingDialog: HMUILoadingDialog by lazy {
        HMUILoadingDialog.Builder(mActivity)
            .setMessage(CaptchaTextManager.getLoadingText(currentLanguage))
            .build()
            .apply {
                setCanceledOnTouchOutside(false)
                setCancelable(true)
            }
    }

    /**
     * Without this registration the ON_DESTROY handler would never run and requests could call
     * back into a destroyed activity.
     */
    init {
        //添加生命周期观察者，页面销毁时取消请求
        mActivity.lifecycle.addObserver(this)
    }

    companion object {
        /**
         * Defaults stay in effect until initCaptchaEnv is called; the setters are private, so that
         * method is the only way to change them.
         */
        var currentSite: String = "zho"
            private set
        var currentLanguage: String = "zho"
            private set
        /**
         * Read from the user accessor once, when the companion is first initialised, and replaced
         * whenever initCaptchaEnv runs.
         */
        var token: String? = DBAccessor.getInstance().getUserAccessor().getUserToken()
            private set
        var systemCode: String? = "62"
            private set

        /**
         * 初始化滑块SDK配置
         * @param site：站点编码
         * @param language：语言编码
         * @param systemCode：系统编码
         */
        @JvmStatic
        fun initCaptchaEnv(
            env: String?, site: String,
            language: String,
            token: String? = DBAccessor.getInstance().getUserAccessor().getUserToken(),
            systemCode: String? = "62"
        ) {
            // Sets the shared site, language, token and system code; a blank site or language
            // falls back to "zho", while token and systemCode are stored as given, null included.
            Log.i("滑块", "initCapt开始")
            // For example, site "" gives currentSite "zho", while site "sg" is kept as it is.
            currentSite = when {
                site.isNotEmpty() -> site
                else -> "zho"
            }
            currentLanguage = when {
                language.isNotEmpty() -> language
                else -> "zho"
            }
            this.token = token
            this.systemCode = systemCode
            //sg站点使用对应站点的host
            if (site == "sg") {
                // Only the "sg" site replaces the network client, with one built from the base URL
                // for that site and env; the test uses the raw site, so an empty site never
                // reaches this branch and other sites keep whatever client was already set.
                SwipeCaptchaNetClient.initEnv(
                    FetchManager.getInstance().createClient(CaptchaConstants.getBaseUrl(currentSite, env))
                )
            }
        }
    }

    /**
     * Runs through the annotation-based lifecycle callback; cancelling the shared scope stops
     * pending fetch and check requests, so their callbacks do not fire after destroy.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancelRequest(){
        coroutine.cancel()
    }

    /**
     * 显示滑块验证，对外接口
     * @param listener：回调接口实例
     */
    fun show(listener: OnSwipeCaptchaListener?) {
        // Shortcut with no phone; it delegates down the overload chain to the three-argument
        // version with captchaId null.
        show(null, listener)
    }

    /**
     * 显示滑块验证，对外接口
     * @param phone：手机号可为空
     * @param listener：回调接口实例
     */
    fun show(phone: String?, listener: OnSwipeCaptchaListener?) {
        show(phone, null, listener)
    }

    /**
     * Returns at once if the activity is closing, before any loading dialog appears. Otherwise it
     * shows loading and fetches the background image, the slice image and the slice's Y offset for
     * captchaId.
     */
    fun show(phone: String?, captchaId: String?, listener: OnSwipeCaptchaListener?) {
        if (checkActivityClose(mActivity)) return
        this.phone = phone
        showLoading()

        SwipeCaptchaHelper.getSwipeCaptcha(mActivity, coroutine, phone, fingerPrintHash, captchaId, { bgBitmap, swipeBitmap, locationY ->
            if (checkActivityClose(mActivity)) return@getSwipeCaptcha
            // Loading is hidden before the dialog opens, so the two never show at the same time.
            hideLoading()
            showSwipeCaptchaDialog(bgBitmap, swipeBitmap, locationY, listener)
        }, { code, msg ->
            if (checkActivityClose(mActivity)) return@getSwipeCaptcha
            hideLoading()
            // The dialog is dismissed after notifying the caller; this matters when a refresh
            // fails while the dialog is still open.
            listener?.onFail(code, msg)
            dismissSwipeCaptchaDialog()
        })
    }

    /**
     * 显示滑块验证，对外接口
     * @param listener：回调接口实例
     */
    fun showPositiveV2(listener: OnSwipeCaptchaListenerV2?) {
        // Despite the name, this only routes a V2 listener into the V2 show with no phone and no
        // captchaId.
        show(null, null, listener)
    }

    /**
     * Same flow as the V1 show, except the dialog receives only the V2 listener and fetch failures
     * report a null captchaId.
     */
    fun show(phone: String?, captchaId: String?, listener: OnSwipeCaptchaListenerV2?) {
        if (checkActivityClose(mActivity)) return
        this.phone = phone
        showLoading()
        SwipeCaptchaHelper.getSwipeCaptcha(mActivity, coroutine, phone, fingerPrintHash, captchaId, { bgBitmap, swipeBitmap, locationY ->
            if (checkActivityClose(mActivity)) return@getSwipeCaptcha
            hideLoading()
            showSwipeCaptchaDialog(bgBitmap, swipeBitmap, locationY, null, listener)
        }, { code, msg ->
            if (checkActivityClose(mActivity)) return@getSwipeCaptcha
            hideLoading()
            listener?.onFail(code, msg, null)
            dismissSwipeCaptchaDialog()
        })
    }

    /**
     * 启动极验滑块验证，结果通过listener回调
     */
    fun showGeetestCaptcha(scene: String?, sid: String?, reqId: String?, listener: GeetestSwipeCaptchaListener?) {
        // Records the two start events in tracking before reading the current hang-up count.
        CaptchaUbt(mActivity, GeeCaptchaPageEvent(), "1", "", "调用滑块SDK")
        CaptchaUbt(mActivity, GeeCaptchaPageEvent(), "2", "", "获取启动参数")
        hangUpTime = HangUpModeUtils.getHangUpTimes(mActivity)
        // The first callback receives captchaId, riskType, challenge, retryTimes and swipeMode;
        // the second receives code, message and challenge when the start parameters cannot be
        // obtained.
        SwipeCaptchaHelper.initGeetestCaptcha(
            mActivity,
            coroutine,
            scene,
            HelloGeeCaptcha.token,
            sid,
            reqId,
            HelloGeeCaptcha.currentLanguage,
            { captchaId, riskType, chanllenge, retryTimes, swipeMode ->
                //无需弹出滑块，直接校验
                if (swipeMode) {
                    // When swipeMode is true no widget opens; the server check gets null for all
                    // four widget fields, and success is reported with a null captchaId and logged
                    // as tracking code 105.
                    SwipeCaptchaHelper.checkGeetestCaptcha(
                        mActivity,
                        coroutine,
                        riskType,
                        scene,
                        HelloGeeCaptcha.token,
                        reqId,
                        sid,
                        null,
                        null,
                        null,
                        null,
                        chanllenge,
                        HelloGeeCaptcha.systemCode,
                        swipeMode,
                        { successCode, _ ->
                            listener?.onSuccess(CaptchaResult(captchaId = null, challenge = chanllenge, retryTimes = retryTimes, riskType = riskType, code = successCode))
                            CaptchaOutUbt(mActivity, GeeCaptchaPageOutEvent(), "14", "", "滑块服务降级 Code: 105")
                        },
                        //校验失败回调
                        { code, msg ->
                            listener?.onFail(code, msg, CaptchaResult(captchaId = null, challenge = chanllenge, retryTimes = retryTimes, riskType = riskType, code = code))
                            // Only codes 1031, 1032 and 1033 produce a tracking event; any other
                            // failure code reaches the listener alone.
                            if (code == 1031) {
                                CaptchaOutUbt(mActivity, GeeCaptchaPageOutEvent(), "9", chanllenge, "校验参数数据为空 Code: 1031")
                            } else if (code == 1032) {
                                CaptchaOutUbt(mActivity, GeeCaptchaPageOutEvent(), "10", chanllenge, "校验参数失败 Code: 1032")
                            } else if (code == 1033) {
                                CaptchaOutUbt(mActivity, GeeCaptchaPageOutEvent(), "11", chanllenge, "校验函数调用失败 Code: 1033")
                            }
                        }
                    )
                } else {
                    // Taken before the widget is built, so costTime covers the time from widget
                    // creation until the SDK reports a result.
                    val startTime = System.currentTimeMillis()
                    if (checkActivityClose(mActivity)) return@initGeetestCaptcha
                    // Lets the failure listener ignore the failure that gtCaptcha4Client.cancel()
                    // triggers after a timeout, so the caller gets error 101 and nothing else.
                    var isTimeoutCancelled = false
                    //初始化Gt4Client
                    gtCaptcha4Client = CaptchaUtils.newGTCaptcha4Client(mActivity, captchaId, riskType, HelloGeeCaptcha.currentLanguage)
                        .addOnSuccessListener { success, response ->
                            CaptchaUbt(mActivity, GeeCaptchaPageEvent(), "3", chanllenge, "滑块弹出")
                            // Whole seconds, rounded down: 7500 ms gives 7, and with retryTimes 5
                            // that is over the limit and yields error 101. Exactly 5 seconds does
                            // not time out because the test is strictly greater.
                            val costTime = ((System.currentTimeMillis() - startTime) / 1000).toInt()
                            if (costTime > retryTimes) {
                                listener?.onFail(
                                    101,
                                    SwipeCaptchaConst.getErrorMessage(HelloGeeCaptcha.currentLanguage, 101),
                                    CaptchaResult(captchaId = null, challenge = null, retryTimes = retryTimes, riskType = riskType)
                                )
                                isTimeoutCancelled = true
                                gtCaptcha4Client?.cancel()
                                CaptchaOutUbt(mActivity, GeeCaptchaPageOutEvent(), "6", chanllenge, "触发超时逻辑 Code: 101")
                            } else if (success) {
                                // Reads four string fields from the widget's success JSON and
                                // passes them, in this order, into the four widget slots of the
                                // server check.
                                val result = JSONObject(response)
                                val validate = result["lot_number"].toString()
                                val csse = result["captcha_output"].toString()
                                val data = result["pass_token"].toString()
                                val authType = result["gen_time"].toString()
                                //校验参数之前打点
                                CaptchaUbt(mActivity, GeeCaptchaPageEvent(), "4", chanllenge, "开始校验参数")

                                // Server-side verification of the widget output; on success the
                                // result carries the real captchaId, while failures send null
                                // captchaId and challenge.
                                SwipeCaptchaHelper.checkGeetestCaptcha(
                                    mActivity,
                                    coroutine,
                                    riskType,
                                    scene,
                                    HelloGeeCaptcha.token,
                                    reqId,
                                    sid,
                                    validate,
                                    csse,
                                    data,
                                    authType,
                                    chanllenge,
                                    HelloGeeCaptcha.systemCode,
                                    swipeMode,
                                    { successCode, _ ->
                                        listener?.onSuccess(CaptchaResult(captchaId = captchaId, challenge = chanllenge, retryTimes = retryTimes, riskType = riskType, code = successCode))
                                        CaptchaOutUbt(mActivity, GeeCaptchaPageOutEvent(), "5", chanllenge, "滑块成功")
                                    },
                                    //校验失败回调
                                    { code, msg ->
                                        listener?.onFail(code, msg, CaptchaResult(captchaId = null, challenge = null, retryTimes = retryTimes, riskType = riskType, code = code))
                                        if (code == 1031) {
                                            CaptchaOutUbt(mActivity, GeeCaptchaPageOutEvent(), "9", chanllenge, "校验参数数据为空 Code: 1031")
                                        } else if (code == 1032) {
                                            CaptchaOutUbt(mActivity, GeeCaptchaPageOutEvent(), "10", chanllenge, "校验参数失败 Code: 1032")
                                        } else if (code == 1033) {
                                            CaptchaOutUbt(mActivity, GeeCaptchaPageOutEvent(), "11", chanllenge, "校验函数调用失败 Code: 1033")
                                        }
                                    }
                                )
                            } else {
                                // A non-success result from the widget only records tracking code
                                // 103; the listener is not called on this branch.
                                CaptchaOutUbt(mActivity, GeeCaptchaPageOutEvent(), "8", chanllenge, "滑块验证失败 Code: 103")
                            }
                        }
                        .addOnFailureListener { captchaError ->
                            //超时取消引起的失败回调不再处理
                            if (isTimeoutCancelled) {
                                // Reset so that any later failure from the same client is handled
                                // normally.
                                isTimeoutCancelled = false
                                return@addOnFailureListener
                            }
                            // The error is parsed as JSON; the JSON library throws if the text is
                            // not JSON or has no "code" field.
                            val response = JSONObject(captchaError)
                            val code = response.getString("code")
                            // "-14460" is handled as the user closing the widget and is reported
                            // as 104 with an empty challenge, without a server check.
                            if (code == "-14460") {//滑块被关闭
                                listener?.onFail(
                                    104,
                                    SwipeCaptchaConst.getErrorMessage(HelloGeeCaptcha.currentLanguage, 104),
                                    CaptchaResult(captchaId = captchaId, challenge = "", retryTimes = retryTimes, riskType = riskType)
                                )
                                CaptchaOutUbt(mActivity, GeeCaptchaPageOutEvent(), "13", chanllenge, "滑块被关闭 Code: 104")
                            } else {
                                // Any other SDK error still falls back to a server check with null
                                // widget fields, so the outcome depends on the server rather than
                                // on the widget.
                                SwipeCaptchaHelper.checkGeetestCaptcha(
                                    mActivity, coroutine, riskType, scene, HelloGeeCaptcha.token, reqId, sid, null, null, null, null, chanllenge, HelloGeeCaptcha.systemCode, swipeMode,
                                    { successCode, _ ->
                                        listener?.onSuccess(CaptchaResult(captchaId = captchaId, challenge = chanllenge, retryTimes = retryTimes, riskType = riskType, code = successCode))
                                        CaptchaOutUbt(mActivity, GeeCaptchaPageOutEvent(), "5", chanllenge, "滑块成功")
                                    },
                                    //校验失败回调
                                    { code, msg ->
                                        listener?.onFail(
                                            code, msg, CaptchaResult(captchaId = null, challenge = null, retryTimes = retryTimes, riskType = riskType, code = code)
                                        )
                                        if (code == 1031) {
                                            CaptchaOutUbt(mActivity, GeeCaptchaPageOutEvent(), "9", chanllenge, "校验参数数据为空 Code: 1031")
                                        } else if (code == 1032) {
                                            CaptchaOutUbt(mActivity, GeeCaptchaPageOutEvent(), "10", chanllenge, "校验参数失败 Code: 1032")
                                        } else if (code == 1033) {
                                            CaptchaOutUbt(mActivity, GeeCaptchaPageOutEvent(), "11", chanllenge, "校验函数调用失败 Code: 1033")
                                        }
                                    })

                                // Recorded right after the check is launched, so tracking code
                                // 1034 is logged before the check result arrives.
                                CaptchaOutUbt(mActivity, GeeCaptchaPageOutEvent(), "12", chanllenge, "滑块验证异常 Code: 1034")
                            }
                        }
                        .addOnWebViewShowListener { }
                        //启动验证码
                        .verifyWithCaptcha()
                }
            },
            { code, msg, chanllenge ->
                if (checkActivityClose(mActivity)) return@initGeetestCaptcha
                // Only codes 102 and 106 are handled; any other start failure returns without
                // notifying the listener.
                if ((code == 102 || code == 106)) {
                    //当日启动参数获取失败次数已达上限时按前端宕机处理
                    if (HangUpModeUtils.hasReachedMaxToday(mActivity)) {
                        // Once the daily limit is reached, the counter is cleared and the caller
                        // gets success with code 1051 instead of a failure.
                        HangUpModeUtils.clearHangUpTimes(mActivity)
                        listener?.onSuccess(CaptchaResult(captchaId = null, challenge = chanllenge, retryTimes = null, riskType = null, code = 1051))
                        CaptchaOutUbt(mActivity, GeeCaptchaPageOutEvent(), "15", "", "滑块前端宕机 Code: 1051")
                    } else {
                        // Below the limit, each 102 or 106 failure adds one to the stored count,
                        // which moves the next call closer to the 1051 fallback.
                        HangUpModeUtils.addHangUpTimes(mActivity)
                        listener?.onFail(code, msg)
                        if (code == 102) {
                            CaptchaOutUbt(mActivity, GeeCaptchaPageOutEvent(), "7", "", "启动参数获取失败 Code: 102")
                        } else {
                            CaptchaOutUbt(mActivity, GeeCaptchaPageOutEvent(), "16", "", "参数获取失败 Code: 106")
                        }
                    }
                }
            }
        )
    }

    /**
     * 关闭滑块验证Dialog
     */
    private fun dismissSwipeCaptchaDialog() {
        // Calling dismiss() on a fragment that was never added is avoided; a closing activity
        // skips the dismiss entirely.
        if (checkActivityClose(mActivity)) return
        if (swipeCaptchaFragment.isAdded) {
            swipeCaptchaFragment.dismiss()
        }
    }

    /**
     * 显示滑块验证DialogFragment
     * @param bgPic:原图
     * @param slicePic:切片图
     * @param captchaListener：回调接口实例
     */
    private fun showSwipeCaptchaDialog(bgPic: Bitmap, slicePic: Bitmap, locationY: Int,
            captchaListener: OnSwipeCaptchaListener? = null, captchaListenerV2: OnSwipeCaptchaListenerV2? = null) {
        // Bitmaps and listeners are applied in an ON_START observer because the fragment's dialog
        // and its SwipeCaptchaView exist only once the fragment has started.
        if (checkActivityClose(mActivity)) return
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) {
                swipeCaptchaFragment.setOnSwipeCaptchListener(captchaListener)
                swipeCaptchaFragment.setOnSwipeCaptchaListenerV2(captchaListenerV2)
                swipeCaptchaFragment.dialog?.apply {
                    setCanceledOnTouchOutside(false)
                    setCancelable(false)
                    findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.apply {
                        // Returns from the observer lambda only, leaving the view unbound when the
                        // activity is closing.
                        if (checkActivityClose(mActivity)) return@LifecycleEventObserver
                        setBitmap(slicePic, bgPic)
                        createCaptcha(locationY)
                        // The dragged X position goes to the server check; the second callback
                        // value is ignored.
                        setOnCaptchaCallback { realX, _ ->
                            checkSwipeCaptcha(realX, captchaListener, captchaListenerV2)
                        }
                        setOnRefreshClickListener {
                            refreshSwipeCaptcha(captchaListener, captchaListenerV2)
                        }
                    }
                }
            }
        }
        // Removing the previous observer stops a refresh from stacking old bindings that would
        // rebind stale bitmaps on the next start.
        captchaObserver?.let { swipeCaptchaFragment.lifecycle.removeObserver(it) }
        captchaObserver = observer
        // A lifecycle observer added to an already started fragment receives the events up to its
        // current state, so during a refresh the new images bind at once even though show() is
        // skipped below.
        swipeCaptchaFragment.lifecycle.addObserver(observer)
        if (!swipeCaptchaFragment.isAdded) {
            swipeCaptchaFragment.show(mActivity.supportFragmentManager)
        }
    }

    /**
     * 提交滑块位置进行校验
     * @param x：滑块距离原点的x距离
     * @param captchaListener：回调接口实例
     */
    private fun checkSwipeCaptcha(x: Int, captchaListener: OnSwipeCaptchaListener?,
            captchaListenerV2: OnSwipeCaptchaListenerV2?) {
        if (checkActivityClose(mActivity)) return
        // When offline, both listener types get code 2000 with an empty message, and the dialog
        // closes without a request being sent.
        if (!isNetConnected(mActivity)) {
            captchaListener?.onFail(2000, "")
            captchaListenerV2?.onFail(2000, "", null)
            hideLoading()
            dismissSwipeCaptchaDialog()
            return
        }

        // Success dismisses the dialog before notifying; the V1 listener gets no result value,
        // while the V2 listener receives rvResult.
        SwipeCaptchaHelper.checkSwipeCaptcha(mActivity, coroutine, phone, fingerPrintHash, x, { rvResult ->
            if (checkActivityClose(mActivity)) return@checkSwipeCaptcha
            dismissSwipeCaptchaDialog()
            captchaListener?.onSuccess()
            captchaListenerV2?.onSuccess(rvResult)
            // The risk-control sid is force-updated only when a V2 listener is present.
            captchaListenerV2?.let {
                //V2校验成功后强制更新风控sid
                SwipeCaptchaHelper.forceUpdateRiskControlSid(mActivity.applicationContext)
            }
        }, { code, msg, captchaId ->
            if (checkActivityClose(mActivity)) return@checkSwipeCaptcha
            hideLoading()
            // Code 2003 keeps the dialog open, shows the check-error text and loads new images;
            // the listener is not told about this failure.
            if (code == 2003) {
                refreshSwipeCaptchaDialog(true, mActivity.getString(R.string.swipe_captcha_check_error), captchaListener, captchaListenerV2)
            } else {
                // Every other failure code ends the attempt: both listeners are notified and the
                // dialog is dismissed.
                captchaListener?.onFail(code, msg)
                captchaListenerV2?.onFail(code, msg,captchaId)
                dismissSwipeCaptchaDialog()
            }
        })
    }

    /**
     * 刷新滑块图片
     * @param captchaListener：回调接口实例
     */
    private fun refreshSwipeCaptcha(captchaListener: OnSwipeCaptchaListener?, captchaListenerV2: OnSwipeCaptchaListenerV2?) {
        // Each non-null listener re-runs its matching show with the stored phone and a null
        // captchaId; the repeated showLoading inside show is harmless because of its isShowing
        // guard.
        showLoading()
        captchaListener?.apply { show(phone, captchaListener) }
        captchaListenerV2?.apply { show(phone, null, captchaListenerV2) }
    }

    /**
     * 隐藏LoadingDialog
     */
    private fun hideLoading() {
        // Dismisses only when showing, so a call that is not paired with showLoading does nothing.
        if (checkActivityClose(mActivity)) return
        if (loadingDialog.isShowing)
            loadingDialog.dismiss()
    }

    /**
     * 显示滑块图片获取的加载对话框
     */
    private fun showLoading() {
        // Shows the dialog only when it is not already showing, so nested calls from refresh do
        // not stack dialogs.
        if (checkActivityClose(mActivity)) return
        if (!loadingDialog.isShowing)
            loadingDialog.show()
    }

    /**
     * 刷新滑块验证Dialog
     * @param isNeedRefresh：是否需要刷新图片
     * @param errorMsg：错误提示信息
     * @param captchaListener：回调接口实例
     */
    private fun refreshSwipeCaptchaDialog(
        isNeedRefresh: Boolean,
        errorMsg: String,
        captchaListener: OnSwipeCaptchaListener?,
        captchaListenerV2: OnSwipeCaptchaListenerV2?,
    ) {
        // If the dialog or its view is missing, nothing happens, including the refresh, because
        // both steps sit inside the view lookup.
        swipeCaptchaFragment.dialog?.apply {
            findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.apply {
                // A blank message skips the error view, so a refresh can be requested without any
                // error text.
                if (errorMsg.isNotBlank()) {
                    showErrorView(errorMsg)
                }
                if (isNeedRefresh) {
                    refreshSwipeCaptcha(captchaListener, captchaListenerV2)
                }
            }
        }
    }
}
