/*
 * Accumulates location request counts per entity key, merging incoming batches under a lock so
 * each key keeps a running count, the earliest start timestamp and the latest end timestamp.
 * Recording is gated by the A/B location flag, evaluated once on first use; if that check throws
 * or no app is available, recording stays off for the life of the process.
 */
package com.cytavel.map.location.amap.utils

import android.annotation.SuppressLint
import com.blankj.utilcode.util.Utils
import com.cytavel.map.location.amap.model.HLAmapEntityKey
import com.cytavel.map.location.amap.model.HLAmapLocationCountEntity
import com.cytavel.map.location.amap.model.HLAmapLocationErrorEntity
import java.util.HashMap
import kotlin.math.max
import kotlin.math.min

@SuppressLint("LongLogTag")
object HLAmapLocationConsumeRecorder {
    /**
     * 记录请求次数以及出现的最大最小时间，key是使用的模块+使用的定位能力
     */
    private val consumeCounts = HashMap<HLAmapEntityKey, HLAmapLocationCountEntity>()

    // 颗粒化记录的设置
    private val app by lazy { Utils.getApp() }
    /**
     * Lazy evaluation means the flag is computed once, and runCatching turns any failure into
     * false.
     */
    private val enableRecord: Boolean by lazy {
        (runCatching {
            app?.let { AMapLocationAbUtils.isLocationAbOpen(it) } ?: false
        }.getOrDefault(false)).also {
            "enableRecord=$it"
        }
    }

    fun mergeCounts(entities: List<HLAmapLocationCountEntity>) {
        // When recording is disabled, the method returns before locking, and nothing is stored.
        if (!enableRecord) return

        // HashMap is not thread-safe, so every read and write of the map happens while holding its
        // own lock.
        synchronized(this@HLAmapLocationConsumeRecorder.consumeCounts) {
            entities.forEach { newEntity ->
                val key = HLAmapEntityKey.of(newEntity)
                val existingEntity = this@HLAmapLocationConsumeRecorder.consumeCounts[key]
                if (existingEntity != null) {
                    // For example, an existing entry with count 3, start 100 and end 200 merged
                    // with count 2, start 80 and end 150 becomes count 5, start 80 and end 200.
                    existingEntity.count += newEntity.count
                    existingEntity.startTimestamp = min(existingEntity.startTimestamp, newEntity.startTimestamp)
                    existingEntity.endTimestamp = max(existingEntity.endTimestamp, newEntity.endTimestamp)
                } else {
                    // The first entity for a key is stored by reference, so later merges change
                    // that same object held by the caller.
                    this@HLAmapLocationConsumeRecorder.consumeCounts.put(key, newEntity)
                }
            }
        }
    }

    fun recordErrors(entities: List<HLAmapLocationErrorEntity>) {
    }
}
