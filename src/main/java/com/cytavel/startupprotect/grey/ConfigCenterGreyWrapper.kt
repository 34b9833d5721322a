package com.cytavel.startupprotect.grey

import com.cytavel.configcenterclient.ConfigCenterManager

/** Reads a grey switch from the config center's app module. */
class ConfigCenterGreyWrapper : StartupGreyManager.GreyStrategy {
    override fun getBoolean(key: String): Boolean? =
        ConfigCenterManager.getInstance().getModuleConfig(ConfigCenterManager.DEFAULT_MODULE).getBoolean(key, null)
}
