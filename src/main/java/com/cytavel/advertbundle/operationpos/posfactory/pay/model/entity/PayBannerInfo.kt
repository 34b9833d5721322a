package com.cytavel.advertbundle.operationpos.posfactory.pay.model.entity

class PayBannerInfo {
    var payOperationPos: List<PayBannerOperationPos>? = null
}
