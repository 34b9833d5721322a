/*
 * Keeps one process-wide trace id, which is built on first read and replaced only by
 * refreshTraceId.
 */
package com.cytavel.mapbundle

import android.text.TextUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import java.util.UUID

object HLMapTraceIdManager {

    private var traceId: String? = null
    private var traceStartTime: Long = 0L

    /**
     * 获取TRACEID
     */
    fun getTraceId(): String? {
        if (traceId == null) {
            refreshTraceId()
        }
        return traceId
    }


    /**
     * 刷新TraceId
     */
    fun refreshTraceId() {
        try {
            traceStartTime = System.currentTimeMillis()
            val pid = DBAccessor.getInstance().userAccessor.userGuid
            // A non-empty user guid gives guid_startMillis, such as abc_1700; otherwise a random
            // UUID is used.
            traceId = if (!TextUtils.isEmpty(pid)) {
                "${pid}_${traceStartTime}"

            } else {
                UUID.randomUUID().toString()
            }
        } catch (e: Exception) {
            // Any exception still leaves a non-null id, marked with an _E suffix.
            traceId = "${System.currentTimeMillis()}_E"
            e.printStackTrace()
        }
    }
}
