/*
 * Holds pending events by page id and then by event type, so an event saved now can be taken once
 * later. saveEvent and takeEvent send blank page ids to the "default" bucket. takeEvent removes
 * what it returns and drops a page once its map is empty. Every method locks the outer map, so
 * each read-modify-write is atomic.
 */
package com.cytavel.advertbundle.interact.cache

import com.cytavel.advertbundle.model.MsgContentModel
import java.util.concurrent.ConcurrentHashMap

//缓存事件
class BlockEventCacheImpl : IBlockEventCache {

    private val defaultPageId: String = "default"
    private val pageEventMap = ConcurrentHashMap<String, ConcurrentHashMap<String, MsgContentModel>>()

    override fun saveEvent(event: MsgContentModel) {
        val pageId = event.pageId
        val key = if (pageId.isNullOrBlank()) {
            defaultPageId
        } else {
            pageId
        }

        synchronized(pageEventMap) {
            val eventMap = pageEventMap[key] ?: ConcurrentHashMap()
            // On the same page, a newer event with the same userEvent replaces the older one.
            eventMap[event.userEvent] = event
            pageEventMap[key] = eventMap
        }
    }

    override fun takeEvent(pageId: String, eventType: String): MsgContentModel? {
        val key = if (pageId.isBlank()) defaultPageId else pageId
        synchronized(pageEventMap) {
            val eventMap = pageEventMap[key]
            if (eventMap.isNullOrEmpty()) {
                return null
            }

            val event = eventMap.remove(eventType)
            if (eventMap.isEmpty()) {
                pageEventMap.remove(key)
            }
            return event
        }
    }

    override fun clearPage(pageId: String) {
        synchronized(pageEventMap) {
            pageEventMap.remove(pageId)
        }
    }

}
