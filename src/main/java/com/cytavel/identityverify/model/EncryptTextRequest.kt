package com.cytavel.identityverify.model

/** H5请求加密的文本 */
class EncryptTextRequest {
    var text: String? = null
}
