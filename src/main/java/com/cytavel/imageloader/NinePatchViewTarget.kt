/*
 * Sets a downloaded image file as the view's background. When the file has a nine-patch chunk, a
 * NinePatchDrawable is used so the image stretches by its marked regions; clearing does nothing.
 */
package com.cytavel.imageloader

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.NinePatch
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.view.View
import com.bumptech.glideMock.request.target.CustomTarget
import com.bumptech.glideMock.request.transition.Transition
import java.io.File
import java.io.FileInputStream

class NinePatchViewTarget(private val view: View, private val context: Context) : CustomTarget<File>() {
    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
        try {
            // use closes the file stream on every path, and any decode or I/O exception is printed
            // and leaves the background as it was.
            FileInputStream(resource).use {
                val outPadding = Rect()
                // decodeStream fills outPadding from the chunk's padding, which NinePatchDrawable
                // then reports as the view's content padding.
                val ninePatchBitmap = BitmapFactory.decodeStream(it, outPadding, BitmapFactory.Options())
                // A missing chunk, including one from a null bitmap, fails isNinePatchChunk and
                // falls back to a plain BitmapDrawable.
                val ninePatchChunk = ninePatchBitmap?.ninePatchChunk
                if (NinePatch.isNinePatchChunk(ninePatchChunk)) {
                    val ninePatchDrawable = NinePatchDrawable(
                        context.resources,
                        ninePatchBitmap, ninePatchChunk, outPadding, null
                    )
                    view.background = ninePatchDrawable
                } else {
                    view.background = BitmapDrawable(context.resources, ninePatchBitmap)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
