package com.cytavel.middle.securitycenter.horizontal.model

/**
 * The car being filmed and how: plate, scene and business scene sent with the check, the
 * recording length in seconds, the tip over the camera, the guide type and whether leaving asks
 * the user to stay ([needPersuad] "1").
 */
class OcrParseParam {
    var plateNum: String? = null
    var scene: String? = null
    var bizScene: String? = null
    var shootTime: Int = 5
    var previewNotice: String? = null
    var guidetype: String? = null
    var needPersuad: String? = null
}
