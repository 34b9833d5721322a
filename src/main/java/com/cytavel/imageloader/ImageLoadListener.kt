package com.cytavel.imageloader

import com.bumptech.glideMock.load.DataSource
import com.bumptech.glideMock.load.engine.GlideException
import com.bumptech.glideMock.request.RequestListener
import com.bumptech.glideMock.request.target.Target

/**
 * Reports a load's failure or success to the given callbacks; the target still shows the result.
 */
class ImageLoadListener(
    private val failed: (() -> Unit)?,
    private val success: (() -> Unit)?
) : RequestListener<Any?> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Any?>?, isFirstResource: Boolean): Boolean {
        failed?.invoke()
        return false
    }

    override fun onResourceReady(
        resource: Any?, model: Any?, target: Target<Any?>?, dataSource: DataSource?, isFirstResource: Boolean
    ): Boolean {
        success?.invoke()
        return false
    }
}
