package com.cytavel.middle.securitycenter.horizontal.model

/**
 * What a capture page is opened with (JSON from the caller): the capture [type] ("1" to "5"),
 * whether the frame and the album button show ("1" shows), the tip shown over the preview, the crop
 * ratio and whether the picture is kept uncompressed.
 */
class CameraParam(
    var type: String = "",
    var showFrame: String? = null,
    var showAlbum: String? = null,
    var previewNotice: String? = null,
    var cropRatio: Float? = null,
    var notCompress: Boolean = false
)
