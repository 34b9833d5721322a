package com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity

class BottomBannerGroup {
    var posType: Int = 0
    var advertItems: List<BottomBannerItems>? = null
}
