/*
 * Shows the message-setting dialog at most once per interval of days set in the config center,
 * with a default of 365. `intercept` first compares the last stored alert time with that interval.
 * Next, it resolves the dialog service through `HelloRouter`. It then shows the dialog, sends an
 * exposure event, reports `onShow` and stores the current time. Each skip path returns before the
 * time is recorded, so only a shown dialog starts a new interval.
 */
package com.cytavel.rent.homepage.dialog.handler

import android.content.Context

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.rent.utils.getLastMsgSettingAlertTime
import com.cytavel.rent.utils.recordLastMsgSettingAlertTime
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.user.service.services.views.IMessageSettingDialogCallback
import com.cytavel.user.service.services.views.IMessageSettingDialogService

/**
 * 消息设置弹窗处理器
 * 通过 HelloRouter 调用 user 模块的弹窗服务
 */
class MessageSettingHandler : IHomeDialogHandler {

    companion object {}

    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        // 1. 获取弹出频率配置并判断是否在限制时间内
        val duration = getAlertDurationDays()
        val lastAlertTime = getLastMsgSettingAlertTime(context)
        // A stored time of 0 or less counts as never shown, so the interval check is passed.
        if (lastAlertTime > 0) {
            val passedTime = System.currentTimeMillis() - lastAlertTime
            // `toLong()` comes first so the product is computed as a Long. In Int, 86,400,000 ms
            // per day overflows from 25 days on, while 365 days gives 31,536,000,000 ms.
            if (passedTime < duration.toLong() * 24 * 60 * 60 * 1000) {
                callback.onSkip("弹出的时间间隔小于配置中心的时间")
                return
            }
        }

        // 2. 通过 HelloRouter 获取服务并显示弹窗
        val dialogService = HelloRouter.getService(IMessageSettingDialogService::class.java)
        // With no registered implementation, the handler skips without recording a time, so the
        // next call tries again.
        if (dialogService == null) {
            callback.onSkip("未找到弹窗实现")
            return
        }
        val dialog = dialogService.createMessageSettingDialog(context, object : IMessageSettingDialogCallback {
            fun onDismiss() {
                callback.onDisappear()
            }

            fun onOpenClicked() {
                callback.onConfirm()
            }
        })
        dialog.show()
        trackExpose()
        callback.onShow()

        // 3. 弹出后更新记录时间
        recordLastMsgSettingAlertTime(context)
    }

    /**
     * Sends one exposure event with fixed page and element values each time the dialog is shown.
     */
    fun trackExpose() {
        HiUBT.getInstance().track(
            ExposeEvent(
                "platform",
                "app_home_new",
                "Message_popup",
                "Message_popup",
                1
            )
        )
    }


    /**
     * 获取消息设置弹窗的弹出间隔（天），默认 365
     */
    fun getAlertDurationDays(): Int {
        val default = 365
        // A non-numeric config value makes `toInt()` throw, and a null value falls to the elvis,
        // so both cases return 365. A value of 0 means the interval check never skips.
        return try {
            ConfigCenterManager.getInstance()
                .getNamespace("Platform")
                .getString("message_set_alert_duration", "365")
                ?.toInt() ?: default
        } catch (e: Exception) {
            default
        }
    }
}
