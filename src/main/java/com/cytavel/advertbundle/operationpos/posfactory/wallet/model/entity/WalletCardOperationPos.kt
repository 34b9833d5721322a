package com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity

import java.io.Serializable

class WalletCardOperationPos : Serializable {
    var guid: String = ""
    var title: String = ""
    var frontTitle: String? = null
    var btnTitle: String? = null
    var url: String? = null
}
