package com.cytavel.component.dynamic.config

import com.cytavel.configcenterclient.ConfigCenterManager

/** Whether modules may be installed on demand: the config center's switch, off by default. */
object ComponentDynamicConfigCenter {
    private const val MODULE = "Platform"
    private const val KEY_ENABLE = "component_dynamic_enable"

    @JvmStatic
    fun getComponentDynamicEnable(): Boolean =
        ConfigCenterManager.getInstance().getConfig(MODULE).getBoolean(KEY_ENABLE, false) == true
}
