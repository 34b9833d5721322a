/*
 * Style of a drawn route line, used for both walking and riding overlays. Each field copies
 * WalkOverlayStyleManager.instance's current value when the object is created, so later changes to
 * that instance do not reach existing objects.
 */
package com.cytavel.mapbundle.routesearch.entity

import androidx.annotation.DrawableRes
import com.cytavel.mapbundle.overlay.WalkOverlayStyleManager

class RouteStyleParams {

    /** 路径颜色 **/
    var color: Int = WalkOverlayStyleManager.instance.color

    /** 是否开启纹理 **/
    var isUseTexture: Boolean = WalkOverlayStyleManager.instance.isUseTexture

    /** 路径宽度 **/
    var width: Float = WalkOverlayStyleManager.instance.width

    /** 路径显示样式 **/
    @DrawableRes
    var texture: Int = WalkOverlayStyleManager.instance.textureResId

}
