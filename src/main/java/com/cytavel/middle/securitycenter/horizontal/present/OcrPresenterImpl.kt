/*
 * Specializes the base OCR presenter for one document page: goCapture opens the camera with fixed
 * capture options, getOcrModelConfig supplies the page title, tips, tip image and failure text,
 * and uploadVideo sends the captured image for a check and reports the outcome to the OCR view.
 * The class is also its own coroutine scope, backed by one SupervisorJob.
 */
package com.cytavel.middle.securitycenter.horizontal.present

import android.content.Context
import android.text.SpannedString
import android.util.Log

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.middle.securitycenter.horizontal.model.CameraParam
import com.cytavel.middle.securitycenter.horizontal.model.OcrModelConfig
import com.cytavel.middle.securitycenter.video.ICarCheckResult
import com.cytavel.middle.securitycenter.video.VideoUploader

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * OCR识别
 */
class OcrPresenterImpl(context: Context, view: OcrPresenter.View) :
    OcrBasePresenterImpl(context, view), CoroutineScope {

    /**
     * The options are passed as string codes to startCapture, which is declared elsewhere.
     */
    override fun goCapture() {
        Log.i("xxxx,", "OcrPresenterImpl goCapture")
        val cameraParam = CameraParam(type = "3", showFrame = "1", showAlbum = "1")
        startCapture(cameraParam)
    }

    /**
     * All coroutines launched from this scope share one SupervisorJob, so they are cancelled
     * together when the scope is cancelled.
     */
    private val scopeJob = SupervisorJob()
    /**
     * The context holds only the job and no dispatcher, so coroutines launched here without a
     * dispatcher run on Dispatchers.Default.
     */
    override val coroutineContext: CoroutineContext
        get() = scopeJob
    /**
     * The first argument is the page title, passed by position, and ocrType is fixed at 1.
     */
    override fun getOcrModelConfig(): OcrModelConfig {
        return OcrModelConfig(
            "驾驶证正面",
            tips = SpannedString.valueOf("请按图例上传图片，确保四角对齐，图像清晰可见"),
            ocrTipBg = "https://static.example/hitch_drawable_ocr_default.webp",
            ocrTipBoldTitle = "拍摄要求：",
            ocrFailTip = "驾驶证识别失败，请重新上传",
            ocrType = 1
        )
    }

    /**
     * The check starts only when both the user guid and the business id are non-null; otherwise
     * the method returns and the view hears nothing. getBusinessType()!! throws if the business
     * type is null, and missing extra info is sent as "". The outcome arrives through the
     * callbacks, not when this suspend call returns.
     */
    override suspend fun uploadVideo(imagePath: String, scene: String?) {
        val userGuid = DBAccessor.getInstance().getUserAccessor()?.getUserGuid()
        if (userGuid != null) {
            if (getBusinessId() != null) {
                VideoUploader.uploadAndCheck(scene,getBusinessType()!!,userGuid,imagePath, getBusinessId()!!,"1",getExtraInfo() ?: "",object: ICarCheckResult{
                    override fun onSuccess() {
                        // Success hands back the same imagePath that was uploaded.
                        getOcrView().onCheckSuccess(imagePath)
                    }

                    override fun onFailed(code: String?, msg: String?) {
                        getOcrView().onCheckFailed(code, msg)
                    }

                })
            }
        }

    }

    /**
     * Runs on the main thread and shows state 3 for 800 ms before switching to state 4; delay
     * suspends rather than blocking, so the caller waits about 800 ms.
     */
    private suspend fun handleCheckFailed() = withContext(Dispatchers.Main) {
        getOcrView().updateCheckState(3)
        delay(800)
        getOcrView().updateCheckState(4)
    }

}
