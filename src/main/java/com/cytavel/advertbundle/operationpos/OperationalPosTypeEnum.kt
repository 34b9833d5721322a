package com.cytavel.advertbundle.operationpos

/**
 * The operation positions a page can load.
 */
enum class OperationalPosTypeEnum {
    MAIN_TOP_BANNER,
    MAIN_BOTTOM_BANNER,
    MAIN_BUS,
    MAIN_LBS,
    MAIN_TRANSIT_CODE,
    PAY,
    WALLET
}
