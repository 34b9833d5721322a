package com.cytavel.hb.web.ubt

/**
 * 容器埋点的上报出口
 */
interface IOhoWebTrackerService {
    fun onEvent(eventId: String, params: Map<String, String>)
}
