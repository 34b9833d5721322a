package com.cytavel.devicefingerprint.entity

/**
 * 设备指纹，取不到时为空串
 */
class Fingerprint {
    var fingerprint: String? = null
}
