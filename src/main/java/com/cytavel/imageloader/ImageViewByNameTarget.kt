/*
 * A view target that sets each delivered Drawable as the view's background. Failure and clearing
 * do nothing, so the last background stays in place.
 */
package com.cytavel.imageloader

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glideMock.request.target.CustomViewTarget
import com.bumptech.glideMock.request.transition.Transition

class ImageViewByNameTarget(private val view: View) : CustomViewTarget<View, Drawable>(view) {
    override fun onLoadFailed(errorDrawable: Drawable?) {
    }

    override fun onResourceCleared(placeholder: Drawable?) {
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        view.background = resource
    }
}
