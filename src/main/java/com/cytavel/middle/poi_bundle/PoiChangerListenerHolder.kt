/*
 * Holds a process-wide last-in-first-out stack of PoiModuleConfig entries, so the newest pushed
 * entry is popped first.
 */
package com.cytavel.middle.poi_bundle

import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig
import java.util.Stack

object PoiChangerListenerHolder {
    /**
     * Exposed to Java callers as a plain static field.
     */
    @JvmField
    var listeners = Stack<PoiModuleConfig>()

    fun popListener(): PoiModuleConfig? {
        // Returns null on an empty stack instead of letting Stack.pop throw.
        if (listeners.isEmpty()) return null
        return listeners.pop()
    }

    fun pushListener(listener: PoiModuleConfig) {
        listeners.push(listener)
    }
}
