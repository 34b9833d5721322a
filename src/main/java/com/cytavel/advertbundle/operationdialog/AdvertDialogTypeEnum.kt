package com.cytavel.advertbundle.operationdialog

/**
 * The kinds of operation dialog, by the type the server sends.
 */
enum class AdvertDialogTypeEnum(val type: Int) {
    FALL_RED_PACKET_DIALOG(1);

    companion object {
        @JvmStatic
        fun fromType(type: Int?): AdvertDialogTypeEnum = values().firstOrNull { it.type == type } ?: FALL_RED_PACKET_DIALOG
    }
}
