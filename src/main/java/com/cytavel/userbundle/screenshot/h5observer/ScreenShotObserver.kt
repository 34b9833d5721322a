package com.cytavel.userbundle.screenshot.h5observer

import androidx.lifecycle.Observer

/**
 * Web pages that asked to hear of screenshots, by page key. A screenshot goes to every page that
 * is registered; a page that registers again replaces its earlier observer.
 */
object ScreenShotObserver {

    private val observers = LinkedHashMap<String, Observer<String>>()

    @Synchronized
    fun addObserver(pageKey: String, observer: Observer<String>) {
        observers[pageKey] = observer
    }

    @Synchronized
    fun removeObserver(pageKey: String) {
        observers.remove(pageKey)
    }

    @Synchronized
    fun hasObserver(): Boolean = observers.isNotEmpty()

    /**
     * Tells the registered pages; returns false when none is listening.
     */
    fun notifyScreenShot(type: String): Boolean {
        val current = synchronized(this) { ArrayList(observers.values) }
        current.forEach { it.onChanged(type) }
        return current.isNotEmpty()
    }
}
