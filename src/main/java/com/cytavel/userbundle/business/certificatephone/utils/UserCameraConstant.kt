package com.cytavel.userbundle.business.certificatephone.utils

object UserCameraConstant {
    /** Folder under the cache directory for the card photos taken with the camera. */
    const val IMAGE_DIR = "user_camera/"
}
