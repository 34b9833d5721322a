package com.cytavel.swipecaptchaimpl.ubt.event

import com.cytavel.swipecaptchaimpl.ubt.GeeCaptchaUbt

/**
 * 极验滑块页面离开埋点的分类与页面id
 */
class GeeCaptchaPageOutEvent(
    val categoryId: String = GeeCaptchaUbt.GEE_CAPTCHA_UBT_CATEGORY,
    val pageId: String = GeeCaptchaUbt.GEE_CAPTCHA_UBT_PAGE_ID
)
