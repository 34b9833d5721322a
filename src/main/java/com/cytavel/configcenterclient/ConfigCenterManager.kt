package com.cytavel.configcenterclient

import android.content.Context
import com.cytavel.configcenterclient.abtest.AbTestManager
import com.cytavel.configcenterclient.core.ModuleItem
import com.cytavel.configcenterclient.net.ConfigCenterService
import com.cytavel.configcenterclient.net.ConfigModulesRequest
import com.cytavel.configcenterclient.repository.ConfigRepository
import com.cytavel.configcenterclient.repository.db.DbConfigRepository
import com.cytavel.configcenterclient.repository.db.DbModuleConfigAccessor
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * The config center: module values kept in the database, read through [ModuleConfigAccessor]s,
 * and brought up to date from the gateway at init. Before init every value is its default.
 */
class ConfigCenterManager private constructor() {
    @Volatile
    internal var repository: DbConfigRepository? = null
    private val accessors = ConcurrentHashMap<String, ModuleConfigAccessor>()
    private val abTestManagers = ConcurrentHashMap<String, AbTestManager>()

    fun getModuleConfig(moduleCode: String): ModuleConfigAccessor {
        val repo = repository ?: return DefaultsAccessor
        return accessors.getOrPut(moduleCode) { DbModuleConfigAccessor(moduleCode, repo) }
    }

    fun getConfig(moduleCode: String): ModuleConfigAccessor = getModuleConfig(moduleCode)

    fun getNamespace(moduleCode: String): ModuleConfigAccessor = getModuleConfig(moduleCode)

    fun getGroup(moduleCode: String): ModuleConfigAccessor = getModuleConfig(moduleCode)

    fun getClient(moduleCode: String): ModuleConfigAccessor = getModuleConfig(moduleCode)

    /** The app module's client; its config source gives the module's experiments. */
    fun getClient(): ConfigClient = ConfigClient(getAbTestManager())

    class ConfigClient(private val source: AbTestManager) {
        fun getConfigSource(): AbTestManager = source
    }

    fun getModuleConfigAccessor(moduleCode: String): ModuleConfigAccessor = getModuleConfig(moduleCode)

    fun getModuleAccessor(moduleCode: String): ModuleConfigAccessor = getModuleConfig(moduleCode)

    fun getAbTestManager(): AbTestManager = getAbTestManager(DEFAULT_MODULE)

    fun getAbTestManager(moduleCode: String): AbTestManager {
        val repo = repository ?: return AbTestManager(moduleCode, null)
        return abTestManagers.getOrPut(moduleCode) { AbTestManager(moduleCode, repo) }
    }

    /** The experiments of the app's own module. */
    fun getDefaultConfig(): AbTestManager = getAbTestManager()

    /**
     * Asks the gateway for the changes to the known modules (and the default one) and saves them;
     * a failed request leaves the saved values as they are.
     */
    fun update(listener: ConfigRepository.UpdateListener? = null) {
        val repo = repository ?: return
        CoroutineSupport.scope().launch {
            val modules = (repo.getAllModules().map { it.moduleCode } + DEFAULT_MODULE).distinct()
            val request = ConfigModulesRequest(modules, if (grayOptEnabled) repo.getGrayVersionMap(modules) else null)
            val response = FetchManager.getInstance().getClient(BizTypeEnum.PLATFORM.bizType)
                .create(ConfigCenterService::class.java).fetchModules(request).await()
            val items: List<ModuleItem>? = response.data
            if (!response.isSuccess || items == null) {
                ConfigLogger.error("ConfigCenterManager", "update failed: ${response.code} ${response.msg}")
                listener?.onUpdateFailed()
                return@launch
            }
            accessors.clear()
            for (item in items) {
                repo.updateModule(item, listener ?: NoListener)
            }
            if (items.isEmpty()) listener?.onUpdateFinished()
        }
    }

    private object NoListener : ConfigRepository.UpdateListener {
        override fun onUpdateFailed() {}

        override fun onUpdateFinished() {}
    }

    /** Every value is its default, before init. */
    private object DefaultsAccessor : ModuleConfigAccessor {
        override fun contains(configCode: String) = false

        override fun getString(configCode: String, defaultValue: String?) = defaultValue

        override fun getBoolean(configCode: String, defaultValue: Boolean?) = defaultValue

        override fun getNumber(configCode: String, defaultValue: Number?) = defaultValue
    }

    companion object {
        const val DEFAULT_MODULE = "Platform"
        private val INSTANCE by lazy { ConfigCenterManager() }

        private const val cacheEnabled = true

        @Volatile
        private var grayOptEnabled = false

        @JvmStatic
        fun getInstance(): ConfigCenterManager = INSTANCE

        @get:JvmName("instanceValue")
        val instance: ConfigCenterManager
            get() = INSTANCE

        @JvmStatic
        fun init(context: Context) {
            INSTANCE.repository = DbConfigRepository(context).apply { initDatabase() }
            INSTANCE.accessors.clear()
            INSTANCE.abTestManagers.clear()
            INSTANCE.update()
        }

        @JvmStatic
        fun isCacheEnabled(): Boolean = cacheEnabled

        /** With it on, the update sends the gray versions already held, so only changes come back. */
        @JvmStatic
        fun setGrayOptEnabled(enabled: Boolean) {
            grayOptEnabled = enabled
        }
    }
}
