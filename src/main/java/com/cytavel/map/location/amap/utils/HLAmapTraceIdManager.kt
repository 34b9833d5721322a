/*
 * Holds one trace id that is created on the first getTraceId call and replaced only by
 * refreshTraceId. The id is the user guid joined to the refresh time in milliseconds, a random
 * UUID when there is no guid, or the current time with an _E suffix if the lookup throws.
 */
package com.cytavel.map.location.amap.utils

import android.text.TextUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import java.util.UUID

object HLAmapTraceIdManager {
    private var traceId: String? = null
    private var traceIdTime: Long = 0

    fun getTraceId(): String? {
        if (traceId == null) {
            refreshTraceId()
        }
        return traceId
    }

    /**
     * 刷新traceId
     */
    fun refreshTraceId() {
        try {
            traceIdTime = System.currentTimeMillis()
            val userId: String? = DBAccessor.getInstance().getUserAccessor().getUserGuid()
            // TextUtils.isEmpty treats both a null guid and an empty guid as missing.
            traceId = if (TextUtils.isEmpty(userId)) {
                UUID.randomUUID().toString()
            } else {
                "${userId}_${traceIdTime}"
            }
        } catch (e: Exception) {
            traceId = "${System.currentTimeMillis()}_E"
            e.printStackTrace()
        }
    }
}
