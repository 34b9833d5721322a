package com.cytavel.hb.web.performance

import android.os.SystemClock

/**
 * 调试时挂在页面上的性能记录，从创建时开始计时
 */
class OhoWebPerformance {
    val createTime: Long = SystemClock.elapsedRealtime()
}
