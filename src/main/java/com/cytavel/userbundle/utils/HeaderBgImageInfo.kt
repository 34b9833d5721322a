/*
 * Pairs a header background image URL with the source that supplied it.
 */
package com.cytavel.userbundle.utils

data class HeaderBgImageInfo(val url: String, val type: Type) {
    enum class Type {
        CUSTOMIZATION,
        PRIMARY,
        DEFAULT
    }
}
