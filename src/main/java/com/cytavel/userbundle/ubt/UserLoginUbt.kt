/*
 * Builds user-behaviour tracking events for the login flow and sends them through HiUBT. Most
 * methods create one event (click, expose, page view, page-out or point), attach business-info
 * fields such as clientId, extend_value, Operator, loginType and a fixed systemcode of "62", then
 * send it. The create* helpers only construct events and leave sending to the caller. The object
 * holds shared mutable state in loginStart and loginGuid: initLoginTag stamps both, and
 * getLoginDuration later reads the elapsed time and can reset it. Methods that take a source
 * parameter prefer it and fall back to UserHiUbtManager.getSource(); the others always use the
 * global source.
 */
package com.cytavel.userbundle.ubt

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.userbundle.business.login.hiubt.UserHiUbtManager
import com.cytavel.userbundle.ubt.login.LoginTrackHelper
import java.util.UUID

/**
 * 登录相关的埋点
 */
object UserLoginUbt {
    /**
     * Both pairs use the same values "1" and "2", so a value alone does not say which pair it came
     * from.
     */
    const val SDK_CAPTCHA_1: String = "1"
    const val SDK_CAPTCHA_2: String = "2"
    const val SDK_CAPTCHA_RESULTS_1: String = "1"
    const val SDK_CAPTCHA_RESULTS_2: String = "2"
    /**
     * Chinese label strings kept verbatim; changing their text changes the exact string that ends
     * up in any event using them.
     */
    const val QUICK_LOGIN_TYPE: String = "一键登录"
    const val NORMAL_LOGIN_TYPE: String = "短信验证码登录"
    const val AL_LOGIN_TYPE: String = "支付宝登录"
    const val WE_CHAT_LOGIN: String = "微信登录"
    /**
     * Default category for every create* helper and for the category parameters below.
     */
    const val CATEGORY_ID_USR: String = "usr"
    const val PAGE_ID_USER_LOGIN: String = "user_login"
    /**
     * MODULE_ID and CONTENT_ID are equal strings and serve as the default module and content ids
     * in userResultExpose and userModuleExpose.
     */
    const val MODULE_ID: String = "usr_login_request"
    const val CONTENT_ID: String = "usr_login_request"

    /**
     * Start time in epoch milliseconds, set by initLoginTag; 0 means nothing is being timed, and
     * getLoginDuration then returns "0".
     */
    private var loginStart:Long=0
    //hello外租登录方式
    const val HELLO_EXTERNAL_LOGIN_TYPE = "cytavel"

    /**
     * Fills one map with clientId, source, systemcode and loginType, skipping each value that is
     * null. systemCode defaults to "62", the same code hard-coded in the senders below; passing
     * null explicitly leaves it out. Existing entries under these keys are overwritten.
     */
    @JvmStatic
    fun buildBaseParams(
        context: Context?,
        params: HashMap<String, String>? = null,
        source: String? = null,
        systemCode: String? = "62",
        loginType: String? = null
    ): HashMap<String, String> {
        // The caller's map is reused rather than copied, so the caller's own map also receives the
        // added keys.
        val baseParams = params ?: HashMap()
        context?.let {
            // clientId is added only when ClientIdUtils returns a non-null id; a null context
            // skips the lookup entirely.
            val clientId = ClientIdUtils.getClientId(it)
            if (clientId != null) {
                baseParams["clientId"] = clientId
            }
        }
        source?.let {
            baseParams["source"] = it
        }
        systemCode?.let {
            baseParams["systemcode"] = it
        }
        loginType?.let {
            baseParams["loginType"] = it
        }
        return baseParams
    }

    /**
     * Only constructs the click event under category "usr"; nothing is sent until the caller sends
     * it.
     */
    @JvmStatic
    fun createClickEvent(page: String, btnName:String): ClickButtonEvent {
        return ClickButtonEvent(CATEGORY_ID_USR, page, btnName)
    }

