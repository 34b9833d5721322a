package com.cytavel.advertbundle.interact.interfces

/**
 * A page's receiver of advert events: it subscribes under its page id, gets plain events through
 * its callback and asks for waited-for events itself.
 */
interface IAdvertReceiver {
    fun setAdvertCallback(callback: IOnAdvertCallback)

    fun subscribe(pageId: String)

    fun unsubscribe(pageId: String)

    fun handleBlockEvent(eventType: String, timeoutInterval: Long, callback: IOnBlockAdvertCallback)

    fun release()
}
