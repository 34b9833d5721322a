package com.cytavel.userbundle.ubt.login

import android.content.Context
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

/**
 * Tracks each step of a login (third-party auth, login call) with its result, so that a whole
 * login chain can be followed.
 */
object LoginFullChainTrackHelper {

    data class Event(
        val eventId: String,
        val eventName: String,
        val result: String,
        val code: String,
        val reason: String?,
        val interfaceName: String,
        val value: String
    )

    @JvmStatic
    fun track(context: Context?, event: Event) {
        val ubtEvent = BasePointUbtEvent("usr_login_full_chain", "usr")
        ubtEvent.putBusinessInfo("event_id", event.eventId)
        ubtEvent.putBusinessInfo("event_name", event.eventName)
        ubtEvent.putBusinessInfo("result", event.result)
        ubtEvent.putBusinessInfo("code", event.code)
        ubtEvent.putBusinessInfo("reason", event.reason ?: "")
        ubtEvent.putBusinessInfo("interface", event.interfaceName)
        ubtEvent.putBusinessInfo("value", event.value)
        LoginTrackSession.getCurrentPage()?.let { ubtEvent.putBusinessInfo("page", it) }
        HiUBT.getInstance().track(ubtEvent)
    }

    /** A login call's answer: success, or failed (code -10001 asks for the slider first). */
    @JvmStatic
    @JvmOverloads
    fun trackApiResult(
        context: Context?, actionName: String, actionDesc: String, code: Int?, msg: String?,
        isSuccess: Boolean, isSlider: Boolean, apiUrl: String, eventSource: String = ""
    ) {
        val result = when {
            isSuccess -> "success"
            isSlider -> "slider"
            else -> "failed"
        }
        track(context, Event(actionName, actionDesc, result, (code ?: 0).toString(), msg, apiUrl, eventSource))
    }

    /** A third-party SDK code as text; null becomes "". */
    @JvmStatic
    fun normalizeSdkCode(code: Any?): String = code?.toString()?.trim() ?: ""

    /** The carrier of a one-tap login as its event source. */
    @JvmStatic
    fun mobileEventSource(operatorType: String?): String = if (operatorType.isNullOrEmpty()) "unknown" else operatorType

    /** Records that a one-tap phone number was pre-fetched for this carrier. */
    @JvmStatic
    fun trackMobilePrePhone(context: Context?, phone: String?, operatorType: String?) {
        track(context, Event("mobilePrePhone", "一键登录预取号", if (phone.isNullOrEmpty()) "failed" else "success", "0", "", "", mobileEventSource(operatorType)))
    }
}
