package com.cytavel.userbundle.business.certificatephone.listener

/**
 * Told when the camera screen's shooting tip is closed.
 */
interface UserCameraTipListener {
    fun onTipClosed()
}
