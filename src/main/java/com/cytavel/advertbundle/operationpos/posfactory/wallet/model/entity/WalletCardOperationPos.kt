package com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity

import java.io.Serializable

class WalletCardOperationPos : Serializable {
    var guid: String = ""
    var title: String = ""
    var frontTitle: String = ""
    var btnTitle: String = ""
    var url: String? = null
}
