package com.cytavel.middle.securitycenter.horizontal.present

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.middle.securitycenter.horizontal.TakeVideoActivity
import com.cytavel.middle.securitycenter.horizontal.model.CameraParam
import com.cytavel.middle.securitycenter.horizontal.model.OcrModelConfig
import com.cytavel.middle.securitycenter.horizontal.model.OcrParseParam
import com.cytavel.publicbundle.utils.JsonUtils

/**
 * The capture-and-check flow: the capture page films, its file waits for [confirm], which
 * uploads and checks it through [uploadVideo]; the check's outcome moves the page to status 5
 * (passed) or 3 (failed).
 */
abstract class OcrBasePresenterImpl(context: Context, private val ocrView: OcrPresenter.View) :
    AbstractMustLoginPresenter(context, ocrView), OcrPresenter {

    /** How the upload and check reach the page. */
    interface OcrView {
        fun onCheckSuccess(path: String)

        fun onCheckFailed(code: String?, msg: String?)

        fun updateCheckState(state: Int)
    }

    private var param: OcrParseParam? = null
    private var currentPath: String? = null

    private val checkView = object : OcrView {
        override fun onCheckSuccess(path: String) {
            ocrView.onStatusChanged(5)
            ocrView.onCertSuccess(path)
        }

        override fun onCheckFailed(code: String?, msg: String?) {
            ocrView.onStatusChanged(3)
            ocrView.onUnknownCheckFailed(code, msg)
        }

        override fun updateCheckState(state: Int) {
            ocrView.onStatusChanged(state)
        }
    }

    abstract fun getOcrModelConfig(): OcrModelConfig

    abstract suspend fun uploadVideo(imagePath: String, scene: String?)

    fun getOcrView(): OcrView = checkView

    override fun setParam(param: OcrParseParam?) {
        this.param = param
    }

    fun getBusinessType(): String? = param?.bizScene

    fun getBusinessId(): String? = param?.plateNum

    fun getExtraInfo(): String? = param?.guidetype

    override fun load() {
        ocrView.onModelConfigLoaded(getOcrModelConfig())
    }

    /** Opens the capture page; its result comes back through [onActivityResult]. */
    fun startCapture(cameraParam: CameraParam) {
        if (cameraParam.previewNotice == null) {
            cameraParam.previewNotice = param?.previewNotice
        }
        val activity = context as? Activity ?: return
        val intent = Intent(activity, TakeVideoActivity::class.java)
            .putExtra(TakeVideoActivity.EXTRA_PARAMS, JsonUtils.toJson(cameraParam))
            .putExtra(TakeVideoActivity.EXTRA_SHOOT_TIME, param?.shootTime ?: 5)
        activity.startActivityForResult(intent, REQUEST_CAPTURE)
    }

    override fun onActivityResult(requestCode: Int, data: Intent?) {
        val path = data?.getStringExtra("path")
        if (requestCode != REQUEST_CAPTURE || path.isNullOrEmpty()) {
            return
        }
        currentPath = path
        ocrView.onStatusChanged(1)
        ocrView.onPhotoReady(path)
    }

    override fun confirm() {
        val path = currentPath ?: return
        ocrView.onStatusChanged(2)
        coroutine.onMain { uploadVideo(path, param?.scene) }
    }

    override fun reset() {
        currentPath = null
        ocrView.onStatusChanged(0)
        ocrView.onPhotoReady("")
    }

    override fun cancel() {
        ocrView.finish()
    }

    companion object {
        const val REQUEST_CAPTURE = 1001
    }
}
