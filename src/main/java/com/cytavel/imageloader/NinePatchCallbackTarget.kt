/*
 * Decodes a downloaded image file into the view's background. It builds a NinePatchDrawable when
 * the bitmap carries a nine-patch chunk and a plain BitmapDrawable otherwise. The optional onStart
 * runs before each delivered file is decoded, and the optional onClear runs when the load is
 * cleared.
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

class NinePatchCallbackTarget(
    private val onStart: (() -> Unit)?,
    private val view: View,
    private val context: Context,
    private val onClear: (() -> Unit)?
) : CustomTarget<File>() {
    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
        try {
            onStart?.invoke()
            // use closes the stream even if decoding throws; the catch then prints the error and
            // leaves the background unchanged, though onStart has already run.
            FileInputStream(resource).use {
                val outPadding = Rect()
                // decodeStream fills outPadding with the chunk's padding, and passing it on lets
                // the drawable report matching content insets.
                val ninePatchBitmap = BitmapFactory.decodeStream(it, outPadding, BitmapFactory.Options())
                // ninePatchChunk is null for a plain image or a failed decode, and
                // isNinePatchChunk returns false for null, so both cases take the else branch.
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

    override fun onLoadCleared(placeholder: Drawable?) {
        onClear?.invoke()
    }

}
