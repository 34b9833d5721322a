package com.cytavel.advertbundle.operationpos.posfactory.main.transitcode.model.entity

class TransitCodeBean {
    var guid: String? = null
    var title: String? = null
    var posPicUrl: String? = null
    var url: String? = null
}
