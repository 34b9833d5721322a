/*
 * Runs a camera scanning screen that returns one decoded code string to its caller and then
 * closes. init sets up the HelloScanView listeners and registers this activity as the
 * PureScanCoverView click callback. Lifecycle calls are forwarded to the scan view. Camera results
 * and album images both end in handleScanResult, which notifies HLScan, sends a done event and
 * finishes with the code under key_code_result. Close and back notify a cancel and finish without
 * setting a result. ScanTrackManager session and timing calls supply the figures that
 * trackScanDone reads back.
 */
package com.cytavel.platform.scan.internal.autoscan.pure

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.com.zrent.app.R
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.helloscan.OnScanErrorResult
import com.cytavel.helloscan.OnScanSuccessResult
import com.cytavel.helloscan.ScanPermissionListener
import com.cytavel.helloscan.view.HelloScanView
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.platform.scan.internal.autoscan.base.AlbumSelectProvider
import com.cytavel.platform.scan.track.ScanTrackManager
import com.cytavel.platform.scan.v3.HLScan
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.SystemUtils
import com.iqiyi.android.qigsaw.core.Qigsaw
import com.iqiyi.android.qigsaw.core.splitload.track.SplitTrackManager

/**
 * desc: 纯净扫码页，识别到二维码后将结果返回给调用方
 */
class PureScanActivity : BaseActivity(), PureScanCoverView.PureViewClickCallBack {
    /**
     * Set in initScanView and cleared in onDestroy; every use goes through ?. so calls after
     * destruction do nothing.
     */
    private var scanView: HelloScanView? = null
    private var coverView: PureScanCoverView? = null
    private var dialog: EasyBikeDialog? = null
    /**
     * Holds the bundle given to onCreate so initScanView can hand it to the scan view's onCreate;
     * onCreate stores it before calling super.
     */
    private var savedState: Bundle? = null
    private var albumView: ImageView?=null

    /**
     * Resolved on first use: the factory in AutoConstants if one is set, otherwise a fallback
     * whose openAlbum does nothing and whose decode returns null, so an album result then produces
     * neither a scan nor a toast.
     */
    private val albumProviderLazy = lazy {
        AutoConstants.albumSelectProvider?.invoke() ?: object : AlbumSelectProvider() {
            override fun openAlbum(activity: Activity) {

            }

            override fun decodeSelectedImage(activity: Activity, data: Intent): Bitmap? = null
        }
    }

    private val albumSelectProvider: AlbumSelectProvider
        get() = albumProviderLazy.value

