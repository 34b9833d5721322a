package com.cytavel.atlas.config

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.devicefingerprint.DeviceFingerprint

/**
 * 动态安全配置：由配置中心决定是否采集设备指纹，默认开启
 */
class DynamicSecurityConfig {

    fun load() {
        val enabled = ConfigCenterManager.getInstance().getConfig("Platform")
            .getBoolean("device_fingerprint_enable", true)
        DeviceFingerprint.setEnabled(enabled != false)
    }
}
