package com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.model.entity

/**
 * The home top banner; androidIcon1..3 are its icon for density levels 1..3.
 */
class TopBannerInfo {
    var guid: String? = null
    var title: String? = null
    var posPicUrl: String? = null
    var url: String? = null
    var androidIcon1: String? = null
    var androidIcon2: String? = null
    var androidIcon3: String? = null
}
