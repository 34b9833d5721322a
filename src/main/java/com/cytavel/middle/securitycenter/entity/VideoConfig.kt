package com.cytavel.middle.securitycenter.entity

/**
 * The server's settings of a vehicle video: the recording length in seconds, the video bit rate
 * (0: the recorder's own), the texts of the recording page (parts between "<" and ">" are
 * highlighted), the upload page's wait and polling times in seconds and the placeholder picture.
 */
class VideoConfig(
    var camera_recordingtime: Int? = null,
    var camera_videorate_android: Int? = null,
    var camera_notice: String? = null,
    var preview_notice: String? = null,
    var camera_content: String? = null,
    var shootTitle: String? = null,
    var shootSubTitle: String? = null,
    var result_uploadingtime: Int? = null,
    var result_roundrobintime: Int? = null,
    var vehiclePlaceholderPic: String? = null
)
