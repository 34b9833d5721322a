package com.cytavel.advertbundle.interact.cache

import com.cytavel.advertbundle.model.MsgContentModel

/**
 * Keeps the advert events that wait until their page asks for them, by page and user event.
 */
interface IBlockEventCache {
    fun saveEvent(event: MsgContentModel)
    fun takeEvent(pageId: String, eventType: String): MsgContentModel?
    fun clearPage(pageId: String)
}