    /**
     * 埋点上报
     */
    private fun trackScanError(scanType: String, errorCode: Int, errorMsg: String) {
        // Builds a scan.error event tagged with this handler and sends it through HiUBT; the scan
        // view's error listener is its only caller.
        val ubtEvent = BasePointUbtEvent("scan.error", "platform")
                .putBusinessInfo("handler", "PureScanActivity")
                .putBusinessInfo("scanType", scanType)
                .putBusinessInfo("errorCode", errorCode.toString())
                .putBusinessInfo("errorMsg", errorMsg)
        HiUBT.getInstance().track(ubtEvent)
    }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.scan_activity_pure_hello_layout
    }

    /**
     * Passes the resources through Qigsaw on every request; if that throws, the exception goes to
     * SplitTrackManager and the plain resources are returned instead.
     */
    override fun getResources(): Resources {
        return try {
            val res = super.getResources()
            Qigsaw.onApplicationGetResources(res)
            res
        } catch (ex: Exception) {
            SplitTrackManager.trackResultException(ex)
            super.getResources()
        }
    }

    /**
     * The start event is sent before super.init; the cover view's callback is attached last, after
     * the scan view has been set up.
     */
    override fun init() {
        trackScanStart()
        super.init()
        // 开始埋点
        ScanTrackManager.apply {
            startSession()
            markPageCreated()
        }
        initImmersionBar()
        // 初始化扫码控件
        initScanView()
        coverView = findViewById<PureScanCoverView>(R.id.pureScanCoverView).also {
            it.viewClickCallback = this
        }
    }

    /**
     * Dismisses only a dialog that is showing; before any dialog is created it does nothing.
     */
    private fun dismissDialog() {
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * A null bundle finishes without calling setResult, so the caller gets the activity's default
     * canceled result.
     */
    private fun finishWithResult(result: Bundle?) {
        if (result != null) {
            val intent = Intent()
            intent.putExtras(result)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 2 with RESULT_OK and non-null data is decoded; the provider turns the
        // intent into a bitmap, and decodeBitmap ignores a null one.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            decodeBitmap(albumSelectProvider.decodeSelectedImage(this, data))
        }
    }


    /**
     * Back behaves exactly like the close button, including the cancel notification.
     */
    override fun onBackPressed() {
        onClickClose()
    }

    override fun onClickClose() {
        HLScan.notifyCancel(this)
        finishWithResult(null)
    }

    override fun onClickLight() {
        toggleLight()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        savedState = savedInstanceState
        super.onCreate(savedInstanceState)
    }

    /**
     * Failures while releasing the status bar or scan view are printed and swallowed so
     * super.onDestroy still runs; scanView is cleared afterwards so later ?. calls skip it.
     */
    override fun onDestroy() {
        try {
            ImmersionBar.with(this).destroy()
            scanView?.onDestroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
        scanView = null
    }

    override fun onPause() {
        super.onPause()
        scanView?.onPause()
    }

    /**
     * Timing restarts on every resume, and the light state is read back so the cover button
     * matches the scan view after returning from another screen.
     */
    override fun onResume() {
        super.onResume()
        // 埋点开始计时
        ScanTrackManager.startScanTiming()
        scanView?.let {
            it.onResume()
            coverView?.updateLightState(it.isLightOn)
        }
    }

    override fun onStart() {
        super.onStart()
        scanView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        scanView?.onStop()
    }

    /**
     * A non-empty code is reported, tracked and returned, which finishes the page; an empty string
     * only notifies HLScan of a cancel and leaves the page open.
     */
    private fun handleScanResult(result: String) {
        if (result.isNotEmpty()) {
            HLScan.notifyResult(this, result)
            trackScanDone(result)
            val bundle = Bundle()
            bundle.putString("key_code_result", result)
            finishWithResult(bundle)
        } else {
            HLScan.notifyCancel(this)
        }
    }

    /**
     * All listeners are registered before the scan view's onCreate receives the saved state.
     */
    private fun initScanView() {
        scanView = findViewById(R.id.scan_code_view)
        scanView?.setOnScanSuccess(object : OnScanSuccessResult {
            override fun onScanResult(scanResult: String) {
                handleScanResult(scanResult)
            }
        })
        scanView?.setOnScanError(object : OnScanErrorResult {
            override fun onScanError(errorCode: Int) {
                trackScanError("HelloScanView", errorCode, "errorMsg")
            }
        })
        scanView?.setPermissionListener(object : ScanPermissionListener {
            override fun onPermissionGranted() {
                dismissDialog()
            }

            // Any open dialog is dismissed first, then the settings prompt is shown.
            override fun onPermissionDenied() {
                dismissDialog()
                showCameraAuthDialog()
            }
        })
        scanView?.onCreate(this, this.savedState)
        findViewById<TextView>(R.id.scan_tips_tv)?.let {
            it.text = getString(R.string.scan_pure_tips)
        }
        albumView = findViewById<ImageView>(R.id.open_album_iv)
        // 是否需要显示相册入口
        val showAlbumViaIntent = intent.getBooleanExtra("key_show_album", false)
        if (showAlbumViaIntent) {
            albumView?.visibility = View.VISIBLE
        }
        albumView?.setOnClickListener {
            albumSelectProvider.openAlbum(this)
        }
        //通过intent来设置扫码框下文字
        intent.getStringExtra("key_show_tips")?.let {
            scanView?.setLabelText(it)
        }
    }

    private fun initImmersionBar() {
        try {
            ImmersionBar.with(this).init()
        } catch (e: Exception) {
            Logger.error("PureScanActivity", "状态栏设置失败", e)
        }
    }

    /**
     * A null bitmap does nothing. A decoded string goes through handleScanResult. A null decode
     * shows the not-found toast, including when scanView is already null, and so does any
     * Throwable thrown during decoding.
     */
    private fun decodeBitmap(bmp: Bitmap?) {
        try {
            bmp?.apply {
                val qrCode = scanView?.decodeWithBitmap(bmp)
                if (qrCode != null) {
                    handleScanResult(qrCode)
                } else {
                    Toast.makeText(this@PureScanActivity, "未识别到二维码", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            Toast.makeText(this@PureScanActivity, "未识别到二维码", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns early while the activity is finishing. If an earlier dialog is still showing, the
     * new builder is dropped, so only one prompt is on screen. Confirm opens the app settings
     * through SystemUtils.
     */
    private fun showCameraAuthDialog() {
        if (this.isFinishing) {
            return
        }
        val builder = EasyBikeDialog.Builder(this)
        builder.setTitle(getString(R.string.auth_title))
        builder.setMessage(getString(R.string.camera_auth_message))
        builder.setCancelButton(getString(R.string.scan_pure_cancel)) { dialogInterface, _ ->
            dialogInterface.dismiss()
        }
        builder.setConfirmButton(getString(R.string.scan_pure_confirm)) { dialogInterface, _ ->
            dialogInterface.dismiss()
            //打开授权页
            SystemUtils.openAppSettings(this)
        }
        dialog?.let {
            if (it.isShowing) {
                return
            }
        }
        dialog = builder.create()
        dialog?.show()
    }

    /**
     * Reads isLightOn back after switching instead of inverting locally, so the button follows the
     * state the scan view reports.
     */
    private fun toggleLight() {
        scanView?.let {
            it.switchLight()
            coverView?.updateLightState(it.isLightOn)
        }
    }

    /**
     * 埋点：开始扫码
     */
    private fun trackScanStart() {
        BasePointUbtEvent("scan.start", "platform").apply {
            putBusinessInfo("handler", "PureScanActivity")
        }.let {
            HiUBT.getInstance().track(it)
        }
    }

    /**
     * 二维码识别到后调用
     * 埋点 扫码成功事件
     */
    private fun trackScanDone(scanResult: String) {
        // Adds the ScanTrackManager session figures to a scan.done event that carries the decoded
        // string.
        val ubtEvent = BasePointUbtEvent("scan.done", "platform")
                .putBusinessInfo("handler", "PureScanActivity")
                .putBusinessInfo("scanType", "HelloScanView")
                .putBusinessInfo("scanResult", scanResult)
        ScanTrackManager.apply {
            ubtEvent.let {
                // getScanDuration is read twice, here and for scanDuration. Above 30000 ms it
                // gives 1: 45000 gives 1, and exactly 30000 gives 0.
                it.putBusinessInfo(
                        //是否违停时扫码 将违停是否超过30秒的状态作为是否违停扫码的标准
                        "illegalDuration",
                        if (getScanDuration() > 30000L) 1 else 0
                )
                it.putBusinessInfo("isHomeScan", isHomeScan())
                it.putBusinessInfo("sessionStartCount", getSessionStartCount())
                it.putBusinessInfo("scanDuration", getScanDuration().toString())
                it.putBusinessInfo("btnToStartDuration", getBtnToStartDuration().toString())
            }
        }
        HiUBT.getInstance().track(ubtEvent)
    }
}
