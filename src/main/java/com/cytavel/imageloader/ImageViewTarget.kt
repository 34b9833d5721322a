/*
 * A view target whose ready Drawable replaces the view's background. Failed or cleared loads leave
 * the current background untouched.
 */
package com.cytavel.imageloader

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glideMock.request.target.CustomViewTarget
import com.bumptech.glideMock.request.transition.Transition

class ImageViewTarget(private val view: View) : CustomViewTarget<View, Drawable>(view) {
    override fun onLoadFailed(errorDrawable: Drawable?) {

    }

    override fun onResourceCleared(placeholder: Drawable?) {
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        view.background = resource
    }


}
