/*
 * Shows a reminder dialog when the system location service is off. When `intercept` finds the
 * service on, it only reports `onSkip`. Otherwise it builds a two-button dialog that cannot be
 * cancelled, shows it and reports `onShow`. Cancel reports `onDisappear`, and "go to settings"
 * opens the location settings and reports `onConfirm`. The `settingsClicked` field is set by both
 * buttons and read by the dismiss listener, so a button press does not also produce a second
 * `onDisappear` from the dismissal.
 */
package com.cytavel.rent.homepage.dialog.handler

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.View

import cn.com.zrent.app.R

import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.publicbundle.utils.SystemUtils
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

/**
 * 定位服务提醒弹窗处理器
 * 当系统定位服务未开启时，弹出提醒对话框
 */
class LocationServiceDialogHandler : IHomeDialogHandler {

    /**
     * 是否点击了弹窗按钮，用于防止 setOnDismissListener 中重复触发 onDisappear
     */
    private var settingsClicked = false

    /**
     * Either reports `onSkip` at once, or shows the dialog and leaves the final outcome to the
     * button and dismiss handlers below.
     */
    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        val isLocationEnabled = SystemUtils.isLocationServiceEnabled(context)
        if (!isLocationEnabled) {
            showLocationServiceDialog(context, callback)
        } else {
            // 定位服务已开启
            callback.onSkip("gps已打开")
        }
    }

    fun showLocationServiceDialog(context: Context, callback: IHomeDialogCallback) {
        val builder = HMUIDialogHelper.Builder02(context)
            .setTitle(context.getString(R.string.rent_location_service_off_title))
            .setContent(context.getString(R.string.rent_location_service_off_content))
        val cancelParams = IDialogContentProvider.ButtonParams().apply {
            setText(context.getString(R.string.common_cancel))
            setType(1)
            setOnClickListener { view ->
                onCancelClicked(callback, view)
            }
        }
        val settingsParams = IDialogContentProvider.ButtonParams().apply {
            setText(context.getString(R.string.common_go_to_settings))
            setType(0)
            setOnClickListener { view ->
                onSettingsClicked(context, callback, view)
            }
        }
        builder.addButton(cancelParams)
        builder.addButton(settingsParams)
        val dialog = builder.build()
        // With both calls, an outside touch or the back key cannot close the dialog; only code
        // such as `dismissDialog` closes it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // This listener also runs after a button has dismissed the dialog, which is why it checks
        // `settingsClicked` first.
        dialog.setOnDismissListener { di ->
            onDialogDismissed(callback, di)
        }
        dialog.show()
        // Reported only after `show()` has been called, so the caller never gets `onShow` for a
        // dialog that was not shown.
        callback.onShow()
    }

    /**
     * 点击取消按钮
     */
    private fun onCancelClicked(callback: IHomeDialogCallback, view: View) {
        // The flag is set before dismissing so that the dismiss listener, whenever it runs, sees
        // it and does not report `onDisappear` again.
        settingsClicked = true
        HMUIDialogHelper.dismissDialog(view)
        callback.onDisappear()
    }

    /**
     * 点击去设置按钮
     */
    private fun onSettingsClicked(context: Context, callback: IHomeDialogCallback, view: View) {
        // The same flag is used here, so `onConfirm` stays the only outcome reported for this
        // path.
        settingsClicked = true
        HMUIDialogHelper.dismissDialog(view)
        // If starting the settings activity throws, for example when no activity handles the
        // action, the error is only logged and `onConfirm` is still reported.
        try {
            context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        } catch (e: Exception) {
            HiLogger.error("open location setting error!, ${e.message}")
        }
        callback.onConfirm()
    }

    /**
     * 对话框关闭回调，仅在未点击任何按钮时触发 onDisappear
     */
    private fun onDialogDismissed(callback: IHomeDialogCallback, di: DialogInterface) {
        // True only when something other than a button closed the dialog.
        if (!settingsClicked) {
            callback.onDisappear()
        }
    }
}
