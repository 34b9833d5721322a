/*
 * Keeps dynamic configs, held as nested string-keyed maps of DyConfigBean, both in a lazily
 * created memory cache and as JSON in a file in the app's files directory. getAllConfigs is the
 * load path: it clears the file when the environment changed, parses the file, drops configs whose
 * endVersion the app has reached, and feeds the result into the cache. Writes update the cache
 * first and then rewrite the file through saveToFile, which goes through a temp file. The
 * @Synchronized methods lock this instance, so their cache update and file write do not
 * interleave.
 */
package com.cytavel.dyconfig.core.depository

import android.content.Context
import com.cytavel.dyconfig.bean.DyConfigBean
import com.cytavel.dyconfig.ext.SplitKeyType
import com.cytavel.dyconfig.starter.StarterConf
import com.cytavel.dyconfig.utils.VersionCompareUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentHashMap

class HLDyConfigStorage(private val appContext: Context) {
    /**
     * Built on first access, so constructing the storage does not create the cache.
     */
    private val memCacheLazy = lazy { HLDyConfigMemCache(appContext) }

    private val memCache: HLDyConfigMemCache
        get() = memCacheLazy.value

    @Synchronized
    fun updateData(newData: ConcurrentHashMap<String, ConcurrentHashMap<String, DyConfigBean>>) {
        // Expired entries are removed from newData in place, so neither the cache nor the file
        // receives them.
        removeExpiredConfigs(newData)
        memCache.updateData(newData)
        saveToFile(newData)
    }

    // 删除过期配置
    fun removeExpiredConfigs(newData: ConcurrentHashMap<String, ConcurrentHashMap<String, DyConfigBean>>) {
        newData.values.forEach {
            val removeMap = mutableMapOf<String, DyConfigBean>()

            it.entries.forEach { (key, value) ->
                val currentVersion = StarterConf.getAppVersion()
                val endVersion = value.commonConfig?.endVersion
                endVersion?.let { it1 ->
                    if (it1.isNotEmpty() && currentVersion.isNotEmpty()) {
                        val compareResult = VersionCompareUtil.compare(currentVersion, it1)
                        // 小于0表示当前版本小于结束版本
                        if (compareResult >= 0) {
                            removeMap[key] = value
                        }
                    }
                }
            }

            // Keys are collected first and removed after the loop, not while iterating the inner
            // map's entries.
            removeMap.keys.forEach { key -> it.remove(key) }
        }
    }

    @Synchronized
    fun saveUserConfigs() {
        // Writes to the file whatever map the cache returns from removeBySplitKeyType(USER).
        saveToFile(this.memCache.removeBySplitKeyType(SplitKeyType.USER))
    }

    @Synchronized
    fun getConfig(
        bizCode: String,
        itemKey: String
    ): DyConfigBean? {
        return memCache.getConfig(bizCode, itemKey)
    }

    @Synchronized
    fun getAllConfigs(): ConcurrentHashMap<String, ConcurrentHashMap<String, DyConfigBean>> {
        // 记录一下当前环境，如果不是同一个环境，删除文件
        checkEnvironment(StarterConf.getEnv())
        // Null when the file is missing or cannot be read or parsed; in that case the call returns
        // only what the cache already holds.
        val dataFromDisk = loadDataFromFile()
        if (dataFromDisk != null && dataFromDisk.isNotEmpty()) {
            removeExpiredConfigs(dataFromDisk)
            memCache.updateData(dataFromDisk)
        }

        return memCache.getAllData()
    }

    fun checkEnvironment(currentEnv: String) {
        val file = getDataFile()

        // 存储最后使用的环境
        val lastEnv =
            appContext.getSharedPreferences("CytaVelDyConfigSP", Context.MODE_PRIVATE)
                .getString("env", "")
        // When the stored env differs from currentEnv, the other environment's data file is
        // deleted and currentEnv is recorded; apply() writes the preference asynchronously.
        if (lastEnv != currentEnv) {
            if (file.exists()) {
                file.delete()
            }
            val editor =
                appContext.getSharedPreferences("CytaVelDyConfigSP", Context.MODE_PRIVATE)
                    .edit()
            editor.putString("env", currentEnv)
            editor.apply()
        }

        // 无论怎样，合法情况下保证文件存在
        if (!file.exists()) {
            file.createNewFile()
        }
    }


    fun loadDataFromFile(): ConcurrentHashMap<String, ConcurrentHashMap<String, DyConfigBean>>? {
        try {
            val file = getDataFile()
            if (file.exists().not()) return null
            val text = file.readFileText()
            return HLDyConfigJsonParser.parseConfigs(text)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Reads the whole file in one buffer sized by available(); anything that is not a regular file
     * yields an empty string.
     */
    fun File.readFileText(): String {
        return if (isFile) {
            FileInputStream(this).use { fis ->
                val buff = ByteArray(fis.available())
                fis.read(buff)
                String(buff)
            }
        } else {
            ""
        }
    }

    @Synchronized
    fun putConfig(
        bizCode: String,
        itemKey: String,
        config: DyConfigBean
    ) {
        this.memCache.putConfig(bizCode, itemKey, config)
        saveToFile(this.memCache.getAllData())
    }

    /**
     * Returns false if serializing or writing throws; the old data file is deleted only after the
     * temp file has been written.
     */
    fun saveToFile(dataToSave: ConcurrentHashMap<String, ConcurrentHashMap<String, DyConfigBean>>): Boolean {
        try {
            // 先存临时文件中
            val tempFile = getTempFile()
            if (tempFile.exists()) {
                tempFile.delete()
            }
            // 这个操作可能失败，如果存储空间不够，这里可以给外层返回错误标志
            val jsonText = HLDyConfigJsonParser.toJson(dataToSave)
            FileOutputStream(tempFile).use {
                it.write(jsonText.toByteArray())
            }
            // 将临时文件变成正式文件
            val currentFile = getDataFile()
            if (currentFile.exists()) {
                currentFile.delete()
            }
            tempFile.renameTo(currentFile)
            return true
        } catch (e: Exception) {
            return false
        }
    }

    fun getDataFile(): File {
        return File(appContext.filesDir, "com.cytavel.dyconfig.datas")
    }


    fun getTempFile(): File {
        return File(appContext.filesDir, "com.cytavel.dyconfig.datas.temp")
    }
}
