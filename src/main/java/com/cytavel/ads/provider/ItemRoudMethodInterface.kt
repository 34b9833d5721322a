package com.cytavel.ads.provider

/**
 * Corner and outline setters of an ad view's cards (sizes in dp).
 */
interface ItemRoudMethodInterface {
    fun setItemRadius(radiusDp: Float)
    fun setItemRadius(radiusTopLeftDp: Float, radiusTopRightDp: Float, radiusBottomLeftDp: Float, radiusBottomRightDp: Float)
    fun setItemRadiusTopLeft(radiusDp: Float)
    fun setItemRadiusTopRight(radiusDp: Float)
    fun setItemRadiusBottomLeft(radiusDp: Float)
    fun setItemRadiusBottomRight(radiusDp: Float)
    fun setItemRadiusLeft(radiusDp: Float)
    fun setItemRadiusRight(radiusDp: Float)
    fun setItemRadiusTop(radiusDp: Float)
    fun setItemRadiusBottom(radiusDp: Float)
    fun setItemStrokeWidthColor(width: Float, radius: Float, color: Int)
}
