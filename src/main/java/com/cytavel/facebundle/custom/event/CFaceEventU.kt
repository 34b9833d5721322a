package com.cytavel.facebundle.custom.event

import com.cytavel.hiubt.HiUBT

/** Tracking of the face pages: page show and leave, clicks, and the capture screen's buttons. */
object CFaceEventU {
    private const val CATEGORY = "platform"
    private const val VERIFY_PAGE = "risk_self_face_verify_page"

    val instance: CFaceEventU
        get() = this

    fun trackPageShow(pageName: String) = track("page_show", pageName, null)

    fun trackPageLeave(pageName: String) = track("page_leave", pageName, null)

    fun trackClick(pageName: String, buttonName: String) = track("click", pageName, buttonName)

    fun onPageCreate() = trackPageShow(VERIFY_PAGE)

    fun onPageDestroy() = trackPageLeave(VERIFY_PAGE)

    fun onStartFilmClick() = trackClick(VERIFY_PAGE, "start_film")

    fun onRetainDialogClick(goOn: Boolean) = trackClick(VERIFY_PAGE, if (goOn) "retain_continue" else "retain_give_up")

    private fun track(pointId: String, pageName: String, buttonName: String?) {
        val info = HashMap<String, String>()
        info["pageName"] = pageName
        if (buttonName != null) {
            info["buttonName"] = buttonName
        }
        HiUBT.getInstance().trackEvent(pointId, CATEGORY, info)
    }
}
