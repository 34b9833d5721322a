/*
 * Tracks the set of orders that permit audio recording. It fetches them from SCRepo on a repeating
 * timer, after login and whenever a socket notification with code 8008 arrives, and reports
 * changes through one callback. startMonitoring registers the receiver and starts the polling
 * coroutine, while stopMonitoring cancels polling and clears the remembered list. All fetches run
 * on one IO scope and are serialised by a mutex, so pollingInterval and lastOrderList are updated
 * one fetch at a time. A successful response sets the next wait, and a failure doubles it.
 */
package com.cytavel.middle.securitycenter.audiorecordV2.monitor

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.bundlelibrary.util.BroadcastUtils
import com.cytavel.middle.securitycenter.audiorecordV2.AudioRecordEvent
import com.cytavel.middle.securitycenter.audiorecordV2.AudioRecordOrderList
import com.cytavel.middle.securitycenter.entity.OrderDetail
import com.cytavel.middle.securitycenter.entity.OrderListEntity
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.GetRecordOrdersRequest
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 类描述：录音轮询监控
 */
internal class OrderListMonitor(mPollingInterval: Long = 60 * 1000L) : IAudioRecordEventMonitor {

    companion object {
        private const val TAG = "AudioRecordV2-PollingMonitor"
    }

    /**
     * Only one callback is kept: a later call replaces the earlier one, and events raised before
     * any call are dropped.
     */
    fun setCallback(callback: (AudioRecordEvent) -> Unit) {
        this.eventCallback = callback
    }

    private var eventCallback: ((AudioRecordEvent) -> Unit)? = null

    private var pollingJob: Job? = null

    // 当前轮询间隔时间（毫秒）
    private var pollingInterval: Long = mPollingInterval

    // 上一次的订单列表
    private var lastOrderList: OrderListEntity? = null

    // TCP接收
    val audioTcpReceiver = AudioTCPReceiver()

    private val appContext: Application = Utils.getApp()
    /**
     * SupervisorJob keeps one failed fetch coroutine from cancelling the scope, so later polls and
     * socket-triggered fetches can still launch.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // Serialises fetches so that polling and socket-triggered fetches do not overlap.
    private val fetchMutex = Mutex()

    fun startMonitoring() {
        Logger.info(TAG, "开始监听进行中订单")
        audioTcpReceiver.register(appContext)

        startPolling()
    }

    /**
     * 停止监听：停止轮询，注销TCP接收
     */
    fun stopMonitoring() {
        pollingJob?.cancel()
        pollingJob = null
        // Clearing the last list makes the first fetch after a restart count as initial, so any
        // non-empty list is reported again.
        lastOrderList = null
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(audioTcpReceiver)
    }

    /**
     * 登录后主动调用一次
     */
    fun onLoginIn() {
        scope.launch {
            fetchOrderList()
        }
    }

    /**
     * 获取录音订单列表
     */
    private suspend fun fetchOrderList() {
        // The lock is held across the network call and the state writes, so notifyIfChanged always
        // compares against the list stored by the previous completed fetch.
        fetchMutex.withLock<Unit> {
        val response = SCRepo.getRecordOrders(GetRecordOrdersRequest())
        // On failure the else branch doubles the wait up to 30,000,000 ms (500 minutes), so 60000
        // becomes 120000, then 240000.
        if (response.isSuccess) {
            response.data?.let { result ->
                val orderListEntity = OrderListEntity(
                    result.recordPermitOrderList.map {
                        OrderDetail(
                            it.paxJourneyGuid ?: "",
                            it.journeyStatus ?: 0,
                            it.roleType ?: 0
                        )
                    }
                )

                notifyIfChanged(orderListEntity)

                // The server sets the next poll delay: intervalSeconds 30 gives 30000 ms and
                // replaces any backed-off value.
                val newInterval = result.intervalSeconds * 1000L

                pollingInterval = newInterval

                // The list is stored only after notifyIfChanged has run, because that method
                // compares against the previous list.
                lastOrderList = orderListEntity
            }
        } else {
            // 指数退避
            pollingInterval = minOf(pollingInterval * 2, 500 * 60 * 1000L)
        }
        }
    }

    private fun startPolling() {
        pollingJob = scope.launch {
            fetchOrderList()
            while (true) {
                // The interval is re-read on each loop, so a change made by any fetch applies to
                // the next wait.
                kotlinx.coroutines.delay(pollingInterval)
                fetchOrderList()
            }
        }
    }

    private fun notifyIfChanged(newData: OrderListEntity) {
        lastOrderList?.let {
            // Comparing as sets ignores order and duplicates, so a reordered list of the same
            // orders raises no event.
            if (it.recordOrders.toSet() == newData.recordOrders.toSet()) {
                // 订单相同，不触发事件
            } else {
                // 订单发生变更，触发录音事件
                eventCallback?.invoke(
                    AudioRecordEvent(
                        1,
                        1,
                        AudioRecordOrderList(newData)
                    )
                )
            }
        } ?: run {
            // With no previous list, an empty first result stays silent, while any orders are
            // reported.
            if (newData.recordOrders.isNotEmpty()) {
                // 如果有订单才触发录音事件
                eventCallback?.invoke(
                    AudioRecordEvent(
                        1,
                        1,
                        AudioRecordOrderList(newData)
                    )
                )
            }
        }
    }

    inner class AudioTCPReceiver : BaseReceiver() {

        fun register(context: Context) {
            BroadcastUtils.registerReceiver(context, this)
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            if (intent.action != "com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify") return

            val code = intent.getStringExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyCode")?.toIntOrNull()

            if (code != null) {
                Logger.info(TAG, "收到TCP: $code")
                // 8008：重新获取订单列表
                if (code == 8008) {
                    // The fetch runs in the monitor's scope, so it waits on the same mutex as
                    // polling instead of overlapping it.
                    scope.launch {
                        fetchOrderList()
                    }
                }
            }

        }
    }

}
