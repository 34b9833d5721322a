/*
 * Turns Geetest captcha page and page-out events into UBT page-view events. It builds each event
 * from the given event's category and page id, attaches the string pairs as business info, and
 * hands it to the shared HiUBT tracker.
 */
package com.cytavel.swipecaptchaimpl.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.swipecaptchaimpl.ubt.event.GeeCaptchaPageEvent
import com.cytavel.swipecaptchaimpl.ubt.event.GeeCaptchaPageOutEvent

/**
 *  Ubt打点
 */
object GeeCaptchaUbt {
    const val GEE_CAPTCHA_UBT_PAGE_ID = "risk_captcha_user_data"
    const val GEE_CAPTCHA_CATEGORY = "极验滑块"
    const val GEE_CAPTCHA_UBT_CATEGORY = "risk"
    /**
     * Drops pairs whose value is null and stores the rest by toString; if a key repeats, its last
     * value wins.
     */
    private fun toHashMap(pairs: Array<out Pair<String, Any?>>) = HashMap<String, String>().apply {
        pairs.forEach { (key, value) -> value?.let { put(key, it.toString()) } }
    }
    private fun trackEvent(ubtEvent: BaseUbtEvent) {
        HiUBT.getInstance().track(ubtEvent)
    }
    /**
     * Callers pass key/value pairs such as "risk_captcha_code" to code, and each pair becomes one
     * business-info entry.
     */
    fun trackPage(event: GeeCaptchaPageEvent, vararg params: Pair<String, String>) {
        val ubtPageEvent = PageViewEvent(event.categoryId, event.pageId)
        ubtPageEvent.putAllBusinessInfo(toHashMap(params))
        trackEvent(ubtPageEvent)
    }
    fun trackPageOut(event: GeeCaptchaPageOutEvent, vararg params: Pair<String, String>) {
        val ubtPageOutEvent = PageViewOutEvent(event.categoryId, event.pageId)
        ubtPageOutEvent.putAllBusinessInfo(toHashMap(params))
        trackEvent(ubtPageOutEvent)
    }
}
