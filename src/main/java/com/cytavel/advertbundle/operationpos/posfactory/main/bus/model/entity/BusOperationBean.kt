package com.cytavel.advertbundle.operationpos.posfactory.main.bus.model.entity

/**
 * One bus route banner; routeBannerType 1 is the upper banner.
 */
class BusOperationBean {
    var guid: String? = null
    var title: String? = null
    var posPicUrl: String? = null
    var url: String? = null
    var routeBannerType: Int = 0
}
