package com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity

class BottomBannerItems {
    var guid: String? = null
    var title: String? = null
    var posPicUrl: String? = null
    var url: String? = null
}
