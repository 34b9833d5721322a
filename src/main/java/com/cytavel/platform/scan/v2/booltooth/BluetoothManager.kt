package com.cytavel.platform.scan.v2.booltooth

import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import cn.com.zrent.app.R

fun isBluetoothSupported(context: Context?): Boolean = BluetoothAdapter.getDefaultAdapter() != null

fun isBluetoothEnabled(context: Context?): Boolean = BluetoothAdapter.getDefaultAdapter()?.isEnabled == true

/**
 * 扫码页蓝牙提示的结果：提示被关闭、打开蓝牙的结果
 */
interface ScanBluetoothCallback {
    fun onBluetoothTipClosed() {}

    fun onBluetoothOpenResult(success: Boolean) {}
}

/**
 * 蓝牙未打开时在扫码页上提示：点提示请求系统打开蓝牙，点 × 关闭提示；蓝牙打开后提示消失
 */
class BluetoothManager(private val application: Application) {

    private var tipWindow: PopupWindow? = null
    private var callback: ScanBluetoothCallback? = null

    fun showBluetoothTip(activity: Activity, anchor: View, text: String, callback: ScanBluetoothCallback?) {
        this.callback = callback
        dismissTip()
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(Color.parseColor("#CC000000"))
        }
        content.addView(TextView(activity).apply {
            setTextColor(Color.WHITE)
            setPadding(24, 16, 24, 16)
            this.text = text.ifEmpty { application.getString(R.string.scan_bluetooth_tip) }
            setOnClickListener {
                activity.startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH)
            }
        })
        content.addView(TextView(activity).apply {
            setTextColor(Color.WHITE)
            setPadding(16, 16, 24, 16)
            this.text = "×"
            setOnClickListener {
                dismissTip()
                this@BluetoothManager.callback?.onBluetoothTipClosed()
            }
        })
        tipWindow = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
            it.showAsDropDown(anchor)
        }
    }

    /** 从系统设置回来时蓝牙已打开：提示消失 */
    fun onResume(activity: Activity) {
        if (tipWindow != null && isBluetoothEnabled(activity)) {
            dismissTip()
            callback?.onBluetoothOpenResult(true)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_ENABLE_BLUETOOTH) return
        val success = resultCode == Activity.RESULT_OK
        if (success) {
            dismissTip()
        }
        callback?.onBluetoothOpenResult(success)
    }

    fun onDestroy() {
        dismissTip()
        callback = null
    }

    private fun dismissTip() {
        tipWindow?.dismiss()
        tipWindow = null
    }

    companion object {
        const val REQUEST_ENABLE_BLUETOOTH = 0x0B1E
    }
}
