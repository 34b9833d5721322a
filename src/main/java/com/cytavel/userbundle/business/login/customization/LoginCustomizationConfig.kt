package com.cytavel.userbundle.business.login.customization

/**
 * 配置中心 user_login_customization_config 中的一项：主图、弹窗主图、登录模式，以及继续分发的 AB 实验
 * (nextKey) 与其兜底版本。
 */
class LoginCustomizationConfig(
    val primaryImage: String? = null,
    val popPrimaryImage: String? = null,
    val loginMode: Int? = null,
    val nextKey: String? = null,
    val defaultVersionId: String? = null
) {
    fun isEmpty(): Boolean = primaryImage.isNullOrBlank() && popPrimaryImage.isNullOrBlank() && loginMode == null
}
