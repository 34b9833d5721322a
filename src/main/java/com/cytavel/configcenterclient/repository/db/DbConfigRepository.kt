/*
 * Keeps config items, modules and cached tweak results in a Room database and serves synchronous
 * lookups over it. initDatabase must run first, since every other method reads the lateinit
 * database handle. updateModule writes a module's items in one transaction on a coroutine, then
 * reports through the listener and raises dataLoaded. A cached tweak result stays valid only while
 * its stored md5 equals the md5 of the current config text.
 */
package com.cytavel.configcenterclient.repository.db

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.cytavel.configcenterclient.ConfigCenterUtils
import com.cytavel.configcenterclient.ConfigLogger
import com.cytavel.configcenterclient.CoroutineSupport
import com.cytavel.configcenterclient.abtest.db.TweakCache
import com.cytavel.configcenterclient.core.ModuleItem
import com.cytavel.configcenterclient.exists
import com.cytavel.configcenterclient.repository.ConfigRepository
import kotlinx.coroutines.launch

/**
 * In charge of config data persist & cache
 */

class DbConfigRepository(private val context: Context) : ConfigRepository {

    /**
     * Set to true once an update attempt ends, whether it succeeded or not. It is volatile so
     * other threads see the coroutine's write.
     */
    @Volatile
    var dataLoaded = false

