package com.cytavel.userbundle.business.login.customization

/**
 * 登录定制化解析入参：来自 /user/login 链接的 sceneId、sceneName、experimentId、experimentVersionId。
 */
class LoginCustomizationParams {
    var sceneId: String? = null
    var sceneName: String? = null
    var experimentId: String? = null
    var experimentVersionId: String? = null
}
