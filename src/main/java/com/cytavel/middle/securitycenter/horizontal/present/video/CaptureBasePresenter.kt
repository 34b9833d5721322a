/*
 * Base presenter for capture pages: it parses JSON camera params into CameraParam, passes them to
 * the subclass through applyParams, sizes the guide frame from the screen and the showFrame/type
 * fields, and returns a file path to the calling activity with RESULT_OK before finishing. The
 * fields set by applyParams and by setCallbackId must be in place before sizes or results are
 * read. The companion helpers let CompressListener reach the context and finish with a result.
 */
package com.cytavel.middle.securitycenter.horizontal.present.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.middle.securitycenter.horizontal.model.CameraParam
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.JsonUtils

import java.io.File

abstract class CaptureBasePresenter(context: Context, val view: CapturePresenter.View) : AbstractMustLoginPresenter(context, view), CapturePresenter {

    var cameraParam: CameraParam? = null

    var cropRatio: Float? = null

    abstract fun applyParams(cameraParam: CameraParam)

    /**
     * If parsing yields null, nothing is stored and applyParams is not called, so earlier settings
     * stay.
     */
    override fun setParams(params: String?) {
        JsonUtils.fromJson(params, CameraParam::class.java)?.let {
            cameraParam = it
            applyParams(it)
        }
    }

    /**
     * Starts as "", and a null id is sent as "" in every result intent.
     */
    private var callbackId: String? = ""

    var buffer: ByteArray = ByteArray(0)

    override fun setCallbackId(callbackId: String?) {
        this.callbackId = callbackId
    }

    /**
     * Casts context to Activity, so a presenter built with any other Context throws
     * ClassCastException here.
     */
    open fun getScreenWidth(): Int {
        return DeviceUtil.getScreenWidth(context as Activity)
    }

    override fun getScreenHeight(): Int {
        return DeviceUtil.getScreenHeight(context as Activity)
    }

    /**
     * showFrame "1" takes priority over type. For example, on a 1080 px screen, showFrame "1"
     * gives 589 (1080 × .546 = 589.68), type "5" without it gives 842, and any other case gives
     * 589.
     */
    override fun getFrameWidth(): Int {
        return when {
            showFrame != null && "1" == showFrame -> {
                (getScreenWidth() * .546f).toInt()
            }
            "5" == type -> {
                (getScreenWidth() * .78f).toInt()
            }
            else -> {
                (getScreenWidth() * .546f).toInt()
            }
        }
    }

    /**
     * The height follows the width's choice: 589 × .632 gives 372, while type "5" takes the full
     * screen height.
     */
    override fun getFrameHeight(): Int {
        return when {
            showFrame != null && "1" == showFrame -> {
                (getFrameWidth() * .632f).toInt()
            }

            "5" == type -> {
                getScreenHeight()
            }
            else -> {
                (getFrameWidth() * .632f).toInt()
            }
        }
    }

    /**
     * Asks the media scanner to index the file so it appears in the gallery. The result carries
     * the path, callbackId and isAlbum as 1 or 0, but, unlike returnResult, no size.
     */
    override fun saveToAlbum(path: String) {
        context.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(File(path))
            )
        )
        val intent = Intent()
        intent.putExtra("path", path)
        intent.putExtra("callbackId", callbackId ?: "")
        intent.putExtra("isAlbum", if (isAlbum) 1 else 0)
        view.setResult(Activity.RESULT_OK, intent)
        view.finish()
    }

    /**
     * Same result as saveToAlbum, plus the image's width and height, and with no media scan.
     */
    fun returnResult(filePath: String, width: Int, height: Int) {
        val intent = Intent()
        intent.putExtra("path", filePath)
        intent.putExtra("callbackId", callbackId ?: "")
        intent.putExtra("width", width)
        intent.putExtra("height", height)
        intent.putExtra("isAlbum", if (isAlbum) 1 else 0)
        view.setResult(Activity.RESULT_OK, intent)
        view.finish()
    }

    /**
     * Sent as 1 or 0 in each result; CompressListener sets it to false before finishing.
     */
    var isAlbum = false

    /**
     * String flags in which only "1" means shown. They are copied from the params by the
     * subclass's applyParams.
     */
    var showFrame : String? = null
    var showAlbum: String? = null
    var type: String? = null

    // Used by CompressListener to reach the presenter's context and result handling.
    companion object {
        @JvmStatic
        fun contextOf(presenter: CaptureBasePresenter): Context = presenter.context

        @JvmStatic
        fun finishWithResult(presenter: CaptureBasePresenter, filePath: String, width: Int, height: Int) {
            presenter.returnResult(filePath, width, height)
        }

        @JvmStatic
        fun setAlbumFlag(presenter: CaptureBasePresenter, isAlbum: Boolean) {
            presenter.isAlbum = isAlbum
        }
    }

}
