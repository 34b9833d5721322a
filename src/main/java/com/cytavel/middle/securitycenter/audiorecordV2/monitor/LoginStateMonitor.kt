/*
 * Reports login and logout as events with classify code 3: code 1 for login and 2 for logout. The
 * starting state is read once from the stored user token at construction. Later changes come from
 * LoginOrOutReceiver, whose listener is attached in init and which startMonitoring registers with
 * LocalBroadcastManager for two actions. The starting state itself is never sent; only changes
 * received after registration are.
 */
package com.cytavel.middle.securitycenter.audiorecordV2.monitor

import android.content.Context
import android.content.IntentFilter
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.middle.securitycenter.audiorecordV2.AudioRecordEvent
import com.cytavel.publicbundle.logger.Logger

/**
 * 登录状态监听器
 * 监听登录和退出登录状态
 */
class LoginStateMonitor(private val context: Context) : IAudioRecordEventMonitor {
    private var callback: ((AudioRecordEvent) -> Unit)? = null
    /**
     * Evaluated during construction, so creating the monitor reads the user token from the
     * database on the constructing thread.
     */
    private var loginState = if (isLoggedIn()) 1 else 2

    // 登录状态变化广播接收器
    private val receiver = LoginOrOutReceiver()

    init {
        receiver.setListener(object : LoginOrOutReceiver.OnLoginOrOutListener {
            override fun onLoginSuccess() {
                Logger.info(TAG, "用户登录")
                updateLoginState(1)
            }

            override fun onLogoutSuccess() {
                Logger.info(TAG, "退出登录")
                updateLoginState(2)
            }
        })
    }

    /**
     * 检查登录状态（判空Token）
     */
    private fun isLoggedIn(): Boolean {
        val userToken = DBAccessor.getInstance().getUserAccessor().getUserToken()
        // A null or empty token counts as logged out, giving state 2.
        return !TextUtils.isEmpty(userToken)
    }

    /**
     * 更新登录状态
     */
    private fun updateLoginState(loginState: Int) {
        this.loginState = loginState
        // There is no check against the previous state, so a repeated login broadcast emits code 1
        // again.
        callback?.invoke(
            AudioRecordEvent(
                eventClassifyCode = 3,
                eventCode = loginState
            )
        )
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
        try {
            Logger.info(TAG, "开始监听登录状态")
            // 注册登录状态变化广播接收器
            LocalBroadcastManager.getInstance(context)
                .registerReceiver(receiver, IntentFilter().apply {
                    addAction("com.cytavel.login.action")
                    addAction("com.cytavel.logout.action")
                })
        } catch (e: Exception) {
            Logger.e(TAG, "监听登录状态失败", e)
        }
    }

    companion object {
        private const val TAG = "AudioRecordV2-LoginStateMonitor"
    }
}