    /**
     * Reading this before initDatabase runs throws UninitializedPropertyAccessException.
     */
    lateinit var configCenterDatabase: ConfigCenterDatabase
    /**
     * Upgrades a version 1 database by adding the tweakCache table. The SQL must keep the
     * TweakCache entity's columns, primary key and foreign key, or Room's schema check after
     * migration fails.
     */
    private val migration = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `tweakCache` (`moduleCode` TEXT NOT NULL, `keyCode` TEXT NOT NULL, " +
                    "`result` TEXT NOT NULL, `md5` TEXT NOT NULL, PRIMARY KEY(`moduleCode`, `keyCode`), " +
                    "FOREIGN KEY(`moduleCode`, `keyCode`) REFERENCES `configItems`(`moduleCode`, `keyCode`) " +
                    "ON UPDATE CASCADE ON DELETE CASCADE )"
            )
        }
    }

    fun initDatabase() {
        val start = System.currentTimeMillis()
        // allowMainThreadQueries lets the synchronous lookups below run on the main thread instead
        // of throwing.
        configCenterDatabase = Room.databaseBuilder(
            context.applicationContext,
            ConfigCenterDatabase::class.java, "configCenter.db"
        )
            .allowMainThreadQueries()
            .addMigrations(migration)
            .build()
        val end = System.currentTimeMillis()
        if (ConfigLogger.isDebug()) {
            ConfigLogger.debug("DbConfigRepository", " create configCenter database wasted ${end - start} million seconds")
        }
    }

    fun hasConfig(moduleCode: String, configCode: String): Boolean {
        val configCenterDao = configCenterDatabase.configItemDao()
        return configCenterDao.exists(moduleCode, configCode)
    }

    /**
     * Groups gray versions by module, then by key. For example, rows (m1,k1,3), (m1,k2,5) and
     * (m2,k1,1) give {m1={k1=3, k2=5}, m2={k1=1}}. Requested modules that have no rows are absent
     * from the map.
     */
    fun getGrayVersionMap(moduleCodes: List<String>): Map<String, Map<String, Int>> {
        val configCenterDao = configCenterDatabase.configItemDao()
        val configItems = configCenterDao.getByModuleCodes(moduleCodes)
        val resultMap = mutableMapOf<String, MutableMap<String, Int>>()
        for (configItem in configItems) {
            val moduleCode = configItem.moduleCode
            val keyCode = configItem.keyCode
            val version = configItem.grayVersion
            val configVersionMap = resultMap.getOrPut(moduleCode) { mutableMapOf() }
            configVersionMap[keyCode] = version
        }
        return resultMap
    }

    fun getConfigValue(moduleCode: String, configCode: String): String? {
        val configCenterDao = configCenterDatabase.configItemDao()
        return configCenterDao.findKeyValue(moduleCode, configCode)
    }

    fun getAllModules(): List<ModuleItem> {
        val moduleDao = configCenterDatabase.moduleItemDao()
        return moduleDao.getAll()
    }

    /**
     * Returns the cached tweak result when its md5 matches [configText]; a stale cache entry is deleted.
     */
    fun getTweakResult(moduleCode: String, configCode: String, configText: String): String? {
        var result: String? = null
        // The lookup and the delete of a stale row run in one transaction, so they happen
        // atomically.
        configCenterDatabase.runInTransaction {
            val cacheDao = configCenterDatabase.tweakCacheDao()
            val cache = cacheDao.findCache(moduleCode, configCode)
            when {
                // The md5 is recomputed from configText on each call, so any change to the text
                // invalidates the entry. With no cache row, neither branch runs and the result
                // stays null.
                cache != null && (cache.md5 == ConfigCenterUtils.md5(configText)) -> {
                    if (ConfigLogger.isDebug()) {
                        ConfigLogger.debug(
                            "DbConfigRepository",
                            "发现 模块:$moduleCode - 配置:$configCode 的计算缓存 =》直接返回实验结果${cache.result}"
                        )
                    }
                    result = cache.result
                }
                cache != null -> {
                    ConfigLogger.debug("DbConfigRepository", "缓存失效，删除缓存结果")
                    cacheDao.deleteCache(moduleCode, configCode)
                }

            }
        }
        if (result == null) {
            if (ConfigLogger.isDebug()) {
                ConfigLogger.debug("DbConfigRepository", "未发现 模块:$moduleCode - 配置:$configCode 的计算缓存 =》开始实时计算实验条件")
            }
        }
        return result
    }

    /**
     * Save the tweak result
     */
    fun saveTweakCache(moduleCode: String, configCode: String, md5: String, tweakResult: String): Boolean {
        // REPLACE overwrites an earlier result for the same module and key. Success means the
        // returned row id is positive.
        val result = configCenterDatabase.tweakCacheDao().insertCache(
            TweakCache(moduleCode, configCode, tweakResult, md5)
        )
        return result > 0
    }

    /**
     * The lock covers only scheduling the coroutine. The method returns before any row is written,
     * and the listener is called later from the coroutine.
     */
    @Synchronized
    fun updateModule(moduleInfo: ModuleItem, updateListener: ConfigRepository.UpdateListener) {
        val items = moduleInfo.data

        CoroutineSupport.scope().launch {
            try {
                configCenterDatabase.runInTransaction {
                    // A null data list writes nothing but still ends as a finished update.
                    items?.apply {
                        val configItemDao = configCenterDatabase.configItemDao()
                        val moduleDao = configCenterDatabase.moduleItemDao()
                        for (item in this) {
                            // Each item takes the module's code so its composite key points at
                            // this module. The module row is written inside the loop, so an empty
                            // list writes no module row.
                            item.moduleCode = moduleInfo.moduleCode
                            moduleDao.insert(moduleInfo)
                            // The insert and update actions both upsert through REPLACE, and
                            // delete removes by primary key. Any other action code is skipped.
                            when (item.actionCode) {
                                "insert",
                                "update" -> {
                                    ConfigLogger.debug("DbConfigRepository", "keyType = ${item.keyType} => $item")
                                    configItemDao.insert(item)
                                }
                                "delete" -> {
                                    configItemDao.delete(item)
                                }
                                else -> {
                                    if (ConfigLogger.isDebug()) {
                                        ConfigLogger.error("DbConfigRepository", "")
                                    }
                                }
                            }
                        }
                    }
                    // The listener runs inside the transaction, before dataLoaded is set. If it
                    // throws, the transaction rolls back and the catch below reports failure
                    // instead.
                    updateListener.onUpdateFinished()
                    dataLoaded = true
                }
            } catch (e: Exception) {
                ConfigLogger.error("DbConfigRepository", "update module${moduleInfo.moduleCode} failed ")
                e.printStackTrace()
                // The flag is raised on failure too, so it marks that an attempt ended, not that
                // data was stored.
                dataLoaded = true
                updateListener.onUpdateFailed()
            }
        }
    }

    companion object
}
