package com.cytavel.middle.securitycenter.view

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.util.Size
import android.view.TextureView

/** A texture view that fills itself with a picture of a given size, cropped, not stretched. */
class SCTextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextureView(context, attrs) {

    /** [content] is the picture's size; an unknown (0) size leaves the picture as it is. */
    fun calculateSurfaceHolderTransform(content: Size) {
        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()
        if (content.width <= 0 || content.height <= 0 || viewWidth <= 0f || viewHeight <= 0f) {
            return
        }
        val scale = Math.max(viewWidth / content.width, viewHeight / content.height)
        val matrix = Matrix()
        matrix.setScale(
            content.width * scale / viewWidth, content.height * scale / viewHeight,
            viewWidth / 2, viewHeight / 2
        )
        setTransform(matrix)
    }
}