    @JvmStatic
    fun createExposeEvent(page: String, moduleId: String): ExposeEvent {
        // moduleId fills both the module and content positions, which other callers fill
        // separately with moduleId and contentId.
        return ExposeEvent(CATEGORY_ID_USR, page, moduleId, moduleId, 1)
    }

    @JvmStatic
    fun createPageOutEvent(page: String): PageViewOutEvent {
        return PageViewOutEvent(CATEGORY_ID_USR, page)
    }

    @JvmStatic
    fun createPageViewEvent(page: String): PageViewEvent {
        return PageViewEvent(CATEGORY_ID_USR, page)
    }

    /**
     * Starts as an empty string and is replaced by a random UUID on each initLoginTag. The private
     * setter keeps writes inside this object. userResultExpose and userModuleExpose have a
     * parameter of the same name that shadows this property, so callers must pass
     * UserLoginUbt.loginGuid explicitly.
     */
    var loginGuid: String? = ""
        private set

    /**
     * Call when a login attempt begins; each call overwrites both the start time and the GUID, so
     * calling again restarts timing under a new id.
     */
    fun initLoginTag() {
        loginStart=System.currentTimeMillis()
        loginGuid = UUID.randomUUID().toString()
    }

    /**
     * 登录用时
     */
    fun getLoginDuration(isClearTime: Boolean=false): String {
        // Elapsed whole seconds by integer division: a start at 10_000 ms read at 12_750 ms gives
        // 2750 / 1000 = 2, returned as "2".
        val duration=if(loginStart>0){
            (System.currentTimeMillis()-loginStart)/1000
        }else{
            0L
        }
        // Cleared only after the duration is computed, so this call still returns the elapsed
        // value and later calls return "0" until initLoginTag runs again.
        if(isClearTime){
            loginStart=0
        }
        return duration.toString()
    }

    /**
     * 一键登录 exchangeToken
     */
    fun onExchangeTokenExpose(context: Context?) {
        // Nothing is sent when context is null.
        context?.let {
            val clientId = ClientIdUtils.getClientId(context)
            val extendValue = UserHiUbtManager.getExtendValue()
            val quickLoginPlatformSdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
            val ubtEvent = ExposeEvent(CATEGORY_ID_USR, "usr_onecheck", "usr_Exchange_token", "usr_Exchange_token", 1)
            // extend_value is attached only when non-empty; TextUtils.isEmpty treats null and ""
            // alike.
            if (!TextUtils.isEmpty(extendValue)) ubtEvent.putBusinessInfo("extend_value", extendValue)
            quickLoginPlatformSdkType?.let { ubtEvent.putBusinessInfo("Operator", it) }
            ubtEvent.putBusinessInfo("clientId", clientId)
            ubtEvent.putBusinessInfo("systemcode", "62")
            // Source always comes from the global UserHiUbtManager value here, and the key is left
            // out when that value is null.
            UserHiUbtManager.getSource()?.let { ubtEvent.putBusinessInfo("source", it) }
            HiUBT.getInstance().send(ubtEvent)
        }
    }

    /**
     * 一键登录 exchangeToken 结果
     */
    fun onExchangeTokenResultExpose(context: Context?, errCode: String?, msg: String?, result: String?) {
        // Nothing is sent without a context. errCode, msg and result are each left out when null,
        // so a success report can omit both failure fields.
        context?.let {
            val clientId = ClientIdUtils.getClientId(context)
            val extendValue = UserHiUbtManager.getExtendValue()
            val quickLoginPlatformSdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
            val ubtEvent = ExposeEvent(CATEGORY_ID_USR, "usr_onecheck",
                    "usr_exchange_token_results", "usr_exchange_token_results", 1)
            if (!TextUtils.isEmpty(extendValue)) ubtEvent.putBusinessInfo("extend_value", extendValue)
            errCode?.let { ubtEvent.putBusinessInfo("failureReasonCode", it) }
            msg?.let { ubtEvent.putBusinessInfo("failureReason", it) }
            result?.let { ubtEvent.putBusinessInfo("result", it) }
            quickLoginPlatformSdkType?.let { ubtEvent.putBusinessInfo("Operator", it) }
            ubtEvent.putBusinessInfo("clientId", clientId)
            ubtEvent.putBusinessInfo("systemcode", "62")
            UserHiUbtManager.getSource()?.let { ubtEvent.putBusinessInfo("source", it) }
            HiUBT.getInstance().send(ubtEvent)
        }
    }

