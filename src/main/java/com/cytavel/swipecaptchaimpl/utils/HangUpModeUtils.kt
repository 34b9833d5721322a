/*
 * Keeps a per-device record, in the "sp_risk_control" preferences, of how often the captcha was
 * entered in hang-up mode: a count stored as a string, the time of the last write, and a flag for
 * reaching the daily maximum. Remote "hitch" config supplies the downgrade switch and the maximum.
 * getHangUpTimes refreshes the threshold that addHangUpTimes compares against, so call it first;
 * otherwise addHangUpTimes uses 2 or the last loaded value. The companion also sends UBT page
 * events carrying network type and user guid.
 */
package com.cytavel.swipecaptchaimpl.utils

import android.content.Context
import android.text.TextUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.utils.NetworkUtil
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.swipecaptchaimpl.ubt.GeeCaptchaUbt
import com.cytavel.swipecaptchaimpl.ubt.event.GeeCaptchaPageEvent
import com.cytavel.swipecaptchaimpl.ubt.event.GeeCaptchaPageOutEvent
import org.json.JSONException
import org.json.JSONObject
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class HangUpModeUtils {
    companion object{
        /**
         * Read once, when the companion is first used, so a later change of user is not reflected
         * here; null becomes "".
         */
        private val userGuid: String =
            DBAccessor.getInstance().getUserAccessor().getUserGuid()  ?: ""
        private const val TAG = "HelloSwipeCaptchaxxxx"
        private const val SP_RISK_CONTROL = "sp_risk_control"
        // 挂起模式下进入滑块的当天超过了最大次数
        private const val KEY_SP_RISK_CONTROL_DAY_REACHED_MAX = "key_sp_risk_control_day_reached_max"
        // 挂起模式下进入滑块的次数
        private const val KEY_SP_RISK_CONTROL_HANGUP_TIMES = "key_sp_risk_control_hangup_times"
        // 挂起模式下进入滑块的最后一次时间
        private const val KEY_SP_RISK_CONTROL_HANGUP_LAST_TIME = "key_sp_risk_control_hangup_last_time"
        private const val SECURITY_CENTER = "security_department_uniform_config"
        private const val CAPTCHA_HANGUP_MAX_TIMES = "captcha_hangup_daily_max_times"
        /**
         * Count at which addHangUpTimes sets the daily flag. It starts at 2 and is overwritten by
         * isMockLocationCheckStart on each getHangUpTimes call.
         */
        private var defaultHngupMaxTimes = 2
        //先是否降级
        fun isHangUpMode(): Boolean {
            // Returns captcha_downgrade_switch from the JSON stored under SECURITY_CENTER. A
            // missing, empty or malformed value, or an absent key, gives false.
            val hitch = ConfigCenterManager.Companion.getInstance().getConfig("hitch")
            val captchaResult = hitch.getString(SECURITY_CENTER,null)
            var isEnable = false
            if(null != captchaResult && !TextUtils.isEmpty(captchaResult)){
                try {
                    val jsonObject = JSONObject(captchaResult)
                    isEnable = jsonObject.optBoolean("captcha_downgrade_switch")
                }catch (e:JSONException){
                    e.printStackTrace()
                }
            }
            "isEnable$isEnable"
            return isEnable
        }

        //SP存储的 hava reach max True是否在当天(相当于一次性设置)
        private fun checkAndResetDayReachedFlag(mSPHandle: SPHandle, lastTime: String?) {
            if (lastTime == null || lastTime.isEmpty()) return
            try {
                // Uses the same pattern that addHangUpTimes and clearHangUpTimes write, so stored
                // times parse back.
                val dfLastime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val lastTimeDate: Date = dfLastime.parse(lastTime)
                val now = Date()

                val c1 = Calendar.getInstance()
                c1.time = lastTimeDate
                val day1 = c1[Calendar.DAY_OF_YEAR]
                val c2 = Calendar.getInstance()
                c2.time = now
                val day2 = c2[Calendar.DAY_OF_YEAR]
                // Compares calendar days in the default time zone. A last write at 23:50 followed
                // by a check at 00:10 clears the flag, while getHangUpTimes keeps the count
                // because less than 24 hours have passed.
                if (c1[Calendar.YEAR] != c2[Calendar.YEAR] || day1 != day2) { //不是同一天
                    mSPHandle.putBoolean(KEY_SP_RISK_CONTROL_DAY_REACHED_MAX, false)
                }
            } catch (e: Exception) {
                // An unparseable time leaves the flag as it was.
                e.printStackTrace()
            }
        }

        /**
         * Sets the threshold to the configured daily maximum minus one, so a configured 3 gives 2.
         * If the key is absent, optInt yields 0 and the threshold becomes -1, so the first
         * addHangUpTimes sets the flag. An empty config or bad JSON gives 2.
         */
        private fun isMockLocationCheckStart(): Int {
            try {
                var captchaResult = ConfigCenterManager.Companion.getInstance().getConfig("hitch")
                    .getString(SECURITY_CENTER, "")
                captchaResult = captchaResult.toString()
                defaultHngupMaxTimes = if (captchaResult.length > 0) {
                    val jsonObject = JSONObject(captchaResult)
                    val captcha_hangup_daily_max_times =
                        jsonObject.optInt(CAPTCHA_HANGUP_MAX_TIMES)
                    captcha_hangup_daily_max_times - 1
                } else {
                    2
                }
            } catch (e: Exception) {
                e.printStackTrace()
                defaultHngupMaxTimes = 2
            }
            "重试次数:" + defaultHngupMaxTimes
            return defaultHngupMaxTimes
        }


        /**
         * 获得当天是否已达到最大挂起次数的SP flag
         */
        fun hasReachedMaxToday(context: Context?): Boolean {
            // Without a context the flag reads as not reached.
            if (context == null) return false
            val mSPHandle = SPHandle.getInstance(context, SP_RISK_CONTROL)
            return mSPHandle.getBoolean(KEY_SP_RISK_CONTROL_DAY_REACHED_MAX, false)
        }

        /**
         * 获得滑块验证的总次数，并且是在24小时之内
         */
        fun getHangUpTimes(context: Context?): Int {
            // Refreshes the threshold, clears the day flag if the last write was on another day,
            // and then resets the count to 0 once more than 24 hours have passed. For example, a
            // stored "1" written 25 hours ago returns 0 and stores "0"; the last-time stamp is not
            // rewritten.
            if (context == null) return 0
            isMockLocationCheckStart()
            val mSPHandle = SPHandle.getInstance(context, SP_RISK_CONTROL)
            var times = mSPHandle.getString(KEY_SP_RISK_CONTROL_HANGUP_TIMES, null)
            val lastTime = mSPHandle.getString(KEY_SP_RISK_CONTROL_HANGUP_LAST_TIME, null)
            checkAndResetDayReachedFlag(mSPHandle, lastTime) //检查此时的状态，这一天是否已经超过FLag了,如果新的一天不应该是true了
            var result = if (times == null) 0 else Integer.parseInt(times)
            if (lastTime != null) {
                val df: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                try {
                    val lastTimeDate: Date = df.parse(lastTime)
                    val now = Date()
                    // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an Int.
                    if (now.time - lastTimeDate.time > 24 * 60 * 60 * 1000) {
                        times = "0"
                        result = 0
                        try {
                            mSPHandle.putString(
                                KEY_SP_RISK_CONTROL_HANGUP_TIMES,
                                times
                            ) //注意是String  重置
                        } catch (e: Exception) {
                            e.printStackTrace()
                            result = 0
                        }
                    }
                } catch (e: Exception) {
                    // If the stored time cannot be parsed, the stored count is returned unchanged.
                    e.printStackTrace()
                }
            }
            TAG + "执行getHangUpTimes 值为：" + result
            return result
        }

        /**
         * 当总次数加1的时候
         */
        fun addHangUpTimes(context: Context?): Int? {
            // Increments the stored count, stamps the current time and sets the daily flag when
            // the new count reaches the threshold. With a threshold of 2, the first call returns 1
            // and the second returns 2 and sets the flag. The new count is returned even if the
            // writes fail, and null is returned for a null context.
            if (context == null) return null
            val mSPHandle = SPHandle.getInstance(context, SP_RISK_CONTROL)
            var times = mSPHandle.getString(KEY_SP_RISK_CONTROL_HANGUP_TIMES, null)
            var result = if (times == null) 0 else Integer.parseInt(times)
            result++
            try {
                mSPHandle.putString(KEY_SP_RISK_CONTROL_HANGUP_TIMES, result.toString())
                TAG + "执行addHangUpTimes次数加一：" + mSPHandle.getString(KEY_SP_RISK_CONTROL_HANGUP_TIMES)
                val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val now = Date()
                mSPHandle.putString(KEY_SP_RISK_CONTROL_HANGUP_LAST_TIME, df.format(now))
                if (result >= defaultHngupMaxTimes) {
                    mSPHandle.putBoolean(
                        KEY_SP_RISK_CONTROL_DAY_REACHED_MAX,
                        true
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }

        /**
         * 总次数清零
         */
        fun clearHangUpTimes(context: Context?) {
            // Writes "0" and stamps the current time but leaves the daily flag alone, so
            // hasReachedMaxToday stays true until a later getHangUpTimes sees a different day.
            if (context == null) return
            val mSPHandle = SPHandle.getInstance(context, SP_RISK_CONTROL)
            var result = 0
            try {
                mSPHandle.putString(KEY_SP_RISK_CONTROL_HANGUP_TIMES, result.toString())
                val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val now = Date()
                mSPHandle.putString(KEY_SP_RISK_CONTROL_HANGUP_LAST_TIME, df.format(now))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        ///////////////////////////UBT、、、、、、、、、、、、、、、、、、、、、、//////////////////////////////
        fun CaptchaUbt(
            context: Context?,
            event: GeeCaptchaPageEvent,
            code: String,
            challenge: String,
            msg: String
        ){
            // Page-view event with network type, code, challenge, message and user guid;
            // risk_captcha_app is always sent empty.
            GeeCaptchaUbt.trackPage(event,
                 "risk_captcha_network" to getNetWorkInfo(context), "risk_captcha_code" to code, "risk_captcha_challenge" to challenge, "risk_captcha_app" to "",
                "risk_captcha_msg" to msg,
                "userGuid" to userGuid
            )
        }

        fun CaptchaOutUbt(
           context:Context?,
            event: GeeCaptchaPageOutEvent,
            code: String,
            challenge: String,
            msg: String
        ){
            // Page-out counterpart of CaptchaUbt, sending the same keys.
            GeeCaptchaUbt.trackPageOut(event,
                 "risk_captcha_network" to getNetWorkInfo(context), "risk_captcha_code" to code, "risk_captcha_challenge" to challenge, "risk_captcha_app" to "",
                "risk_captcha_msg" to msg,
                "userGuid" to userGuid
            )
        }

        /**
         * 获取当前网络情况
         */
        fun getNetWorkInfo(context: Context?): String {
            // Passes the possibly null context straight to NetworkUtil.
            return NetworkUtil.getNetWorkTypeString(context)
        }
    }

}
