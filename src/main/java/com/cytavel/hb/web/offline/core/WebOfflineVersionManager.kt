package com.cytavel.hb.web.offline.core

import com.cytavel.hb.web.offline.entity.HbBizVersion
import com.cytavel.hb.web.util.SpHelper
import org.json.JSONArray
import org.json.JSONObject

/**
 * 线上离线包版本的本地记录（json 数组存在 SpHelper 中）
 */
object WebOfflineVersionManager {
    private const val KEY_VERSIONS = "bizVersions"

    private var spHelper: SpHelper? = null
    private val versions = LinkedHashMap<String, HbBizVersion>()

    @Synchronized
    fun init(helper: SpHelper) {
        spHelper = helper
        versions.clear()
        val text = helper.getString(KEY_VERSIONS) ?: return
        try {
            val array = JSONArray(text)
            for (i in 0 until array.length()) {
                val item = array.getJSONObject(i)
                val version = HbBizVersion(item.getString("bizName"), item.optString("version"),
                        item.optString("url"), item.optString("md5"), item.optString("env"))
                versions[version.bizName] = version
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 有版本号的记录（空记录表示已删除）
     */
    @Synchronized
    fun getPkgVersions(): List<HbBizVersion> = versions.values.filter { it.version.isNotEmpty() }

    @Synchronized
    fun getCachedVersions(): List<HbBizVersion>? = if (spHelper == null) null else getPkgVersions()

    @Synchronized
    fun saveBizVersion(bizName: String, version: String, url: String, md5: String, env: String) {
        versions[bizName] = HbBizVersion(bizName, version, url, md5, env)
        save()
    }

    @Synchronized
    fun clear() {
        versions.clear()
        spHelper?.clear()
    }

    private fun save() {
        val array = JSONArray()
        versions.values.forEach {
            array.put(JSONObject().put("bizName", it.bizName).put("version", it.version)
                    .put("url", it.url).put("md5", it.md5).put("env", it.env))
        }
        spHelper?.putString(KEY_VERSIONS, array.toString())
    }
}
