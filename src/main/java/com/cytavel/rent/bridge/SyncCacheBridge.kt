/*
 * Checks the sync cache parameters sent from a web page and turns them into SyncCacheStore calls,
 * reporting each outcome as a Result. A Result is either Ok with a JSON payload or Fail with a
 * message. Saving needs key, syncId and a data object, and version is optional. Reading needs only
 * key and returns one syncId entry when syncId is given, otherwise the whole map for that key.
 */
package com.cytavel.rent.bridge

import android.content.Context
import org.json.JSONObject

object SyncCacheBridge {

    fun saveSyncCache(context: Context, params: JSONObject): Result {
        val key = optNonBlankString(params, "key")
            ?: return Result.Fail("缺少key字段")
        val syncId = optNonBlankString(params, "syncId")
            ?: return Result.Fail("缺少syncId字段")
        val data = params.optJSONObject("data")
            ?: return Result.Fail("缺少data字段")
        // An absent version stays null, and SyncCacheStore then stores the write time instead.
        val version = optNonBlankString(params, "version")

        return if (SyncCacheStore.writeCache(context, key, syncId, data, version)) {
            Result.Ok(JSONObject())
        } else {
            Result.Fail("缓存失败")
        }
    }

    fun getSyncCache(context: Context, params: JSONObject): Result {
        val key = optNonBlankString(params, "key")
            ?: return Result.Fail("缺少key字段")
        val syncId = optNonBlankString(params, "syncId")
        val data = if (syncId != null) {
            SyncCacheStore.getCacheEntry(context, key, syncId)
        } else {
            SyncCacheStore.getCache(context, key)
        }
        // A cache that does not exist is not an error, so the caller gets Ok with an empty object.
        return Result.Ok(data ?: JSONObject())
    }

    // Missing, JSON null, blank and the literal "null" all count as absent.
    private fun optNonBlankString(json: JSONObject, key: String): String? {
        if (!json.has(key) || json.isNull(key)) return null
        val value = json.optString(key)
        return value.takeIf { it.isNotBlank() && it != "null" }
    }

    sealed class Result {
        data class Ok(val data: JSONObject) : Result()
        data class Fail(val msg: String) : Result()
    }
}