    /**
     * 十二. 登录点击埋点
     */
    fun onLoginClickEvent(context: Context? = null,
                          categoryId:String? = CATEGORY_ID_USR,
                          pageId:String,
                          buttonName:String,
                          phoneNum: String? = null,
                          loginType: String? = null,
                          phoneNumFill: String? = null,
                          clickType: String? = null) {
        // Nothing is sent when context is null. The event uses the caller's categoryId, which
        // defaults to "usr".
        context?.let {
            val clientId = ClientIdUtils.getClientId(context)
            val extendValue = UserHiUbtManager.getExtendValue()
            val ubtEvent = ClickButtonEvent(categoryId, pageId, buttonName)
            if (!TextUtils.isEmpty(extendValue)) ubtEvent.putBusinessInfo("extend_value", extendValue)
            phoneNum?.let { ubtEvent.putBusinessInfo("phoneNum", it) }
            clientId?.let { ubtEvent.putBusinessInfo("clientId", it) }
            loginType?.let { ubtEvent.putBusinessInfo("loginType", it) }
            clickType?.let { ubtEvent.putBusinessInfo("click_type", it) }
            // Automatic_phone_number_filling is recorded only for a non-empty phoneNumFill.
            if (!TextUtils.isEmpty(phoneNumFill)) ubtEvent.putBusinessInfo("Automatic_phone_number_filling", phoneNumFill)
            ubtEvent.putBusinessInfo("systemcode", "62")
            // The shared login parameters from LoginTrackHelper are merged after the individual
            // fields above, using the same pageId and phoneNumFill.
            ubtEvent.putAllBusinessInfo(
                LoginTrackHelper.buildCommonParams(it, pageId, phoneNumFill))
            // The global source is written after the merged common parameters.
            UserHiUbtManager.getSource()?.let { ubtEvent.putBusinessInfo("source", it) }
            HiUBT.getInstance().send(ubtEvent)
        }
    }

    /**
     * 十二. 登录点击埋点，可指定source
     */
    fun onLoginClickEvent(context: Context? = null,
                          categoryId:String? = CATEGORY_ID_USR,
                          pageId:String,
                          buttonName:String,
                          phoneNum: String? = null,
                          loginType: String? = null,
                          phoneNumFill: String? = null,
                          clickType: String? = null,
                          source: String? = null) {
        // Same as the overload above except that a caller-supplied source takes priority over the
        // global one.
        context?.let {
            val clientId = ClientIdUtils.getClientId(context)
            val extendValue = UserHiUbtManager.getExtendValue()
            val ubtEvent = ClickButtonEvent(categoryId, pageId, buttonName)
            if (!TextUtils.isEmpty(extendValue)) ubtEvent.putBusinessInfo("extend_value", extendValue)
            // Source is put here and again at the end with the global fallback; the final write
            // decides the sent value.
            source?.let { ubtEvent.putBusinessInfo("source", it) }
            phoneNum?.let { ubtEvent.putBusinessInfo("phoneNum", it) }
            clientId?.let { ubtEvent.putBusinessInfo("clientId", it) }
            loginType?.let { ubtEvent.putBusinessInfo("loginType", it) }
            clickType?.let { ubtEvent.putBusinessInfo("click_type", it) }
            if (!TextUtils.isEmpty(phoneNumFill)) ubtEvent.putBusinessInfo("Automatic_phone_number_filling", phoneNumFill)
            ubtEvent.putBusinessInfo("systemcode", "62")
            ubtEvent.putAllBusinessInfo(
                LoginTrackHelper.buildCommonParams(it, pageId, phoneNumFill))
            // 未指定source时使用全局的source
            (source ?: UserHiUbtManager.getSource())?.let { ubtEvent.putBusinessInfo("source", it) }
            HiUBT.getInstance().send(ubtEvent)
        }
    }


