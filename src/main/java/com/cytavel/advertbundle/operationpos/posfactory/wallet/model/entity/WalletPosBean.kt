package com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity

import java.io.Serializable

/**
 * Cached per user, so it and its parts are Serializable.
 */
class WalletPosBean : Serializable {
    var walletCardOperationPos: WalletCardOperationPos? = null
    var walletOperationPos: ArrayList<WalletBottomBannerInfo>? = null
}
