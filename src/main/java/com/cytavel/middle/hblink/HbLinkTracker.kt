package com.cytavel.middle.hblink

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

/**
 * 深链拉起 App 的埋点
 */
internal object HbLinkTracker {
    fun startApp(path: String?, url: String, queryParams: Map<String, String>?) {
        val event = BasePointUbtEvent("hblink_start_app", "platform")
        event.putBusinessInfo("path", path ?: "")
        event.putBusinessInfo("url", url)
        event.putBusinessInfo("params", queryParams?.entries?.joinToString("&") { "${it.key}=${it.value}" } ?: "")
        HiUBT.getInstance().track(event)
    }
}