    /**
     * 接入新的用户行为埋点
     * 显示事件
     */
    fun userResultExpose(context: Context? = null,
                         loginGuid: String? = null,
                         loginType: String? = null,
                         loginResult: String? = null,
                         failureReasonCode: String? = null,
                         failureReason: String? = null,
                         categoryId: String? = CATEGORY_ID_USR,
                         pageId: String? = PAGE_ID_USER_LOGIN,
                         moduleId: String? = MODULE_ID,
                         contentId: String? = CONTENT_ID,
                         loginDuration: String?="",
                         moduleName: String? = null,
                         elementName: String? = null
    ) {
        // Unlike the click senders, this one sends even when context is null; only clientId and
        // Operator depend on the context.
        val extendValue = UserHiUbtManager.getExtendValue()
        val ubtEvent = ExposeEvent(categoryId, pageId, moduleId, contentId, 1)
        // Inside run, context is smart-cast to non-null, so both lookups receive a real Context.
        context?.run {
            val clientId = ClientIdUtils.getClientId(context)
            clientId?.let { ubtEvent.putBusinessInfo("clientId", it) }
            val quickLoginPlatformSdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
            quickLoginPlatformSdkType?.let { ubtEvent.putBusinessInfo("Operator", it) }
        }
        if (!TextUtils.isEmpty(extendValue)) ubtEvent.putBusinessInfo("extend_value", extendValue)
        // Receives the loginGuid parameter, not the object's loginGuid property, which the
        // parameter shadows.
        loginGuid?.let { ubtEvent.putBusinessInfo("login_guid", it) }
        loginType?.let { ubtEvent.putBusinessInfo("loginType", it) }
        failureReasonCode?.let { ubtEvent.putBusinessInfo("failureReasonCode", it) }
        failureReason?.let { ubtEvent.putBusinessInfo("failureReason", it) }
        loginResult?.let { ubtEvent.putBusinessInfo("loginResult", it) }
        // loginDuration defaults to "", so login_duration is sent as an empty string unless the
        // caller passes null to omit it.
        loginDuration?.let { ubtEvent.putBusinessInfo("login_duration", it) }
        moduleName?.let { ubtEvent.putBusinessInfo("module_name", it) }
        elementName?.let { ubtEvent.putBusinessInfo("element_name", it) }
        ubtEvent.putBusinessInfo("systemcode", "62")
        UserHiUbtManager.getSource()?.let { ubtEvent.putBusinessInfo("source", it) }
        HiUBT.getInstance().send(ubtEvent)
    }

