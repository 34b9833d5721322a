package com.cytavel.map.utils

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import kotlin.random.Random

/**
 * 抽样埋点：进程内抽一次，10% 的进程标记为 "1"；ubtEvent 按给定百分比抽样上报。
 */
object MapRandomUbtTrackUtils {
    private val sampled: Boolean by lazy { Random.nextInt(100) < 10 }

    fun samplingRate(): String = if (sampled) "1" else "0"

    fun ubtEvent(event: BasePointUbtEvent, percent: Int) {
        if (Random.nextInt(100) < percent) {
            HiUBT.getInstance().track(event)
        }
    }
}
