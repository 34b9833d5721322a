package com.cytavel.swipecaptchaimpl.model.entity

/**
 * 滑块校验后发验证码的结果：success为1表示成功
 */
class SendCodeV3ResultInfo {
    var success: Int? = null
    var validateId: String? = null
}