    /**
     *  二、 登录页整体流程
     *  2.1	页面进入事件
     */
    fun onUserPageViewEvent(context: Context? = null,
                            categoryId: String? = CATEGORY_ID_USR,
                            page: String? = PAGE_ID_USER_LOGIN,
                            loginType: String? = null,
                            phoneNumFill: String? = null,
                            lastPage: String? = null
    ) {
        // Sent even without a context, but clientId, Operator, loginType and user_new_id are then
        // all missing. In particular, loginType is recorded only when a context is given.
        val ubtEvent = PageViewEvent(categoryId, page)
        val extendValue = UserHiUbtManager.getExtendValue()
        if (!TextUtils.isEmpty(extendValue)) ubtEvent.putBusinessInfo("extend_value", extendValue)
        // last_page lets the report link this view to the page the user came from, when the caller
        // knows it.
        lastPage?.let { ubtEvent.putBusinessInfo("last_page",it) }
        if (!TextUtils.isEmpty(phoneNumFill)) ubtEvent.putBusinessInfo("Automatic_phone_number_filling", phoneNumFill)
        context?.let {
            val clientId = ClientIdUtils.getClientId(context)
            clientId?.let { ubtEvent.putBusinessInfo("clientId", it) }
            val quickLoginPlatformSdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
            quickLoginPlatformSdkType?.let { ubtEvent.putBusinessInfo("Operator", it) }
            loginType?.let { ubtEvent.putBusinessInfo("loginType", it) }
            // user_new_id is the stored user GUID from the local user accessor, added only when
            // one exists.
            DBAccessor.getInstance().userAccessor.getUserGuid()?.let {
                ubtEvent.putBusinessInfo("user_new_id",it)
            }
        }
        ubtEvent.putBusinessInfo("systemcode", "62")
        // 上报source
        UserHiUbtManager.getSource()?.let { ubtEvent.putBusinessInfo("source", it) }
        HiUBT.getInstance().send(ubtEvent)
    }

    /**
     *  2.1	页面进入事件，可指定source
     */
    fun onUserPageViewEvent(context: Context? = null,
                            categoryId: String? = CATEGORY_ID_USR,
                            page: String? = PAGE_ID_USER_LOGIN,
                            loginType: String? = null,
                            phoneNumFill: String? = null,
                            lastPage: String? = null,
                            source: String? = null
    ) {
        // Same as the overload above except that a caller-supplied source takes priority over the
        // global one.
        val ubtEvent = PageViewEvent(categoryId, page)
        val extendValue = UserHiUbtManager.getExtendValue()
        if (!TextUtils.isEmpty(extendValue)) ubtEvent.putBusinessInfo("extend_value", extendValue)
        lastPage?.let { ubtEvent.putBusinessInfo("last_page",it) }
        if (!TextUtils.isEmpty(phoneNumFill)) ubtEvent.putBusinessInfo("Automatic_phone_number_filling", phoneNumFill)
        // Put early and written again after the context fields with the global fallback; that last
        // write decides the value.
        source?.let { ubtEvent.putBusinessInfo("source", it) }
        context?.let {
            val clientId = ClientIdUtils.getClientId(context)
            clientId?.let { ubtEvent.putBusinessInfo("clientId", it) }
            val quickLoginPlatformSdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
            quickLoginPlatformSdkType?.let { ubtEvent.putBusinessInfo("Operator", it) }
            loginType?.let { ubtEvent.putBusinessInfo("loginType", it) }
            DBAccessor.getInstance().userAccessor.getUserGuid()?.let {
                ubtEvent.putBusinessInfo("user_new_id",it)
            }
        }
        ubtEvent.putBusinessInfo("systemcode", "62")
        // 上报source，未指定时使用全局的source
        (source ?: UserHiUbtManager.getSource())?.let { ubtEvent.putBusinessInfo("source", it) }
        HiUBT.getInstance().send(ubtEvent)
    }



