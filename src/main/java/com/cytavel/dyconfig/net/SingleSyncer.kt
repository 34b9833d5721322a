package com.cytavel.dyconfig.net

import com.cytavel.dyconfig.bean.DyConfigBean
import com.cytavel.dyconfig.core.HLDyParam
import com.cytavel.dyconfig.starter.StarterConf
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.gateway.FetchManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Asks the dynamic-config server for one config, waiting at most [timeout] ms.
 */
class DyConfigSingleSyncer(val timeout: Long = 3000L) {
    interface ISingleConfigRequestListener {
        fun onSuccess(config: DyConfigBean)

        fun onFail(code: Int, message: String)
    }

    /** The dynamic-config server: a set API host when there is one, else the environment's. */
    val service: DyConfigService
        get() {
            val environment = EnvironmentManger.getInstance()
            val url = if (environment.hasApiHostSetting()) environment.getServerUrl("dyconfig")
            else Config.baseUrls[StarterConf.getEnv()] ?: Config.baseUrls.getValue("pro")
            return FetchManager.getInstance().createClient(url).create(DyConfigService::class.java)
        }

    fun sync(param: HLDyParam, callback: ISingleConfigRequestListener) {
        scope.launch { startRequest(this@DyConfigSingleSyncer, callback, param) }
    }

    fun notifyFail(callback: ISingleConfigRequestListener, code: Int, message: String) {
        callback.onFail(code, message)
    }

    fun notifySuccess(callback: ISingleConfigRequestListener, config: DyConfigBean) {
        callback.onSuccess(config)
    }

    companion object {
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
