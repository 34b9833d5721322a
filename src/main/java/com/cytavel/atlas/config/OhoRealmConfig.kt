package com.cytavel.atlas.config

import android.app.Application
import com.cytavel.hb.web.HbWebContainerConfig
import com.cytavel.hb.web.HbWebContainerManager

/**
 * Oho 网页容器配置：主进程启动时初始化网页容器，无动态配置
 */
object OhoRealmConfig {

    fun init(application: Application) {
        val infoProvider = object : HbWebContainerConfig.InfoProvider {
            override val dynamicConfig: String? = null
        }
        HbWebContainerManager.initialize(application, HbWebContainerConfig.Builder(infoProvider).build())
    }
}
