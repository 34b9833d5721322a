package com.cytavel.ads.base

/**
 * Told when an ad position could not be loaded (request failed, empty answer, bad id).
 */
interface AdExceptionListener {
    fun onExceptionListener(errorCode: Int, message: String, extra: HashMap<String, String>? = null)
}
