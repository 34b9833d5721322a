package com.cytavel.advertbundle.splash.model.entity

import java.io.Serializable

/**
 * One splash ad of the start answer: its file name (contentId) and the url of its video
 * (mediaType 2) or picture.
 */
class AdInfo : Serializable {
    var contentId: String? = null
    var mediaType: Int = 0
    var videoUrl: String? = null
    var highQualityImgUrl: String? = null
}
