/*
 * Capture presenter whose params choose frame and album visibility and the preview box by a type
 * code from "1" to "5". applyParams first applies the defaults for that type, then lets explicit
 * showFrame/showAlbum values override them. getPreviewSize scales the screen dimensions by fixed
 * ratios for each type, and there is no cover bitmap.
 */
package com.cytavel.middle.securitycenter.horizontal.present.video

import android.content.Context
import android.graphics.Bitmap
import android.text.Html
import android.text.Spanned
import android.text.SpannedString

import cn.com.zrent.app.R

import com.cytavel.middle.securitycenter.horizontal.model.CameraParam

open class CaptureNewPresenterImpl(context: Context, view: CapturePresenter.View) :
    CaptureBasePresenter(context, view) {

    /**
     * Ignores type and returns the same string resource for every type; subclasses override it.
     */
    open fun getTipText(type: String): Spanned {
        return SpannedString.valueOf(Html.fromHtml(getString(R.string.sc_camera_new_car_tip)))
    }

    /**
     * Returns height first and width second. A null or unknown type gives (-1, -1). For example,
     * with a 2000 px height and a 1000 px width, type "1" gives (720, 555).
     */
    override fun getPreviewSize(): Pair<Int, Int> {
        var height = -1
        var width = -1
        when (type) {
            "1" -> {
                height = (getScreenHeight() * .36f).toInt()
                width = (getScreenWidth() * .555f).toInt()
            }
            "2" -> {
                height = (getScreenHeight() * .523f).toInt()
                width = (getScreenWidth() * .262f).toInt()
            }
            "3" -> {
                height = (getScreenHeight() * .182f).toInt()
                width = (getScreenWidth() * .615f).toInt()
            }
            "4" -> {
                height = (getScreenHeight() * .182f).toInt()
                width = (getScreenWidth() * .261f).toInt()
            }
            "5" -> {
                height = (getScreenHeight() * .136f).toInt()
                width = (getScreenWidth() * .161f).toInt()
            }
        }
        return Pair(height, width)
    }

    override fun getCoverBitmap(): Bitmap? {
        return null
    }

    /**
     * Sets notCompress on the passed object itself, which is the same instance that setParams
     * stored. type is set before any view call, so getTipText overrides can rely on it.
     */
    override fun applyParams(cameraParam: CameraParam) {
        cameraParam.notCompress = true
        type = cameraParam.type
        // Types "1" to "4" show the frame and hide the album, "5" does the reverse, and any other
        // type leaves visibility as it was.
        when (cameraParam.type) {
            "1" -> {
                view.setFrameVisible(true)
                view.setAlbumVisible(false)
            }
            "2" -> {
                view.setFrameVisible(true)
                view.setAlbumVisible(false)
            }
            "3" -> {
                view.setFrameVisible(true)
                view.setAlbumVisible(false)
            }
            "4" -> {
                view.setFrameVisible(true)
                view.setAlbumVisible(false)
            }
            "5" -> {
                view.setFrameVisible(false)
                view.setAlbumVisible(true)
            }
        }
        view.resetView()
        view.setTip(getTipText(cameraParam.type))
        // Applied after the type defaults so they win: "1" shows, any other non-null value hides,
        // and null keeps the default.
        showFrame = cameraParam.showFrame
        showFrame?.let {
            view.setFrameVisible(if ("1" == showFrame) true else false)
        }
        showAlbum = cameraParam.showAlbum
        showAlbum?.let {
            view.setAlbumVisible(if ("1" == showAlbum) true else false)
        }
        // Copied as is, so it may be null.
        this.cropRatio = cameraParam.cropRatio
    }

}
