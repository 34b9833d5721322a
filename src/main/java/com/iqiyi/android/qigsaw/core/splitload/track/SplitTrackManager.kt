package com.iqiyi.android.qigsaw.core.splitload.track

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

/**
 * 动态模块埋点：模块状态、业务结果与异常
 */
object SplitTrackManager {

    @JvmStatic
    fun trackStatus(status: String?) {
        track("split_status", "status" to (status ?: ""))
    }

    @JvmStatic
    fun trackBusiness(splitName: String, result: String, source: String) {
        track("split_business", "splitName" to splitName, "result" to result, "source" to source)
    }

    @JvmStatic
    fun trackResultException(throwable: Throwable?) {
        track("split_exception", "message" to (throwable?.toString() ?: ""))
    }

    private fun track(eventId: String, vararg infos: Pair<String, String>) {
        val event = BasePointUbtEvent(eventId, "platform")
        infos.forEach { event.putBusinessInfo(it.first, it.second) }
        HiUBT.getInstance().track(event)
    }
}
