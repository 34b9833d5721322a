package com.cytavel.magiccube.v2.configs

import com.cytavel.magiccube.v2.data.SafeMap

/**
 * Shared values of the magic cube engine.
 */
object Constants {
    fun emptySafeMap(): SafeMap = SafeMap(null)
}
