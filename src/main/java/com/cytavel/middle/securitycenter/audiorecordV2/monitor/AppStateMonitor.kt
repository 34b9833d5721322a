/*
 * Turns the app's foreground/background LiveData into audio-record events with classify code 4. A
 * value of true (background) becomes code 2, and false or null becomes code 1. startMonitoring
 * attaches one shared observer through observeForever, and stopMonitoring detaches that same
 * instance. Both run on the main dispatcher because LiveData requires these calls on the main
 * thread. setCallback should come first: a change delivered while no callback is set updates
 * appState but is not forwarded.
 */
package com.cytavel.middle.securitycenter.audiorecordV2.monitor

import androidx.lifecycle.Observer
import com.cytavel.middle.securitycenter.audiorecordV2.AudioRecordEvent
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.observer.model.AppState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 应用状态监控器
 * 监听应用前后台状态
 */
class AppStateMonitor : IAudioRecordEventMonitor {
    private var callback: ((AudioRecordEvent) -> Unit)? = null
    private var appState = 1
    /**
     * Kept as a single instance so that removeObserver in stopMonitoring detaches exactly the
     * object startMonitoring attached.
     */
    private val appStateObserver = AppStateObserver()

    /**
     * 设置回调
     */
    fun setCallback(callback: (AudioRecordEvent) -> Unit) {
        this.callback = callback
    }

    /**
     * 启动监听
     */
    fun startMonitoring() {
        try {
            Logger.info(TAG, "开始监听应用状态")
            // 在主线程中执行
            CoroutineScope(Dispatchers.Main).launch {
                // 监听应用前后台状态
                AppState.getInstance().backGroundState.observeForever(appStateObserver)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "监听应用状态失败", e)
        }
    }

    /**
     * 停止监听
     */
    fun stopMonitoring() {
        CoroutineScope(Dispatchers.Main).launch {
            AppState.getInstance().backGroundState.removeObserver(appStateObserver)
        }
    }

    /**
     * 应用状态监听器
     */
    private inner class AppStateObserver : Observer<Boolean> {
        /**
         * If the LiveData already holds a value, observeForever delivers it at once, so an event
         * can follow start immediately. Each change is emitted even when the code repeats.
         */
        override fun onChanged(t: Boolean?) {
            appState = if (t == true) {
                Logger.info(TAG, "应用进入后台")
                2 // 后台运行
            } else {
                Logger.info(TAG, "应用进入前台")
                1 // 前台运行
            }
            callback?.invoke(
                AudioRecordEvent(
                    eventClassifyCode = 4,
                    eventCode = appState
                )
            )
        }
    }

    companion object {
        private const val TAG = "AudioRecordV2-AppStateMonitor"
    }
}
