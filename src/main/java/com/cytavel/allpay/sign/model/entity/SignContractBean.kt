package com.cytavel.allpay.sign.model.entity

/**
 * 签约单：服务端给出的签约地址（渠道 app 或网页），以及本地补充的渠道与是否显示加载
 */
class SignContractBean {
    var signUrl: String? = null
    var signChannel: String? = null
    var needLoadingView: Boolean = false
}
