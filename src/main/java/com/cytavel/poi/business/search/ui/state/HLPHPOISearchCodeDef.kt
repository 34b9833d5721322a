package com.cytavel.poi.business.search.ui.state

import androidx.annotation.IntDef

/**
 * Codes of the search page.
 */
object HLPHPOISearchCodeDef {
    /** 0: the city list is shown; 1: the address list is shown. */
    @IntDef(0, 1)
    @Retention(AnnotationRetention.SOURCE)
    annotation class DisplayPageType
}
