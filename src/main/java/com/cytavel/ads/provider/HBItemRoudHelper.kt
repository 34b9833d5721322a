package com.cytavel.ads.provider

/**
 * The rounded corners and outline that an ad card is drawn with.
 */
class HBItemRoudHelper(
    var itemRadiusTopLeft: Float = 0f,
    var itemRadiusTopRight: Float = 0f,
    var itemRadiusBottomLeft: Float = 0f,
    var itemRadiusBottomRight: Float = 0f,
    var itemStrokeWidth: Float = 0f,
    var itemStrokeRadius: Float = 0f,
    var itemStrokeColor: Int = 0
)
