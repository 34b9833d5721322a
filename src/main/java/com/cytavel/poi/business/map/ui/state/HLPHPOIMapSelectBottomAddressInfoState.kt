/*
 * Holds display values for a bottom address panel; the defaults give a hidden panel with empty
 * text and a disabled confirm button.
 */
package com.cytavel.poi.business.map.ui.state

import android.graphics.drawable.Drawable

data class HLPHPOIMapSelectBottomAddressInfoState(
    val visible: Boolean = false,
    val addressTipImage: Drawable? = null,
    val addressTip: CharSequence = "",
    val poiAddress: String = "",
    val dragMapTip: String = "",
    val confirmButtonEnable: Boolean = false,
    val confirmButtonText: String = "",
    var confirmButtonBackground: Drawable? = null
)
