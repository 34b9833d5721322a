package com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity

/**
 * The wallet page's positions: the card offer and the bottom banners.
 */
enum class WalletSceneEnum {
    WALLET_BUY_CARD,
    WALLET_BOTTOM_BANNER
}
