package com.cytavel.swipecaptchaimpl.model.entity

/**
 * 滑块图片：背景图bg与滑块图slice（base64），滑块的纵向位置offsetY
 */
class SwipeCaptchaInfo {
    var bg: String? = null
    var slice: String? = null
    var challenge: String? = null
    var offsetY: Int = 0
}
