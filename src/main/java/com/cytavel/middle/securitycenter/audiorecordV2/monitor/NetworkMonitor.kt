/*
 * Reports internet connectivity as events with classify code 5. Code 1 is sent when a network with
 * the INTERNET capability becomes available, and code 2 when the last such network is lost.
 * ConnectivityManager calls mNetworkCallback for each matching network. availableNetworks tracks
 * which of them are currently up, so losing one of several networks emits nothing. Every
 * onAvailable emits 1, even when another network was already up.
 */
package com.cytavel.middle.securitycenter.audiorecordV2.monitor

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import com.cytavel.middle.securitycenter.audiorecordV2.AudioRecordEvent
import com.cytavel.publicbundle.logger.Logger

/**
 * 网络状态监听器
 * 监听网络连接和断开
 */
class NetworkMonitor(private val context: Context) : IAudioRecordEventMonitor {
    private var callback: ((AudioRecordEvent) -> Unit)? = null
    /**
     * Starts at 1 but is not sent until a callback fires.
     */
    private var networkState = 1

    private val availableNetworks = mutableSetOf<Network>()

    /**
     * 更新网络状态
     */
    private fun updateNetworkState(state: Int) {
        networkState = state
        Logger.info(
            TAG,
            "网络状态: ${
                when (state) {
                    1 -> "已连接"
                    2 -> "已断开"
                    else -> "未知"
                }
            }"
        )
        callback?.invoke(
            AudioRecordEvent(
                eventClassifyCode = 5,
                eventCode = networkState
            )
        )
    }

    /**
     * 网络回调
     */
    private val mNetworkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // Because this is a set, a network reported twice is counted once. For example, with
            // Wi-Fi and cellular both up, losing Wi-Fi leaves a set size of 1 and emits no event.
            availableNetworks.add(network)
            updateNetworkState(1)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            // Emits 2 only once no other matching network stays up.
            availableNetworks.remove(network)
            if (availableNetworks.isEmpty()) {
                updateNetworkState(2)
            }
        }
    }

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
        Logger.info(TAG, "开始监听网络变化")
        try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // The INTERNET capability means a network claims internet access, not that the access
            // has been validated.
            val networkRequest = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()
            connectivityManager.registerNetworkCallback(networkRequest, mNetworkCallback)
        } catch (e: Exception) {
            Logger.e(TAG, "监听网络变化失败", e)
        }
    }

    companion object {
        private const val TAG = "AudioRecordV2-NetworkMonitor"
    }
}
