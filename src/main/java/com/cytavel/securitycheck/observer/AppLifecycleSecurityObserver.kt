/*
 * Starts a timed app-list collection each time the process returns to the foreground, except on
 * its first start. Collection runs in an IO coroutine that begins, waits five seconds and then
 * finishes. The scanning flag skips new rounds while one is running.
 */
package com.cytavel.securitycheck.observer

import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.cytavel.devicefingerprint.applist.utils.AppListCollectManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AppLifecycleSecurityObserver(val context: Context) : LifecycleObserver {
    /**
     * SupervisorJob keeps one failed collection from cancelling the scope for later ones.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    @Volatile
    private var scanning = false
    private var firstLaunch = true


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        // 首次进入前台不触发采集
        if (firstLaunch) {
            firstLaunch = false
            return
        }
        if (scanning) return
        scope.launch {
            scanning = true
            try {
                AppListCollectManager.beginCollect(context)
                // A five-second window separates begin and finish; the delay suspends without
                // blocking an IO thread.
                delay(5_000)
                AppListCollectManager.finishCollect(context)
            } catch (_: Exception) {
            } finally {
                // Cleared in finally, so after an exception or cancellation the next foreground
                // event can still collect.
                scanning = false
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
    }

}
