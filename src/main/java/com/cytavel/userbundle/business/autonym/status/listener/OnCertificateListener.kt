package com.cytavel.userbundle.business.autonym.status.listener

/**
 * Told when the chosen certificate type has been saved.
 */
interface OnCertificateListener {
    fun onSuccess()
}
