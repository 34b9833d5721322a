/*
 * Fetches and verifies slide captchas through SwipeCaptchaService in two flows: a Geetest-style
 * flow (initGeetestCaptcha, then checkGeetestCaptcha) and an image flow (getSwipeCaptcha, then
 * checkSwipeCaptcha sending the slide offset with a send-code request). All state lives in the
 * companion object and is shared across callers. That state is a risk-control sid stored through
 * SPHandle and reused until it is more than three calendar days old, the language picked at init
 * for later error messages, and the challenge from the last good image fetch. Each public call
 * launches on the given CoroutineSupport, awaits one request and answers through onSuccess or
 * onFailed.
 */
package com.cytavel.swipecaptchaimpl.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.swipecaptchaimpl.constant.SwipeCaptchaConst
import com.cytavel.swipecaptchaimpl.model.api.CheckGeetestCaptchaRequest
import com.cytavel.swipecaptchaimpl.model.api.GeetestCaptchaRequest
import com.cytavel.swipecaptchaimpl.model.api.SendCodeV3Request
import com.cytavel.swipecaptchaimpl.model.api.SlideCaptchaRequest
import com.cytavel.swipecaptchaimpl.net.SwipeCaptchaNetClient
import com.cytavel.swipecaptchaimpl.net.datasource.SwipeCaptchaService
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import kotlin.math.abs
import kotlinx.coroutines.launch

/**
 * Has no instance members; everything below sits in the companion, so values persist for the
 * process and are seen by every caller.
 */
