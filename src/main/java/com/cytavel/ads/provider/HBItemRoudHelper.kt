package com.cytavel.ads.provider

import android.content.Context
import android.util.AttributeSet
import com.cytavel.ads.ext.dp2px
import com.cytavel.hellobikeatlas.R

/**
 * The rounded corners and outline that an ad card is drawn with. Radii are set in dp and kept in px.
 */
class HBItemRoudHelper(
    @set:JvmName("assignItemRadiusTopLeft") var itemRadiusTopLeft: Float = 0f,
    @set:JvmName("assignItemRadiusTopRight") var itemRadiusTopRight: Float = 0f,
    @set:JvmName("assignItemRadiusBottomLeft") var itemRadiusBottomLeft: Float = 0f,
    @set:JvmName("assignItemRadiusBottomRight") var itemRadiusBottomRight: Float = 0f,
    var itemStrokeWidth: Float = 0f,
    var itemStrokeRadius: Float = 0f,
    var itemStrokeColor: Int = 0
) {

    /** Reads the view's `itemRadius` attribute (all four corners). */
    constructor(context: Context, attrs: AttributeSet?) : this() {
        attrs ?: return
        val array = context.obtainStyledAttributes(attrs, R.styleable.BaseAdView)
        val radius = array.getDimension(R.styleable.BaseAdView_itemRadius, 0f)
        array.recycle()
        itemRadiusTopLeft = radius
        itemRadiusTopRight = radius
        itemRadiusBottomLeft = radius
        itemRadiusBottomRight = radius
    }

    fun setItemRadius(radiusDp: Float) = setItemRadius(radiusDp, radiusDp, radiusDp, radiusDp)

    fun setItemRadius(topLeftDp: Float, topRightDp: Float, bottomLeftDp: Float, bottomRightDp: Float) {
        itemRadiusTopLeft = topLeftDp.dp2px
        itemRadiusTopRight = topRightDp.dp2px
        itemRadiusBottomLeft = bottomLeftDp.dp2px
        itemRadiusBottomRight = bottomRightDp.dp2px
    }

    fun setItemRadiusTopLeft(radiusDp: Float) { itemRadiusTopLeft = radiusDp.dp2px }

    fun setItemRadiusTopRight(radiusDp: Float) { itemRadiusTopRight = radiusDp.dp2px }

    fun setItemRadiusBottomLeft(radiusDp: Float) { itemRadiusBottomLeft = radiusDp.dp2px }

    fun setItemRadiusBottomRight(radiusDp: Float) { itemRadiusBottomRight = radiusDp.dp2px }

    fun setItemRadiusLeft(radiusDp: Float) {
        setItemRadiusTopLeft(radiusDp)
        setItemRadiusBottomLeft(radiusDp)
    }

    fun setItemRadiusRight(radiusDp: Float) {
        setItemRadiusTopRight(radiusDp)
        setItemRadiusBottomRight(radiusDp)
    }

    fun setItemRadiusTop(radiusDp: Float) {
        setItemRadiusTopLeft(radiusDp)
        setItemRadiusTopRight(radiusDp)
    }

    fun setItemRadiusBottom(radiusDp: Float) {
        setItemRadiusBottomLeft(radiusDp)
        setItemRadiusBottomRight(radiusDp)
    }

    fun setItemStrokeWidthColor(width: Float, radius: Float, color: Int) {
        itemStrokeWidth = width.dp2px
        itemStrokeRadius = radius.dp2px
        itemStrokeColor = color
    }
}
