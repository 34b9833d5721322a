package com.cytavel.hb.web.ubt

/**
 * 把容器的埋点交给宿主的埋点服务
 */
class UbtDelegate(private val tracker: IOhoWebTrackerService) {

    fun onPointIdEventWithTrace(traceId: String, scene: UbtScene, params: Map<String, String>, url: String?) {
        val event = HashMap(params)
        event["traceId"] = traceId
        event["url"] = url ?: ""
        tracker.onEvent(scene.eventId, event)
    }
}
