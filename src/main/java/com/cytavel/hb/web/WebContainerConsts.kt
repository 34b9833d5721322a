package com.cytavel.hb.web

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * 容器的线程：后台单线程执行器与主线程 Handler
 */
object WebContainerConsts {

    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    val mainHandler = Handler(Looper.getMainLooper())

    fun getExecutor(): Executor = executor

    fun runTask(task: Runnable) {
        task.run()
    }

    fun runAsync(block: () -> Unit) {
        executor.execute(block)
    }

    fun exec(block: () -> Unit) {
        executor.execute(block)
    }

    fun execDelay(delayMillis: Long, block: () -> Unit) {
        executor.schedule(block, delayMillis, TimeUnit.MILLISECONDS)
    }

    fun getDeviceInfo(context: Context): String {
        return "${Build.MANUFACTURER} ${Build.MODEL} Android ${Build.VERSION.RELEASE} (${context.packageName})"
    }
}
