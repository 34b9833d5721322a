package com.cytavel.atlas.config

import android.app.Application
import com.blankj.utilcode.util.MetaDataUtils
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.hb.web.HbWebContainerConfig
import com.cytavel.hb.web.HbWebContainerManager

/**
 * Oho 网页容器配置：主进程启动时初始化网页容器，无动态配置
 */
object OhoRealmConfig {

    fun init(application: Application) {
        val infoProvider = object : HbWebContainerConfig.InfoProvider {
            override val dynamicConfig: String? = null
            override val checkUrl: String get() = EnvironmentManger.getInstance().apiHost + "realm/offline/check"
            override val env: String get() = EnvironmentManger.getInstance().env
            override val appId: String get() = MetaDataUtils.getMetaDataInApp(GlobalConfig.METADATA_KEY_SYSTEM_CODE)
        }
        HbWebContainerManager.initialize(application, HbWebContainerConfig.Builder(infoProvider).build())
    }
}
