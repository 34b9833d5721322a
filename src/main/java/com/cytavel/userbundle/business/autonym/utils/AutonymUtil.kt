/*
 * Keeps a process-wide, reference-counted table from request id to an optional result callback.
 * retain and release move the count of an entry already in the table, and notifyResult hands the
 * callback an error code plus an AutonymInfo built from the status. All three ignore a null id or
 * an id that is not in the table.
 */
package com.cytavel.userbundle.business.autonym.utils

import com.cytavel.user.service.services.alipayauth.model.AutonymInfo
import java.util.concurrent.atomic.AtomicInteger

class AutonymUtil {
    companion object {
        // requestId -> (callback, reference count)
        var callbackMap: HashMap<String, Pair<((Int,AutonymInfo)->Unit)?, AtomicInteger>>? = null

        @JvmStatic
        fun retain(requestId: String?) {
            if (requestId != null) {
                ensureCallbackMap()
                val pair = callbackMap!![requestId] ?: return
                pair.second.incrementAndGet()
            }
        }

        @JvmStatic
        fun release(requestId: String?) {
            if (requestId != null) {
                ensureCallbackMap()
                val pair = callbackMap!![requestId] ?: return
                // At count 1 a release brings it to 0, which removes the entry and, if no entries
                // remain, resets the map to null.
                if (pair.second.decrementAndGet() == 0) {
                    callbackMap!!.remove(requestId)
                    if (callbackMap!!.size == 0) {
                        callbackMap = null
                    }
                }
            }
        }

        @JvmStatic
        fun notifyResult(requestId: String?, errorCode: Int, autonymStatus: Int) {
            if (requestId != null) {
                ensureCallbackMap()
                val pair = callbackMap!![requestId] ?: return
                pair.first?.invoke(errorCode,AutonymInfo(autonymStatus))
            }
        }

        fun ensureCallbackMap() {
            if (callbackMap == null) {
                callbackMap = HashMap()
            }
        }
    }
}
