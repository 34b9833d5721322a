package com.cytavel.poi.business.search.poi.ui.state

/** A failed or empty search: icon, text and the optional button that opens the map pick. */
data class HLPHPOIAddressListExceptionState(
    val imgResId: Int? = null,
    val title: String? = null,
    val showButton: Boolean = false,
    val buttonContent: String? = null
) {
    val iconResId get() = imgResId
    val exceptionText get() = title
    val showOpenMapSelect get() = showButton
    val openMapSelectText get() = buttonContent
}
