package com.cytavel.advertbundle.operationpos.posfactory.pay

/**
 * The payment results that show a banner; index is the scene the server is asked for.
 */
enum class PaySceneEnum(val index: Int) {
    BALANCE_RECHARGE(1),
    BALANCE_WITHDRAWAL(2),
    RED_PACKET_WITHDRAWAL(3),
    SWITCH_TO_BALANCE(4)
}
