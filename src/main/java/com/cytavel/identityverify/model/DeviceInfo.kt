package com.cytavel.identityverify.model

/**
 * 身份核验H5所需的设备信息
 */
class DeviceInfo {
    var authToken: String? = null
    var deviceFingerprinting: String? = null
    var phoneBrand: String? = null
    var model: String? = null
    var screenWidth: Int = 0
    var screenHeight: Int = 0
    var pixelRatio: Float = 0f
    var deviceMacAddress: String? = null
    var appVersion: String? = null
    var phone: String? = null
    var userGuid: String? = null
}
