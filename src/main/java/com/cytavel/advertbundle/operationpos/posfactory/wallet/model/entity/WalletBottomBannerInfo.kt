package com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity

import java.io.Serializable

class WalletBottomBannerInfo : Serializable {
    var guid: String = ""
    var title: String = ""
    var posPicUrl: String = ""
    var url: String? = null
}
