package com.cytavel.platform.scan.v3

import android.app.Activity
import android.content.Intent
import com.cytavel.platform.scan.PlatformScan
import com.cytavel.platform.scan.internal.autoscan.pure.PureScanActivity

/**
 * 纯扫码入口：打开扫码页，把结果或取消交回发起方的回调，每次扫码只回调一次。
 */
object HLScan {

    private var callback: PlatformScan.ScanResultCallback? = null

    fun startScan(
        activity: Activity,
        callback: PlatformScan.ScanResultCallback,
        showAlbum: Boolean,
        labelText: String,
    ) {
        this.callback = callback
        val intent = Intent(activity, PureScanActivity::class.java)
        intent.putExtra("key_show_album", showAlbum)
        intent.putExtra("key_show_tips", labelText)
        activity.startActivity(intent)
    }

    fun notifyResult(activity: Activity, result: String?) {
        val current = callback ?: return
        callback = null
        current.onScanResult(result)
    }

    fun dispatchResult(activity: Activity, result: String?) = notifyResult(activity, result)

    fun notifyCancel(activity: Activity) {
        val current = callback ?: return
        callback = null
        current.onScanCanceled()
    }

    fun onScanPageClosed(activity: Activity) = notifyCancel(activity)
}
