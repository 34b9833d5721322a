package com.cytavel.userbundle.business.certificatephone.listener

/**
 * The choice made in the photo source popup: the album or the camera.
 */
interface UserCameraPopListener {
    fun onAlbumClick()

    fun onCameraClick()
}
