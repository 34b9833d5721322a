package com.cytavel.ads.base

/**
 * Told whether an ad's image loaded.
 */
interface ImageLoadListener {
    fun success()
    fun fail(message: String)
}
