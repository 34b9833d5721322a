/*
 * Stores sync cache entries in GlobalSyncDataStore as one JSON string per caller key, with the
 * storage key prefixed by sync_cache_. Each stored object maps a syncId to an entry that holds
 * data, version and syncId. A write therefore reads the whole object, replaces one entry and
 * writes it back. A read returns null when nothing is stored, when the store call throws, or when
 * the text is not a JSON object.
 */
package com.cytavel.rent.bridge

import android.content.Context
import com.cytavel.publicbundle.logger.Logger
import org.json.JSONObject

object SyncCacheStore {

    fun writeCache(context: Context, key: String, syncId: String, data: JSONObject, version: String?): Boolean {
        return try {
            // If the stored value is missing or cannot be parsed, the write starts from an empty
            // object, and the earlier unparsable value is overwritten.
            val existing = readCache(context, key) ?: JSONObject()
            existing.put(syncId, JSONObject().apply {
                put("data", data)
                // Without a version, the write time in epoch milliseconds is stored as a decimal
                // string.
                put("version", version ?: System.currentTimeMillis().toString())
                put("syncId", syncId)
            })
            GlobalSyncDataStore.putString(buildStorageKey(key), existing.toString(), context)
            true
        } catch (e: Throwable) {
            Logger.e("SyncCacheStore", "save sync cache failed, key=$key syncId=$syncId", e)
            false
        }
    }

    fun getCache(context: Context, key: String): JSONObject? {
        val existing = readCache(context, key) ?: return null
        // An empty stored object is treated the same as no cache.
        return if (existing.length() == 0) null else existing
    }

    fun getCacheEntry(context: Context, key: String, syncId: String): JSONObject? {
        val existing = readCache(context, key) ?: return null
        return existing.optJSONObject(syncId)
    }

    private fun readCache(context: Context, key: String): JSONObject? {
        val raw = try {
            GlobalSyncDataStore.getString(buildStorageKey(key), context)
        } catch (e: Throwable) {
            Logger.e("SyncCacheStore", "read sync cache failed, key=$key", e)
            return null
        } ?: return null
        return try {
            JSONObject(raw)
        } catch (e: Throwable) {
            Logger.e("SyncCacheStore", "sync cache is not a json object, key=$key", e)
            null
        }
    }

    private fun buildStorageKey(key: String): String = "sync_cache_$key"
}
