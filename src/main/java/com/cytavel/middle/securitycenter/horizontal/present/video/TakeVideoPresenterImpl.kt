/*
 * Video capture variant of CaptureNewPresenterImpl. It keeps the params so a preview notice from
 * them can become the tip, and it sizes the frame by scaling fixed dp lengths to the screen. For
 * types "3" and "4" it places a 50 dp preview box relative to that frame.
 */
package com.cytavel.middle.securitycenter.horizontal.present.video

import android.content.Context
import android.graphics.Bitmap
import android.text.Spanned

import com.blankj.utilcode.util.ScreenUtils
import com.cytavel.middle.securitycenter.horizontal.help.SpanU
import com.cytavel.middle.securitycenter.horizontal.model.CameraParam
import com.cytavel.security.widget.dp

class TakeVideoPresenterImpl(context: Context, view: CapturePresenter.View) :
    CaptureNewPresenterImpl(context, view) {
    private var videoParam: CameraParam? = null
    /**
     * A non-null previewNotice wins; otherwise the built-in text goes through the same SpanU
     * conversion.
     */
    override fun getTipText(type: String): Spanned {
        videoParam?.previewNotice?.let {
            return SpanU.toSpannable(it)
        }

        return SpanU.toSpannable("请从车辆<后方>拍摄，确保<车牌号>清晰可见")

    }

    /**
     * videoParam must be stored before super.applyParams, because the super method calls
     * getTipText.
     */
    override fun applyParams(cameraParam: CameraParam) {
        this.videoParam = cameraParam
        super.applyParams(cameraParam)
    }

    override fun getFrameWidth(): Int {
        // Scales 464.dp by the ratio of the (landscape) screen width to 812.dp.
        return ((ScreenUtils.getScreenWidth() * 1.0 / 812.dp) * 464.dp).toInt()
    }

    /**
     * Scales 281 dp by the ratio of the screen height to 375 dp, so a screen exactly 375 dp tall
     * gets a 281 dp frame.
     */
    override fun getFrameHeight(): Int {
        return ((getScreenHeight() * 1.0 / 375.dp) * 281.dp).toInt()
    }

    /**
     * The cover bitmap here is always null, so bitmapWidth is 0. For example, with a 2000 px
     * screen, a 1100 px frame and 1 dp = 3 px, type "3" gives 450 + 1100 − 75 = 1475 and type "4"
     * gives 450 + 72 = 522.
     */
    override fun getPreviewSize(): Pair<Int, Int> {
        var height = -1
        var width = -1
        val bitmap: Bitmap? = getCoverBitmap()
        val bitmapWidth = if ((bitmap != null)) bitmap.width else 0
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
                height = 50.dp
                width =
                    (getScreenWidth() - getFrameWidth()) / 2 + getFrameWidth() - 25.dp - bitmapWidth
            }
            "4" -> {
                height = 50.dp
                width = (getScreenWidth() - getFrameWidth()) / 2 + 24.dp
            }
            "5" -> {
                height = (getScreenHeight() * .136f).toInt()
                width = (getScreenWidth() * .161f).toInt()
            }
        }
        return Pair(height, width)
    }
}
