/*
 * Builds UBT events (button click, page view, page leave and module exposure) and sends each one
 * through the HiUBT singleton. The WithSuffix variants read loginTrackSuffix from the module init
 * config on every call. When that suffix is non-empty, they append "_" plus the suffix to the page
 * id and the button or module id, and they turn a null categoryId into "platform". The other
 * variants send the ids as given. In every method a non-null businessInfo map is copied into the
 * event before it is tracked.
 */
package com.cytavel.userbundle.utils

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

object UserUbtUtil {

    @JvmStatic
    fun trackClickWithSuffix(
        categoryId: String?,
        pageId: String,
        buttonName: String,
        businessInfo: HashMap<String, String>? = null
    ) {
        // The suffix is read per call, so it follows the current init config. A null init config
        // or a null or empty suffix leaves the ids unchanged.
        val loginTrackSuffix = UserModuleConfigInstance.getInitConfig()?.loginTrackSuffix
        val event: BaseUbtEvent = if (loginTrackSuffix.isNullOrEmpty()) {
            ClickButtonEvent(categoryId ?: "platform", pageId, buttonName)
        } else {
            // For example, pageId "login", buttonName "send" and suffix "sms" give "login_sms" and
            // "send_sms". The category id never takes the suffix.
            ClickButtonEvent(categoryId ?: "platform", "${pageId}_${loginTrackSuffix}", "${buttonName}_${loginTrackSuffix}")
        }
        businessInfo?.let {
            event.putAllBusinessInfo(it)
        }
        HiUBT.getInstance().track(event)
    }

    @JvmStatic
    fun trackPageViewWithSuffix(
        categoryId: String?,
        pageId: String,
        businessInfo: HashMap<String, String>?
    ) {
        val loginTrackSuffix = UserModuleConfigInstance.getInitConfig()?.loginTrackSuffix
        val event: BaseUbtEvent = if (loginTrackSuffix.isNullOrEmpty()) {
            PageViewEvent(categoryId ?: "platform", pageId)
        } else {
            PageViewEvent(categoryId ?: "platform", "${pageId}_${loginTrackSuffix}")
        }
        businessInfo?.let {
            event.putAllBusinessInfo(it)
        }
        HiUBT.getInstance().track(event)
    }

    @JvmStatic
    fun trackExpose(
        categoryId: String?,
        pageId: String,
        moduleId: String,
        businessInfo: HashMap<String, String>? = null
    ) {
        val loginTrackSuffix = UserModuleConfigInstance.getInitConfig()?.loginTrackSuffix
        val event: BaseUbtEvent = if (loginTrackSuffix.isNullOrEmpty()) {
            // The module id fills both id slots of the exposure, with a count of 1.
            ExposeEvent(categoryId ?: "platform", pageId, moduleId, moduleId, 1)
        } else {
            ExposeEvent(categoryId ?: "platform", "${pageId}_${loginTrackSuffix}", "${moduleId}_${loginTrackSuffix}", "${moduleId}_${loginTrackSuffix}", 1)
        }
        businessInfo?.let {
            event.putAllBusinessInfo(it)
        }
        HiUBT.getInstance().track(event)
    }

    @JvmStatic
    fun trackClick(
        pageID: String,
        buttonName: String,
        businessInfo: HashMap<String, String>?
    ) {
        // This form has no category parameter and always sends "platform".
        val clickButtonEvent = ClickButtonEvent("platform", pageID, buttonName)
        businessInfo?.apply {
            clickButtonEvent.putAllBusinessInfo(this)
        }
        HiUBT.getInstance().track(clickButtonEvent)
    }

    @JvmStatic
    fun trackPageView(
        categoryId: String,
        pageID: String,
        businessInfo: HashMap<String, String>? = null
    ) {
        val updateShowEvent = PageViewEvent(categoryId, pageID)
        businessInfo?.apply {
            updateShowEvent.putAllBusinessInfo(this)
        }
        HiUBT.getInstance().track(updateShowEvent)
    }

    @JvmStatic
    fun trackPageViewOutWithSuffix(
        categoryId: String?,
        pageId: String,
        businessInfo: HashMap<String, String>? = null
    ) {
        val loginTrackSuffix = UserModuleConfigInstance.getInitConfig()?.loginTrackSuffix
        val event: BaseUbtEvent = if (loginTrackSuffix.isNullOrEmpty()) {
            PageViewOutEvent(categoryId ?: "platform", pageId)
        } else {
            PageViewOutEvent(categoryId ?: "platform", "${pageId}_${loginTrackSuffix}")
        }
        businessInfo?.let {
            event.putAllBusinessInfo(it)
        }
        HiUBT.getInstance().track(event)
    }

    @JvmStatic
    fun trackPageViewOut(
        categoryId: String,
        pageID: String,
        businessInfo: HashMap<String, String>? = null
    ) {
        val updateShowEvent = PageViewOutEvent(categoryId, pageID)
        businessInfo?.apply {
            updateShowEvent.putAllBusinessInfo(this)
        }
        HiUBT.getInstance().track(updateShowEvent)
    }
    /**
     * The categoryId forms: the ids are sent as given, with no suffix.
     */
    @JvmStatic
    fun trackClick(
        categoryId: String,
        pageId: String,
        buttonName: String,
        businessInfo: HashMap<String, String>? = null
    ) {
        // A call with three strings picks this overload, because the three-parameter trackClick
        // takes a map as its third argument.
        val event = ClickButtonEvent(categoryId, pageId, buttonName)
        businessInfo?.let { event.putAllBusinessInfo(it) }
        HiUBT.getInstance().track(event)
    }

    @JvmStatic
    fun trackClickWithParams(categoryId: String, pageId: String, buttonName: String, businessInfo: HashMap<String, String>?) {
        // This passes businessInfo through unchanged, so it behaves exactly like the four-argument
        // trackClick.
        trackClick(categoryId, pageId, buttonName, businessInfo)
    }

    /** A tap on a module of a page is a click whose button is the module. */
    @JvmStatic
    fun trackModuleClick(categoryId: String, pageId: String, moduleId: String) {
        // The explicit null keeps the four-argument categoryId form, because moduleId is a String
        // and cannot match the map parameter of the other overload.
        trackClick(categoryId, pageId, moduleId, null)
    }

    @JvmStatic
    fun trackExposureWithParams(categoryId: String, pageId: String, moduleId: String, businessInfo: HashMap<String, String>?) {
        // Unlike trackExpose, this never reads the login suffix and needs a non-null categoryId.
        val event = ExposeEvent(categoryId, pageId, moduleId, moduleId, 1)
        businessInfo?.let { event.putAllBusinessInfo(it) }
        HiUBT.getInstance().track(event)
    }

    @JvmStatic
    fun trackExposure(categoryId: String, pageId: String, moduleId: String) {
        // This sends an exposure with no business info.
        trackExposureWithParams(categoryId, pageId, moduleId, null)
    }

    /** A page opened; paired with [trackPageEnd] when it closes. */
    @JvmStatic
    fun trackPageStart(categoryId: String, pageId: String) {
        // This is a plain page view, with no suffix and no business info.
        trackPageView(categoryId, pageId)
    }

    @JvmStatic
    fun trackPageEnd(categoryId: String, pageId: String) {
        // This maps to a PageViewOutEvent with the same ids passed to trackPageStart.
        trackPageViewOut(categoryId, pageId)
    }
}
