package com.cytavel.userbundle.utils

import android.graphics.drawable.Drawable
import android.widget.TextView

import com.bumptech.glideMock.request.target.CustomTarget
import com.bumptech.glideMock.request.transition.Transition

/**
 * Puts the loaded drawable above the text of the given TextView.
 */
class CouponDrawableTopImgTarget(private val view: TextView) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        // Intrinsic bounds size the drawable from itself, so the drawable's bounds need not be set
        // beforehand.
        view.setCompoundDrawablesWithIntrinsicBounds(null, resource, null, null)
    }

    /**
     * The last loaded drawable stays on the view after the load is cleared.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        // nothing
    }
}
