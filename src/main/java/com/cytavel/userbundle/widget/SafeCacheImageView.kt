/*
 * An ImageView that catches exceptions thrown while drawing and retries once. The first failing
 * draw reloads the image through the image loader, using the URL and placeholder stored by the
 * three-argument setImageBitmap, and reports (true, url). A failure in the first draw after that
 * reports (false, url). Later failures are caught without any further reload or callback.
 */
package com.cytavel.userbundle.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.loadImage
import com.cytavel.imageloader.constant.Config

open class SafeCacheImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): AppCompatImageView(context, attrs, defStyleAttr) {

    private var imageStrategy: ImageRequestStrategy? = null

    /**
     * Counts draw failures: 0 means no failure yet, 1 means a retry was started, and 2 or more
     * means the view has given up.
     */
    private var drawError = 0

    private var placeHolderId = 0

    private var imageUrl = ""

    /**
     * Called with true when a retry starts and false when the retried draw also fails, together
     * with the stored URL.
     */
    var loadErrorCallback: ((Boolean, String) -> Unit)? = null

    private fun retryWhenFirstDrawError() {
        // The pre-increment lets only the first call, which moves the count from 0 to 1, start a
        // reload.
        if (++drawError > 1) return
        // The strategy is built once and reused, so it keeps the URL and placeholder present at
        // the first failure.
        if (imageStrategy == null) {
            imageStrategy = ImageStrategy.Builder()
                .placeholder(placeHolderId)
                .scaleType(Config.SCALE.FIT_CENTER)
                .load(imageUrl)
        }
        imageStrategy?.let {
            loadImage(it)
        }
        loadErrorCallback?.invoke(true, imageUrl)
    }

    override fun onDraw(canvas: Canvas?) {
        // In the first draw after a retry, a failure raises the count to 2; from then on, failures
        // go through retryWhenFirstDrawError, which only increments the count.
        if (drawError == 1) {
            try {
                super.onDraw(canvas)
            } catch (error: Exception) {
                drawError++
                loadErrorCallback?.invoke(false, imageUrl)
            }
            return
        }
        return try {
            super.onDraw(canvas)
        } catch (error: Exception) {
            retryWhenFirstDrawError()
        }
    }

    /**
     * Use this overload instead of the plain setImageBitmap so the retry has a URL; otherwise
     * imageUrl stays "" and placeholderId stays 0.
     */
    fun setImageBitmap(bm: Bitmap?, imageUrl: String, placeHolderId: Int) {
        this.imageUrl = imageUrl
        this.placeHolderId = placeHolderId
        super.setImageBitmap(bm)
    }
}
