package com.cytavel.dyconfig.core

import com.cytavel.dyconfig.bean.DyConfigBean
import com.cytavel.dyconfig.core.depository.HLDyConfigStorage
import com.cytavel.dyconfig.core.result.HLDyConfigResultImpl
import com.cytavel.dyconfig.core.result.IHLDyConfigResult
import com.cytavel.dyconfig.core.tracker.DyConfigTracker
import com.cytavel.dyconfig.net.DyConfigSingleSyncer
import com.cytavel.dyconfig.starter.StarterConf

/**
 * Answers a query from the configs kept on the device (loaded from the file once), and asks the
 * server for the config when it has none, when it is "realtime", or when its refresh interval
 * has passed; the answer is kept for the next query.
 */
class HLDyConfigCenter : IHLDyConfigCenter {
    private val storage: HLDyConfigStorage? by lazy {
        StarterConf.instance.context()?.let { HLDyConfigStorage(it).apply { getAllConfigs() } }
    }
    private val syncer = DyConfigSingleSyncer()

    override fun query(param: HLDyParam): IHLDyConfigResult {
        val store = storage
        val config = store?.getConfig(param.getBizCode(), param.getItemKey())
        config?.markFromCache()
        val result = HLDyConfigResultImpl(param, config)
        DyConfigTracker.reportResult(result)
        if (store != null && needsRefresh(config)) {
            syncer.sync(param, object : DyConfigSingleSyncer.ISingleConfigRequestListener {
                override fun onSuccess(config: DyConfigBean) {
                    config._localQueryTime = System.currentTimeMillis()
                    config.updateDataSourceType(1)
                    store.putConfig(param.getBizCode(), param.getItemKey(), config)
                }

                override fun onFail(code: Int, message: String) {
                    DyConfigTracker.reportException(code, message, param, result)
                }
            })
        }
        return result
    }

    private fun needsRefresh(config: DyConfigBean?): Boolean {
        if (config == null || config.refreshType == "realtime") return true
        val interval = config.refreshParam.interval
        return interval > 0 && System.currentTimeMillis() - config.time > interval * 1000
    }
}
