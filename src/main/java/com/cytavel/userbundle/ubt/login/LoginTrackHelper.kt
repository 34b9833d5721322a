package com.cytavel.userbundle.ubt.login

import android.content.Context
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * The tracking of the login pages: page views, module clicks and exposures, with the common login
 * parameters (session page, last page, login type, phone filled in).
 */
object LoginTrackHelper {

    private const val CATEGORY = "usr"

    @JvmStatic
    @JvmOverloads
    fun buildCommonParams(context: Context?, pageId: String, phoneNum: String? = null, withPhone: Boolean = false): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["page_id"] = pageId
        LoginPageTracker.lastPage()?.let { params["last_page"] = it }
        LoginTrackSession.getCurrentPage()?.let { params["session_page"] = it }
        params["phone_filled"] = if (phoneNum.isNullOrEmpty()) "0" else "1"
        if (withPhone && !phoneNum.isNullOrEmpty()) params["phone"] = phoneNum
        params["continue_full_screen"] = if (LoginTrackSession.isContinueToFullScreen()) "1" else "0"
        return params
    }

    private fun send(context: Context?, event: BaseUbtEvent, page: String, loginType: String?, phoneNum: String?, extra: Map<String, String>?) {
        event.putAllBusinessInfo(buildCommonParams(context, page, phoneNum))
        if (!loginType.isNullOrEmpty()) event.putBusinessInfo("login_type", loginType)
        if (extra != null) event.putAllBusinessInfo(extra)
        HiUBT.getInstance().track(event)
    }

    @JvmStatic
    fun trackPageView(context: Context?, currentPage: String, loginType: String? = null, phoneNum: String? = null, extraParams: Map<String, String>? = null) =
        send(context, PageViewEvent(CATEGORY, currentPage), currentPage, loginType, phoneNum, extraParams)

    @JvmStatic
    fun trackPageView(context: Context?, moduleName: String, pageName: String?, phoneNum: String?, isPopup: Boolean, params: Map<String, String>?) =
        send(context, PageViewEvent(CATEGORY, pageName ?: moduleName).putBusinessInfo("module", moduleName).putBusinessInfo("popup", isPopup.toString()), pageName ?: moduleName, null, phoneNum, params)

    @JvmStatic
    fun trackPageOut(context: Context?, currentPage: String, loginType: String? = null, phoneNum: String? = null, extraParams: Map<String, String>? = null) =
        send(context, PageViewOutEvent(CATEGORY, currentPage), currentPage, loginType, phoneNum, extraParams)

    @JvmStatic
    fun trackPageOut(context: Context?, moduleName: String, pageName: String?, phoneNum: String?, isPopup: Boolean, params: Map<String, String>?) =
        send(context, PageViewOutEvent(CATEGORY, pageName ?: moduleName).putBusinessInfo("module", moduleName).putBusinessInfo("popup", isPopup.toString()), pageName ?: moduleName, null, phoneNum, params)

    @JvmStatic
    fun trackModuleClick(context: Context?, currentPage: String, btnName: String, loginType: String? = null, phoneNum: String? = null, extraParams: Map<String, String>? = null) =
        send(context, ClickButtonEvent(CATEGORY, currentPage, btnName), currentPage, loginType, phoneNum, extraParams)

    @JvmStatic
    fun trackModuleClick(context: Context?, moduleName: String, btnName: String, pageName: String?, phoneNum: String?, isPopup: Boolean, params: Map<String, String>?) =
        send(context, ClickButtonEvent(CATEGORY, pageName ?: moduleName, btnName).putBusinessInfo("module", moduleName).putBusinessInfo("popup", isPopup.toString()), pageName ?: moduleName, null, phoneNum, params)

    @JvmStatic
    fun trackModuleExpose(context: Context?, currentPage: String, moduleID: String, loginType: String? = null, phoneNum: String? = null, extraParams: Map<String, String>? = null) =
        send(context, ExposeEvent(CATEGORY, currentPage, "module", moduleID, 1), currentPage, loginType, phoneNum, extraParams)

    @JvmStatic
    fun trackModuleExpose(context: Context?, moduleName: String, moduleID: String, pageName: String?, phoneNum: String?, isPopup: Boolean, params: Map<String, String>?) =
        send(context, ExposeEvent(CATEGORY, pageName ?: moduleName, "module", moduleID, 1).putBusinessInfo("module", moduleName).putBusinessInfo("popup", isPopup.toString()), pageName ?: moduleName, null, phoneNum, params)

    @JvmStatic
    fun trackClickProblemClick(context: Context?, currentPage: String, phoneNum: String? = null) =
        trackModuleClick(context, currentPage, "usr_login_problem", null, phoneNum)

    @JvmStatic
    fun trackClickProblemExpose(context: Context?, currentPage: String, phoneNum: String? = null) =
        trackModuleExpose(context, currentPage, "usr_login_problem", null, phoneNum)

    @JvmStatic
    fun trackLoginPageCloseClick(context: Context?, currentPage: String, phoneNum: String? = null) =
        trackModuleClick(context, currentPage, "usr_login_close", null, phoneNum)

    @JvmStatic
    fun trackLoginPageCloseExpose(context: Context?, currentPage: String, phoneNum: String? = null) =
        trackModuleExpose(context, currentPage, "usr_login_close", null, phoneNum)

    @JvmStatic
    fun trackLoginPageReturnClick(context: Context?, currentPage: String, phoneNum: String? = null) =
        trackModuleClick(context, currentPage, "usr_login_return", null, phoneNum)

    @JvmStatic
    fun trackLoginPageReturnExpose(context: Context?, currentPage: String, phoneNum: String? = null) =
        trackModuleExpose(context, currentPage, "usr_login_return", null, phoneNum)

    @JvmStatic
    fun trackOtherLoginClickPackage(context: Context?, currentPage: String, impactLoginType: String) =
        trackModuleClick(context, currentPage, "usr_other_login", impactLoginType)

    @JvmStatic
    fun trackOtherLoginExposePackage(context: Context?, currentPage: String, otherLoginTypes: List<String>, phoneNum: String? = null) =
        trackModuleExpose(context, currentPage, "usr_other_login", otherLoginTypes.joinToString(","), phoneNum)

    /** The result of a login: success or failure with its reason. */
    @JvmStatic
    fun trackLoginResult(context: Context?, currentPage: String?, loginType: String?, result: String, reason: String?, phoneNum: String?, extraParams: Map<String, String>?) {
        val page = currentPage ?: ""
        val event = BasePointUbtEvent("usr_login_result", CATEGORY)
        event.putBusinessInfo("result", result)
        if (!reason.isNullOrEmpty()) event.putBusinessInfo("reason", reason)
        send(context, event, page, loginType, phoneNum, extraParams)
    }
}
