/*
 * Glide target that turns a loaded bitmap into the given view's background by wrapping it in a
 * BitmapDrawable built with the view's resources. Failed loads are logged under the shared tag
 * together with the requested url.
 */
package com.cytavel.filemanager

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View

import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget

class ViewBackgroundTarget(private val view: View, private val url: String) : SimpleTarget<Bitmap>() {
    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
        super.onLoadFailed(e, errorDrawable)
        // The message part is empty when Glide passes no exception.
        Log.e(FileManagerHelper.tag, "url:$url;e:${e?.message ?: ""};")
        e?.printStackTrace()
    }

    override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
        try {
            view.background = BitmapDrawable(view.resources, resource)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
