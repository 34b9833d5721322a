/*
 * A CustomTarget that receives a decoded Bitmap and shows it in the view, as an ImageView's image
 * or otherwise as a BitmapDrawable background, then reports its pixel size to callback.
 */
package com.cytavel.imageloader

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glideMock.request.target.CustomTarget
import com.bumptech.glideMock.request.transition.Transition

class ImageSizeTarget(private val view: View, private val callback: (width: Int, height: Int) -> Unit) : CustomTarget<Bitmap>() {
    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        // Failure reports -1 for both sizes, so callers can tell it apart from a real size.
        callback.invoke(-1, -1)
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        if (view is ImageView) {
            view.setImageBitmap(resource)
        } else {
            val drawable = BitmapDrawable(view.context.resources, resource)
            view.background = drawable
        }

        // Runs after the view is updated; a 200x100 bitmap gives callback(200, 100).
        callback.invoke(resource.width, resource.height)
    }
}
