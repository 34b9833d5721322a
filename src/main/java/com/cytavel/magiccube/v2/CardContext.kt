package com.cytavel.magiccube.v2

import android.os.Handler
import android.os.Looper
import com.cytavel.magiccube.v2.reports.session.SessionResult

/**
 * 卡片运行环境：当前加载会话，以及投递到主线程、卡片销毁后不再执行的任务
 */
class CardContext {
    private val handler = Handler(Looper.getMainLooper())
    var session: SessionResult? = null
    var destroyed = false
        private set

    /**
     * 回调所属的会话仍是卡片当前的会话，且卡片未销毁
     */
    fun isSessionValid(session: SessionResult): Boolean = !destroyed && session === this.session

    fun post(runnable: Runnable) {
        handler.post {
            if (!destroyed) runnable.run()
        }
    }

    fun destroy() {
        destroyed = true
        handler.removeCallbacksAndMessages(null)
    }
}