class SwipeCaptchaHelper {
    companion object {

        /**
         * Set only by getSwipeCaptcha after both bitmaps decode, and read by checkSwipeCaptcha, so
         * the image fetch must run before the check for the challenges to match; nothing here
         * clears it, so a later check reuses the last one.
         */
        private var lastSuccessChallenge: String? = null

        /**
         * Written by initGeetestCaptcha and read by every error-message lookup in both Geetest
         * methods; before any init, lookups use "zho".
         */
        private var localLanguage: String = "zho"

        /**
         * SPHandle store name under which both sid keys below are kept.
         */
        private const val SP_RISK_CONTROL = "sp_risk_control"

        /**
         * 风控控制key，当前存储sid
         */
        private const val KEY_SP_RISK_CONTROL_SID = "key_sp_risk_control_sid"

        /**
         * 风控控制key，拉取sid时间
         */
        private const val KEY_SP_RISK_CONTROL_SID_TIME = "key_sp_risk_control_sid_time"


        // 强制更新sid
        fun forceUpdateRiskControlSid(context: Context?) {
            // Without a context nothing is written, so the old sid and timestamp stay.
            if (null == context) {
                return
            }
            val spHandle = SPHandle.getInstance(context, SP_RISK_CONTROL)
            // The timestamp is reset with the new sid, so the three-day window in
            // getRiskControlSid restarts now.
            spHandle.putString(KEY_SP_RISK_CONTROL_SID, UUID.randomUUID().toString().replace("-".toRegex(), ""))
            spHandle.putLong(KEY_SP_RISK_CONTROL_SID_TIME, System.currentTimeMillis())
        }

        /**
         * 读取存储的风控sid，不存在或相差超过3天时重新生成
         */
        fun getRiskControlSid(context: Context?): String? {
            // A null context yields a null sid, which callers then send in the request as is.
            if (null == context) {
                return null
            }
            val spHandle = SPHandle.getInstance(context, SP_RISK_CONTROL)
            var sid = spHandle.getString(KEY_SP_RISK_CONTROL_SID, null)
            val readCurrDate = System.currentTimeMillis()
            // First read: a new hyphen-free UUID is created and saved along with the current time.
            if (sid == null) {
                sid = UUID.randomUUID().toString().replace("-".toRegex(), "")
                spHandle.putString(KEY_SP_RISK_CONTROL_SID, sid)
                spHandle.putLong(KEY_SP_RISK_CONTROL_SID_TIME, readCurrDate)
            } else {
                // A missing timestamp reads as 0L, the epoch, which is far more than three days
                // away and forces a new sid.
                val lastReadSidDate = spHandle.getLong(KEY_SP_RISK_CONTROL_SID_TIME, 0L)
                // Stored four calendar days ago gives dateCompare -4, abs 4 > 3, so a new sid is
                // saved; exactly three days ago keeps the old one.
                if (abs(dateCompare(lastReadSidDate)) > 3) {
                    sid = UUID.randomUUID().toString().replace("-".toRegex(), "")
                    spHandle.putString(KEY_SP_RISK_CONTROL_SID, sid)
                    spHandle.putLong(KEY_SP_RISK_CONTROL_SID_TIME, readCurrDate)
                }
            }
            return sid
        }

        /**
         * Returns whole calendar days from time to now, negative for past times: both instants are
         * formatted to yyyy-MM-dd and parsed back, dropping the time of day, then divided by
         * 86,400,000 ms. Stored yesterday 23:59 and read today 00:01 gives -1, not 0; a
         * ParseException leaves 0.
         */
        @SuppressLint("SimpleDateFormat")
        private fun dateCompare(time: Long): Int {
            var distanceDays = 0
            try {
                val format = SimpleDateFormat()
                format.applyPattern("yyyy-MM-dd")
                val currDate = format.parse(format.format(Date(time)))
                val compareDate = format.parse(format.format(Date()))
                // Long division truncates toward zero before the Int conversion.
                distanceDays = ((currDate!!.time - compareDate!!.time) / (60 * 60 * 24 * 1000)).toInt()
            } catch (p: ParseException) {
                p.printStackTrace()
            }
            return distanceDays
        }

        /**
         * A non-null scene wins: sid and reqId are sent as null; otherwise the given sid or the
         * stored risk sid is used. Language defaults to "zho", and the token falls back to the
         * stored user token. success 1 calls onSuccess with isDowngrade false and 0 with true.
         * Nullable fields pass through toString, so an absent value arrives as "null". Null data
         * fails with 102 and a failed response with 106.
         */
        @JvmStatic
        fun initGeetestCaptcha(
            mContext: Activity,
            coroutine: CoroutineSupport,
            currentScene: String? = null,
            currentToken: String? = null,
            currentSid: String? = null,
            currentReqId: String? = null,
            currentLanguage: String? = null,
            onSuccess: (captchaId: String, riskType: String, challenge: String, ex: Int, isDowngrade: Boolean) -> Unit,
            onFailed: (Int, String, String) -> Unit
        ) {
            coroutine.launch {
                val request = GeetestCaptchaRequest()
                if (currentScene != null) {
                    request.scene = currentScene
                    request.sid = null
                    request.reqId = null
                } else {
                    request.sid = currentSid ?: getRiskControlSid(mContext)
                    request.reqId = currentReqId
                }
                //默认中文
                request.language = currentLanguage ?: "zho"
                // Saved before the request so failures here and in later checkGeetestCaptcha calls
                // use the same language.
                localLanguage = request.language
                request.capToken = currentToken ?: DBAccessor.instance.userAccessor.userToken

                val response =
                    SwipeCaptchaNetClient.getService(SwipeCaptchaService::class.java).getGeetestSwipeCaptcha(request).await()
                when {
                    response.isSuccess() -> {
                        // If the activity has closed, the coroutine ends with neither callback.
                        if (SwipeCaptchaUtils.checkActivityClose(mContext)) return@launch // 界面关闭
                        val result = response.getData()
                        "init接口返回数据$result"

                        when {
                            result == null -> {
                                onFailed(102, SwipeCaptchaConst.getErrorMessage(localLanguage, 102), "u9SX2n")
                            }
                            result.success == 1 -> {
                                //sdk初始化成功，执行正常业务逻辑
                                onSuccess(
                                    result.captchaId.toString(), result.riskType.toString(),
                                    result.challenge.toString(), result.ex, false
                                )
                            }
                            result.success == 0 -> {
                                //sdk初始化失败，执行降级业务流程
                                onSuccess(
                                    result.captchaId.toString(), result.riskType.toString(),
                                    result.challenge.toString(), result.ex, true
                                )
                            }
                        }
                    }
                    else -> {
                        onFailed(106, SwipeCaptchaConst.getErrorMessage(localLanguage, 106), "u9SX2n")
                    }
                }
            }
        }

        /**
         * Sends scene alone or reqId plus sid, as in init; each optional field is set only when
         * non-null, leaving the request defaults otherwise, and systemCode defaults to "62".
         * success 1 reports 105 when isDown is set and 1052 otherwise; any other value fails with
         * 1032, null data with 1031, a failed response with 1033.
         */
        @JvmStatic
        fun checkGeetestCaptcha(
            mContext: Activity,
            coroutine: CoroutineSupport,
            currentRiskType: String? = null,
            currentScene: String? = null,
            currentToken: String? = null,
            currentReqId: String? = null,
            currentSid: String? = null,
            lot_Number: String? = null,
            captcha_Output: String? = null,
            pass_Token: String? = null,
            gen_Time: String? = null,
            currentChallenge: String? = null,
            sysCode: String? = null,
            isDown: Boolean = false,
            onSuccess: (Int, String) -> Unit,
            onFailed: (Int, String) -> Unit
        ) {
            coroutine.launch {
                val request = CheckGeetestCaptchaRequest().apply {
                    if (currentScene != null) {
                        scene = currentScene
                    } else {
                        reqId = currentReqId
                        sid = currentSid ?: getRiskControlSid(mContext)
                    }
                    if (currentRiskType != null) riskType = currentRiskType
                    if (lot_Number != null) lotNumber = lot_Number
                    if (captcha_Output != null) captchaOutput = captcha_Output
                    if (pass_Token != null) passToken = pass_Token
                    if (gen_Time != null) genTime = gen_Time
                    if (currentChallenge != null)  challenge = currentChallenge
                    capToken = currentToken ?: DBAccessor.instance.userAccessor.userToken
                    systemCode = sysCode ?: "62"
                }

                val response =
                    SwipeCaptchaNetClient.getService(SwipeCaptchaService::class.java)
                        .checkGeetestSwipeCaptcha(request).await()
                when {
                    response.isSuccess() -> {
                        // Only the success branch checks for a closed activity; the 1033 failure
                        // below is reported regardless.
                        if (SwipeCaptchaUtils.checkActivityClose(mContext)) return@launch // 界面关闭
                        val result = response.getData()
                        "check接口返回数据$result"
                        when {
                            result == null -> {
                                onFailed(1031, SwipeCaptchaConst.getErrorMessage(localLanguage, 1031))
                            }
                            result.success == 1 -> {
                                //极验滑块验证码校验成功
                                if (isDown) {
                                    onSuccess(
                                        105, SwipeCaptchaConst.getErrorMessage(localLanguage, 105)
                                    )
                                } else {
                                    onSuccess(
                                        1052, SwipeCaptchaConst.getErrorMessage(localLanguage, 1052)
                                    )
                                }
                            }
                            else -> {
                                //极验滑块验证码校验失败
                                onFailed(
                                    1032, SwipeCaptchaConst.getErrorMessage(localLanguage, 1032)
                                )
                            }
                        }
                    }
                    else -> {
                        onFailed(1033, SwipeCaptchaConst.getErrorMessage(localLanguage, 1033))
                    }
                }
            }
        }


        /**
        * @param mContext 用于读取风控sid
        * @param coroutine  协程操作对象
        * @param inputPhone 输入的手机号
        * @param xOffset  滑动轨迹信息
        * @param onSuccess 滑块验证码校验成功
        * @param onFailed  滑块验证码校验失败
         * @param fingerPrintHash   设备指纹hash
        */
        @JvmStatic
        fun checkSwipeCaptcha(
            mContext: FragmentActivity,
            coroutine: CoroutineSupport,
            inputPhone: String?,
            fingerPrintHash: String?,
            xOffset:Int,
            onSuccess: (String?) -> Unit,
            onFailed: (Int, String, String?) -> Unit
        ) {
            // Same request with no clientId.
            checkSwipeCaptcha(mContext, coroutine, inputPhone, fingerPrintHash, null,xOffset, onSuccess, onFailed)
        }

        /**
         * @param mContext 用于读取风控sid
         * @param coroutine  协程操作对象
         * @param inputPhone 输入的手机号
         * @param xOffset  滑动轨迹信息
         * @param clientId 发送验证码V3接口的clientId
         * @param onSuccess 滑块验证码校验成功
         * @param onFailed  滑块验证码校验失败
         * @param fingerPrintHash   设备指纹hash
         */
        @JvmStatic
        fun checkSwipeCaptcha(
            mContext: FragmentActivity?,
            coroutine: CoroutineSupport,
            inputPhone: String?,
            fingerPrintHash: String?,
            clientId: String?,
            xOffset:Int,
            onSuccess: (String?) -> Unit,
            onFailed: (Int, String, String?) -> Unit
        ) {
            // Sends the offset as the track string with phone, device hash, clientId, the last
            // image challenge and the risk sid. Only data.success == 1 counts as passed and gives
            // validateId; any other success value or missing data fails with 2003 and the server
            // message. A failed response passes the server code through. No closed-activity check
            // is made before these callbacks.
            coroutine.launch {
                val request = SendCodeV3Request().apply {
                    if (inputPhone != null) {
                        userMobile = inputPhone
                    }
                    track = xOffset.toString()
                    if (fingerPrintHash != null) {
                        deviceHash = fingerPrintHash
                    }
                    if (clientId != null) {
                        this.clientId = clientId
                    }
                    lastSuccessChallenge?.let {
                        challenge = it
                    }
                    // With a null mContext the sid is null.
                    sid = getRiskControlSid(mContext)
                }
                val responseV3 = SwipeCaptchaNetClient.getService(SwipeCaptchaService::class.java).sendCodeV3(request).await()
                if (responseV3.isSuccess()) {
                // All three checks together amount to getData()?.success == 1.
                if (null != responseV3.getData() && responseV3.getData()?.success != null && responseV3.getData()?.success == 1) {
                    onSuccess.invoke(responseV3.getData()?.validateId)
                } else {
                    val message = responseV3.getMsg()
                    onFailed(2003, message, responseV3.getData()?.validateId)
                }
            } else {
                // validateId is still forwarded on failure and is null when the response has no
                // data.
                onFailed(responseV3.getCode(), responseV3.getMsg(),responseV3.getData()?.validateId)
            }
        }
        }


        /**
        * @param mContext 界面关闭时不再回调
        * @param coroutine  协程操作对象
        *  @param phone 输入的手机号
        * @param onSuccess 获取滑动验证码图片成功
        * @param onFailed  获取滑动验证码图片失败
         *  @param fingerPrintHash   设备指纹hash
        */
        @JvmStatic
        fun getSwipeCaptcha(
            mContext: FragmentActivity,
            coroutine: CoroutineSupport,
            phone: String?,
            fingerPrintHash: String?,
            onSuccess: (Bitmap, Bitmap,yOffset:Int) -> Unit,
            onFailed: (Int, String) -> Unit
        ) {
            // Same request with no captchaId.
            getSwipeCaptcha(mContext, coroutine, phone, fingerPrintHash,null, onSuccess, onFailed)
        }

        /**
         * @param mContext 界面关闭时不再回调
         * @param coroutine  协程操作对象
         * @param phone 输入的手机号
         * @param captchaId 验证码id
         * @param onSuccess 获取滑动验证码图片成功
         * @param onFailed  获取滑动验证码图片失败
         * @param fingerPrintHash   设备指纹hash
         */
        @JvmStatic
        fun getSwipeCaptcha(
            mContext: FragmentActivity,
            coroutine: CoroutineSupport,
            phone: String?,
            fingerPrintHash: String?,
            captchaId:String?,
            onSuccess: (Bitmap, Bitmap,yOffset:Int) -> Unit,
            onFailed: (Int, String) -> Unit
        ) {
            // Both images are required: missing bg or slice fails with -9999 and the server
            // message, or a default text when that is empty. Each image goes through
            // SwipeCaptchaUtils.getBitmap, and only when both decode is the challenge kept and
            // offsetY handed to onSuccess.
            coroutine.launch {
                val request = SlideCaptchaRequest()
                phone?.apply { request.userMobile = this }
                fingerPrintHash?.apply { request.deviceHash = this }
                if (captchaId != null) {
                    request.captchaId = captchaId
                }
                val response = SwipeCaptchaNetClient.getService(SwipeCaptchaService::class.java).getSwipeCaptcha(request).await()
                when {
                    response.isSuccess() -> {
                        // A closed activity ends the coroutine silently, so lastSuccessChallenge
                        // is not updated.
                        if (SwipeCaptchaUtils.checkActivityClose(mContext)) return@launch // 界面关闭
                        val swipeCaptchaInfo = response.getData()
                        if (swipeCaptchaInfo == null || swipeCaptchaInfo.bg == null || swipeCaptchaInfo.slice == null) {
                            onFailed(-9999, if (response.getMsg().isNullOrEmpty()) "获取滑动验证码图片失败" else response.getMsg()!!)
                            return@launch
                        }
                        val bgBitmap = SwipeCaptchaUtils.getBitmap(swipeCaptchaInfo.bg!!, coroutine)
                        val sliceBitmap = SwipeCaptchaUtils.getBitmap(swipeCaptchaInfo.slice!!, coroutine)
                        if (bgBitmap != null && sliceBitmap != null) {
                            // Stored only after both decodes succeed, so a failed fetch leaves the
                            // previous challenge for checkSwipeCaptcha.
                            lastSuccessChallenge = swipeCaptchaInfo.challenge
                            onSuccess.invoke(bgBitmap, sliceBitmap, swipeCaptchaInfo.offsetY)
                        } else {
                            onFailed(-9999, "获取滑动验证码图片失败")
                        }
                    }
                    else -> {
                        // The fallback message carries the response code, for example code=500
                        // when the server sends no message.
                        onFailed(response.getCode(), if (response.getMsg().isNullOrEmpty()) "获取滑动验证码图片失败:code=${response.getCode()}" else response.getMsg()!!)
                    }
                }
            }
        }
    }
}
