/*
 * Sends half-screen login tracking events through HiUBT: exposure, button click, page view and
 * page leave. Each method builds one event with category "usr", adds loginType and other business
 * info, and tracks it immediately. clientId is added only when a context is given. The two
 * constants supply the page and module ids for the events that use fixed ids.
 */
package com.cytavel.userbundle.business.login.loginpopup.hiubt

import android.content.Context
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

object LoginPopupHiUbt {
    /**
     * Page id of the half-screen login page, used by trackOtherLoginType, trackPageView and
     * trackPageViewOut.
     */
    private const val MODULE_ID_LOGIN = "usr_Half_screen_login"
    /**
     * Serves as both module id and content id in trackOtherLoginType.
     */
    private const val MODULE_ID_OTHER_LOGIN = "usr_other_login_type"

    /**
     * 页面曝光
     */
    fun trackExpose(
        context: Context?,
        categoryId: String? = "usr",
        pageId: String? = "",
        moduleId: String? = "",
        contentId: String? = "",
        loginType: String? = ""
    ) {
        val ubtEvent = ExposeEvent(
            "usr",
            pageId,
            moduleId,
            contentId,
            1
        ).apply {
            // A null loginType is left out; an empty one, which is the default, is still sent.
            loginType?.let { putBusinessInfo("loginType", it) }
            context?.let { putBusinessInfo("clientId", ClientIdUtils.getClientId(it)) }
        }
        HiUBT.getInstance()
            .track(ubtEvent)
    }

    fun trackOtherLoginType(context: Context?, loginType: String?) {
        val ubtEvent = ExposeEvent(
            "usr",
            MODULE_ID_LOGIN,
            MODULE_ID_OTHER_LOGIN,
            MODULE_ID_OTHER_LOGIN,
            1
        ).apply {
            // Unlike trackExpose, loginType is passed on even when null.
            putBusinessInfo("loginType", loginType)
            context?.let { putBusinessInfo("clientId", ClientIdUtils.getClientId(it)) }
        }
        HiUBT.getInstance().track(ubtEvent)
    }

    /**
     * 点击登录按钮
     */
    fun onPopupClickEvent(
        context: Context?,
        categoryId: String? = "usr",
        pageId: String? = "",
        buttonName: String? = "",
        loginType: String? = ""
    ) {
        // Carries the page id and button name; loginType and clientId follow the same rules as in
        // trackExpose.
        val ubtEvent = ClickButtonEvent(
            "usr", pageId, buttonName
        ).apply {
            loginType?.let { putBusinessInfo("loginType", it) }
            context?.let { putBusinessInfo("clientId", ClientIdUtils.getClientId(it)) }
        }
        HiUBT.getInstance().track(ubtEvent)
    }

    /**
     * 页面访问
     *
     * @param biz     半屏登录biz参数
     * @param uuid    唯一标识
     */
    fun trackPageView(context: Context?, loginType: String?, biz: String?, uuid: String?) {
        val ubtEvent = PageViewEvent(
            "usr",
            MODULE_ID_LOGIN
        ).apply {
            // uuid, loginType and biz are passed as given, null included.
            putBusinessInfo("uuid", uuid)
            putBusinessInfo("loginType", loginType)
            putBusinessInfo("biz", biz)
            context?.let { putBusinessInfo("clientId", ClientIdUtils.getClientId(it)) }
        }
        HiUBT.getInstance().track(ubtEvent)
    }

    /**
     * 页面离开
     *
     * @param biz     半屏登录biz参数
     * @param uuid    唯一标识
     */
    fun trackPageViewOut(context: Context?, loginType: String?, biz: String?, uuid: String?) {
        // Mirrors trackPageView with a leave event on the same page id and the same business-info
        // keys.
        val ubtEvent = PageViewOutEvent(
            "usr",
            MODULE_ID_LOGIN
        ).apply {
            putBusinessInfo("uuid", uuid)
            putBusinessInfo("loginType", loginType)
            putBusinessInfo("biz", biz)
            context?.let { putBusinessInfo("clientId", ClientIdUtils.getClientId(it)) }
        }
        HiUBT.getInstance().track(ubtEvent)
    }
}
