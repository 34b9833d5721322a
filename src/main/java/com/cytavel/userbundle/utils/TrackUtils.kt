package com.cytavel.userbundle.utils

import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * 埋点工具类
 * 用于按需埋点，判断是否需要上报埋点
 */
object TrackUtils {

    // 是否屏蔽埋点
    val isTrackDisabled: Boolean
        get() {
            val eternalConfig = ConfigCenterManager.getInstance().getConfig("Platform")
            // This is read again on each access, so a config change applies at once. A null value
            // keeps tracking on.
            return eternalConfig.getBoolean("platform_not_track", false) ?: false
        }

    fun trackIfEnabled(track: () -> Unit) {
        if (!isTrackDisabled) {
            track()
        }
    }

}
