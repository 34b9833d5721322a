package com.cytavel.bundlelibrary.phWeb.util

import com.cytavel.configcenterclient.ConfigCenterManager

/** The web container's switches in the config center ("hitch" module). */
object WebConfigCenter {

    @JvmStatic
    fun isOfflineConfigEnabled(): Boolean =
        ConfigCenterManager.getInstance().getModuleConfig("hitch").getBoolean("offline_config_enable", false) == true
}
