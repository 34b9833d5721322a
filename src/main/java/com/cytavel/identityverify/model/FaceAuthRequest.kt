package com.cytavel.identityverify.model

/** H5发起人脸认证：授权码与业务场景 */
class FaceAuthRequest {
    var authorizationCode: String? = null
    var scene: String? = null
}