    /**
     * Mirrors onUserPageViewEvent with a page-out event, so the same fields, including loginType
     * only when a context is given, are reported when the page is left.
     */
    fun onUserPageViewOutEvent(context: Context? = null,
                               categoryId: String? = CATEGORY_ID_USR,
                               page: String? = PAGE_ID_USER_LOGIN,
                               loginType: String? = null,
                               phoneNumFill: String? = null,
                               lastPage: String? = null
    ) {
        val ubtEvent = PageViewOutEvent(categoryId, page)
        val extendValue = UserHiUbtManager.getExtendValue()
        if (!TextUtils.isEmpty(extendValue)) ubtEvent.putBusinessInfo("extend_value", extendValue)
        lastPage?.let { ubtEvent.putBusinessInfo("last_page",it) }
        if (!TextUtils.isEmpty(phoneNumFill)) ubtEvent.putBusinessInfo("Automatic_phone_number_filling", phoneNumFill)
        context?.let {
            val clientId = ClientIdUtils.getClientId(context)
            clientId?.let { ubtEvent.putBusinessInfo("clientId", it) }
            val quickLoginPlatformSdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
            quickLoginPlatformSdkType?.let { ubtEvent.putBusinessInfo("Operator", it) }
            loginType?.let { ubtEvent.putBusinessInfo("loginType", it) }
            DBAccessor.getInstance().userAccessor.getUserGuid()?.let {
                ubtEvent.putBusinessInfo("user_new_id",it)
            }
        }
        ubtEvent.putBusinessInfo("systemcode", "62")
        // 上报source
        UserHiUbtManager.getSource()?.let { ubtEvent.putBusinessInfo("source", it) }
        HiUBT.getInstance().send(ubtEvent)
    }

    /**
     * Page-out counterpart of the source-aware page view overload; a caller-supplied source wins
     * over the global one.
     */
    fun onUserPageViewOutEvent(context: Context? = null,
                               categoryId: String? = CATEGORY_ID_USR,
                               page: String? = PAGE_ID_USER_LOGIN,
                               loginType: String? = null,
                               phoneNumFill: String? = null,
                               lastPage: String? = null,
                               source: String? = null
    ) {
        val ubtEvent = PageViewOutEvent(categoryId, page)
        val extendValue = UserHiUbtManager.getExtendValue()
        if (!TextUtils.isEmpty(extendValue)) ubtEvent.putBusinessInfo("extend_value", extendValue)
        // Written again at the end with the global fallback, which decides the final value.
        source?.let { ubtEvent.putBusinessInfo("source", it) }
        lastPage?.let { ubtEvent.putBusinessInfo("last_page",it) }
        if (!TextUtils.isEmpty(phoneNumFill)) ubtEvent.putBusinessInfo("Automatic_phone_number_filling", phoneNumFill)
        context?.let {
            val clientId = ClientIdUtils.getClientId(context)
            clientId?.let { ubtEvent.putBusinessInfo("clientId", it) }
            val quickLoginPlatformSdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
            quickLoginPlatformSdkType?.let { ubtEvent.putBusinessInfo("Operator", it) }
            loginType?.let { ubtEvent.putBusinessInfo("loginType", it) }
            DBAccessor.getInstance().userAccessor.getUserGuid()?.let {
                ubtEvent.putBusinessInfo("user_new_id",it)
            }
        }
        ubtEvent.putBusinessInfo("systemcode", "62")
        // 上报source，未指定时使用全局的source
        (source ?: UserHiUbtManager.getSource())?.let { ubtEvent.putBusinessInfo("source", it) }
        HiUBT.getInstance().send(ubtEvent)
    }

    /**
     *  2.2	短信验证码SDK点击埋点
     */
    fun captchaClickEvent(source:String?, sdkCaptcha:String?,
                          sdkCaptchaResults:String?, failReason:String?=null) {
        // Fixed to the user_login page and one button name. It takes no context, adds no
        // systemcode and never falls back to the global source.
        val ubtEvent =
            ClickButtonEvent(CATEGORY_ID_USR, PAGE_ID_USER_LOGIN, "usr_click_sms_captcha_SDK")
        // Each field is skipped when null or empty.
        if(!TextUtils.isEmpty(failReason)){
            ubtEvent.putBusinessInfo("FailReason", failReason)
        }
        if (!TextUtils.isEmpty(source))
            ubtEvent.putBusinessInfo("source", source)
        if (!TextUtils.isEmpty(sdkCaptcha))
            ubtEvent.putBusinessInfo("sdkCaptcha", sdkCaptcha)
        if (!TextUtils.isEmpty(sdkCaptchaResults))
            ubtEvent.putBusinessInfo("sdkCaptchaResults", sdkCaptchaResults)
        HiUBT.getInstance().send(ubtEvent)
    }

