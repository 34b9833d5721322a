package com.cytavel.imageloader.constant

/**
 * Image loader settings.
 */
object Config {
    /** How a loaded image is fitted to its view. */
    enum class SCALE {
        FIT_CENTER, CENTER_CROP, CENTER_INSIDE, CIRCLE_CORP
    }
}
