/*
 * Shows a waiting screen while a verification video uploads, then hands off to the result screen.
 * onCreate reads the intent extras, starts a once-a-second countdown on the handler, starts the
 * upload in VideoUploadingVm, observes its result and caches the file path under the user guid
 * plus the MD5 of the plate number. Either a finished result or the countdown reaching zero opens
 * CertResultActivity. Confirming the exit dialog instead tries to remove the cached path and the
 * video, then posts a CertFinishEvent with code "999".
 */
package com.cytavel.middle.securitycenter.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.com.zrent.app.R
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.middle.securitycenter.entity.CertFinishEvent
import com.cytavel.middle.securitycenter.util.confirmDialog
import com.cytavel.middle.securitycenter.vm.VideoUploadingVm
import com.cytavel.publicbundle.logger.Logger
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * Description:视频认证上传中页面
 */
class CertLoadingActivity : BaseActivity() {

    private val closeIv: ImageView by lazy { findViewById<ImageView>(R.id.cert_close_iv) }

    private val titleTxt: TextView by lazy { findViewById<TextView>(R.id.cert_title_txt) }

    //接口
    private var scene: String? = null
    private var bizScene: String? = null
    private var guideType: String? = null
    //文件cache
    private var filePath: String? = null
    private var plateNum: String? = null
    //确认弹窗
    private var dialog: Dialog? = null

    //倒计时
    private val handler: Handler = Handler()
    /**
     * Seconds left before timing out, taken from the "waitTime" extra and decremented after each
     * tick; zero or less disables the countdown.
     */
    private var waitTime = 10             //秒
    private var intervalTime = 3L

    private val uploadingVm: VideoUploadingVm by lazy { ViewModelProviders.of(this).get(VideoUploadingVm::class.java) }

    /**
     * Creates the dialog on first use and reuses it. Confirming blanks the cached path, deletes
     * the video file and posts a failed CertFinishEvent before closing.
     */
    private fun showExitDialog() {
        if (dialog == null) {
            dialog = confirmDialog(
                this,
                getString(R.string.sc_cert_exit_dialog_title),
                getString(R.string.sc_cert_exit_dialog_msg),
                getString(R.string.sc_common_dialog_cancel),
                getString(R.string.sc_common_dialog_confirm),
                true,
                null,
                View.OnClickListener {
                    clearCache(true)
                    EventBus.getDefault().post(CertFinishEvent(false, "999"))
                    finish()
                }
            )
        }
        if (dialog?.isShowing == false) {
            dialog?.show()
        }
    }

    private fun stopTimer() {
        handler.removeCallbacks(viewTimeTask)
    }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.activity_cert_loading
    }

    private fun initData() {
        // Without a positive wait time no timer runs and no timeout applies. The !! on filePath
        // and plateNum relies on onCreate returning early when either is empty.
        if (waitTime > 0) {
            handler.post(viewTimeTask)
        } else {
            titleTxt.text = getString(R.string.sc_cert_upload_no_timeout_tip)
        }
        uploadingVm.setIntervalTime(intervalTime)
        uploadingVm.uploadVideo(this, scene, bizScene!!, filePath!!, plateNum!!, guideType ?: "")
    }

    /**
     * Stores an empty string under the same key cacheFile used, which blanks the cached path; only
     * the exit dialog passes deleteFile true. Does nothing when the user guid, plate number or
     * path is empty.
     */
    private fun clearCache(deleteFile: Boolean) {
        val userGuid = DBAccessor.instance.userAccessor?.userGuid
        if (!TextUtils.isEmpty(userGuid) && !TextUtils.isEmpty(plateNum) && !TextUtils.isEmpty(filePath)) {
            val finalCacheKey = "${userGuid}_${MD5Utils.md5(plateNum)}"
            HelloCache.put(
                finalCacheKey,
                HelloCacheDataSpace.HelloCacheDataSpaceRiskControl,
                ""
            )
            //删除文件
            if (deleteFile) {
                val file = File(filePath)
                if (file.exists()) {
                    file.delete()
                }
            }
        }
    }

    override fun onBackPressed() {
        showExitDialog()
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarColor(R.color.sc_common_color_000000).fitsSystemWindows(true)
            .init()
        scene = intent.getStringExtra("scene")
        bizScene = intent.getStringExtra("bizscene")
        filePath = intent.getStringExtra("filePath")
        plateNum = intent.getStringExtra("plateNum")
        guideType = intent.getStringExtra("guidetype")
        waitTime = intent.getIntExtra("waitTime", 10)
        intervalTime = intent.getLongExtra("intervalTime", 3L)
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(plateNum)) {
            finish()
            return
        }
        initData()
        bindCloseClick()
        observeUploadResult()
        //缓存文件
        cacheFile()
    }

    /**
     * Keeps the video file but blanks its cache entry before opening the result page. finish is
     * posted so it runs on a later main-loop turn, after this callback returns.
     */
    private fun goToResultPage(success: Boolean, title: String?, code: String?, msg: String? = null) {
        clearCache(false)//只清缓存，不删除文件
        Logger.log("xxxx,okhttp/", "goToResultPage/message=$msg")
        val intent = Intent()
        intent.setClass(this, CertResultActivity::class.java)
        intent.putExtra("success", success)
        intent.putExtra("title", title)
        intent.putExtra("message", msg)
        intent.putExtra("code", code)
        startActivity(intent)
        handler.post { finish() }
    }

    private fun bindCloseClick() {
        closeIv.setOnClickListener {
            showExitDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        dialog = null
        stopTimer()
        ImmersionBar.with(this).destroy()
    }

    private fun observeUploadResult() {
        uploadingVm.resultLiveData().observe(this, Observer { resultData ->
            if (resultData.isFinished()) {
                goToResultPage(resultData.isSuccess(), resultData.title(), resultData.code(), resultData.message())
                // Runs after navigating so a pending countdown tick can't time out later and open
                // a second result page.
                stopTimer()
            }
        })
    }

    /**
     * Shows waitTime, then decrements it: starting at 10, the ticks show 10s down to 0s, eleven in
     * all. The 0s tick marks the view model as timed out and opens the result page with code "997"
     * instead of scheduling another tick.
     */
    private val viewTimeTask: Runnable = object : Runnable {
        @SuppressLint("SetTextI18n")
        override fun run() {
            titleTxt.text = "上传中请等待（${waitTime}s）..."
            if (waitTime > 0) {
                handler.postDelayed(this, 1000)
            } else {
                //wait time out
                uploadingVm.setTimeOut(true)
                goToResultPage(false, getString(R.string.sc_cert_upload_timeout), "997")
            }
            waitTime -= 1
        }
    }

    /**
     * Records the video path under userGuid_md5(plateNum) in the risk-control space; this is the
     * entry clearCache later blanks. Skipped when the user guid is empty.
     */
    private fun cacheFile() {
        val userGuid = DBAccessor.instance.userAccessor?.userGuid
        if (!TextUtils.isEmpty(userGuid) && !TextUtils.isEmpty(plateNum) && !TextUtils.isEmpty(filePath)) {
            val finalCacheKey = "${userGuid}_${MD5Utils.md5(plateNum)}"
            HelloCache.put(
                finalCacheKey,
                HelloCacheDataSpace.HelloCacheDataSpaceRiskControl, filePath!!           //单文件
            )
        }
    }

    companion object
}
