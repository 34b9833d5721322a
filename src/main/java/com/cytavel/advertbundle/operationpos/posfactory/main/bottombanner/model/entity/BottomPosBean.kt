package com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity

/**
 * The home bottom positions: groups of posType 4 (main banner) and 5 (sub banners).
 */
class BottomPosBean {
    var indexOperationPos: List<BottomBannerGroup>? = null
}
