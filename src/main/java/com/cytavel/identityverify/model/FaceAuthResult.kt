package com.cytavel.identityverify.model

/** 人脸认证结果：code为success或fail */
class FaceAuthResult {
    var code: String? = null
    var data: String? = null
    var errMsg: String? = null
}