    /**
     * 风控滑块验证码结果埋点
     */
    fun riskSliderCaptchaEvent(scene: String?, isSuccess:Boolean, code:Int){
        // A point event, sent through sendPoint rather than send, under the "platform" name.
        val ubtEvent = BasePointUbtEvent("triggerExpose_risk_slider_captcha", "platform")
        // A null scene is sent as an empty string rather than omitted, so the key is always
        // present.
        ubtEvent.putBusinessInfo("scene", scene ?: "")
        ubtEvent.putBusinessInfo("result", if (isSuccess) "success" else "failed")
        // Success always reports "0" whatever code was passed; a failure with code 1003 reports
        // "1003".
        ubtEvent.putBusinessInfo("code", if (isSuccess) "0" else code.toString())
        HiUBT.getInstance().sendPoint(ubtEvent)
    }

    /**
     * 接入新的用户行为埋点
     * 模块曝光
     */
    @JvmOverloads
    fun userModuleExpose(context: Context? = null,
                         loginGuid: String? = null,
                         loginType: String? = null,
                         categoryId: String? = CATEGORY_ID_USR,
                         pageId: String? = PAGE_ID_USER_LOGIN,
                         moduleId: String? = MODULE_ID,
                         contentId: String? = CONTENT_ID,
                         operator: String? = null,
                         phoneNumFill: String? = null,
                         source: String? = null,
                         phoneNumber: String? = null,
                         moduleName: String? = null,
                         elementName: String? = null,
                         elementCode: String? = null,
                         pageCode: String? = null
    ) {
        // @JvmOverloads lets Java callers drop trailing arguments. The event is sent even without
        // a context; only clientId needs one. The possibly null context is also handed on to
        // LoginTrackHelper.
        val extendValue = UserHiUbtManager.getExtendValue()
        val ubtEvent = ExposeEvent(categoryId, pageId, moduleId, contentId, 1)
        context?.let {
            val clientId = ClientIdUtils.getClientId(context)
            clientId?.let { ubtEvent.putBusinessInfo("clientId", it) }
        }
        if (!TextUtils.isEmpty(extendValue)) ubtEvent.putBusinessInfo("extend_value", extendValue)
        loginGuid?.let { ubtEvent.putBusinessInfo("login_guid", it) }
        loginType?.let { ubtEvent.putBusinessInfo("loginType", it) }
        // Operator comes only from the caller here; it is not looked up from MobTechAuthUtil as in
        // userResultExpose.
        operator?.let { ubtEvent.putBusinessInfo("Operator", it) }
        source?.let {
            ubtEvent.putBusinessInfo("source", it)
        }
        // Automatic_phone_number_filling is recorded only for a non-empty phoneNumFill.
        if (!TextUtils.isEmpty(phoneNumFill)) ubtEvent.putBusinessInfo("Automatic_phone_number_filling", phoneNumFill)
        phoneNumber?.let { ubtEvent.putBusinessInfo("phone_number", it) }
        moduleName?.let { ubtEvent.putBusinessInfo("module_name", it) }
        elementName?.let { ubtEvent.putBusinessInfo("element_name", it) }
        elementCode?.let { ubtEvent.putBusinessInfo("element_code", it) }
        pageCode?.let { ubtEvent.putBusinessInfo("page_code", it) }
        ubtEvent.putBusinessInfo("systemcode", "62")
        // A null pageId is passed to LoginTrackHelper as an empty string because the helper takes
        // a non-null page.
        ubtEvent.putAllBusinessInfo(
            LoginTrackHelper.buildCommonParams(context, pageId?:"", phoneNumFill))
        // 未指定source时使用全局的source
        (source ?: UserHiUbtManager.getSource())?.let {
            ubtEvent.putBusinessInfo("source", it)
        }
        HiUBT.getInstance().send(ubtEvent)
    }
}
