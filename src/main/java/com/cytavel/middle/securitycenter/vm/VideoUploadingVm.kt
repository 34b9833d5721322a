package com.cytavel.middle.securitycenter.vm

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.com.zrent.app.R
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.middle.securitycenter.video.ICarCheckResult
import com.cytavel.middle.securitycenter.video.VideoUploader
import kotlinx.coroutines.launch

/**
 * Uploads a vehicle certification video and waits for its check; once the page has timed out,
 * a late result is dropped.
 */
class VideoUploadingVm : ViewModel() {
    private val result = MutableLiveData<ResultData>()
    private var intervalTime = 3L
    @Volatile
    private var timeOut = false

    fun resultLiveData(): LiveData<ResultData> = result

    /** Seconds between two checks of the video. */
    fun setIntervalTime(intervalTime: Long) {
        this.intervalTime = intervalTime
    }

    fun setTimeOut(timeOut: Boolean) {
        this.timeOut = timeOut
    }

    fun uploadVideo(context: Context, scene: String?, bizScene: String, filePath: String, plateNum: String, guideType: String) {
        val userGuid = DBAccessor.getInstance().getUserAccessor()?.getUserGuid() ?: ""
        val successTitle = context.getString(R.string.sc_cert_upload_success_default)
        val failedTitle = context.getString(R.string.sc_cert_upload_failed_default)
        viewModelScope.launch {
            VideoUploader.uploadAndCheck(scene, bizScene, userGuid, filePath, plateNum, guideType, "", object : ICarCheckResult {
                override fun onSuccess() {
                    post(ResultData(true, true, successTitle, "0", null))
                }

                override fun onFailed(code: String?, msg: String?) {
                    post(ResultData(true, false, failedTitle, code, msg))
                }
            }, intervalTime)
        }
    }

    private fun post(data: ResultData) {
        if (!timeOut) {
            result.postValue(data)
        }
    }

    class ResultData(
        private val finished: Boolean,
        private val success: Boolean,
        private val title: String?,
        private val code: String?,
        private val message: String?
    ) {
        fun isFinished() = finished
        fun isSuccess() = success
        fun title() = title
        fun code() = code
        fun message() = message
    }
}
