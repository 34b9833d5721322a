/*
 * Exposes the sync cache to web pages under the hybrid service name RentCarSync through two
 * methods that share one wrapper. The wrapper checks that the call can be answered and parses the
 * call's model string as the JSON parameters. It passes the host activity and those parameters to
 * SyncCacheBridge, then turns the Result into a success or failure callback on the same
 * callbackId.
 */
package com.cytavel.rent.bridge

import android.content.Context
import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.publicbundle.logger.Logger
import org.json.JSONObject

@HybridService(name = "RentCarSync")
class SyncCacheHybridService : BaseHybridService() {

    companion object {
        private const val TAG = "SyncCacheHybridService"
    }

    @HybridMethod
    fun saveSyncCache(jsCallProto: JsCallProto) {
        runBridgeAction(jsCallProto) { context, params ->
            SyncCacheBridge.saveSyncCache(context, params)
        }
    }

    @HybridMethod
    fun getSyncCache(jsCallProto: JsCallProto) {
        runBridgeAction(jsCallProto) { context, params ->
            SyncCacheBridge.getSyncCache(context, params)
        }
    }

    private fun runBridgeAction(
        jsCallProto: JsCallProto,
        action: (Context, JSONObject) -> SyncCacheBridge.Result
    ) {
        // Without a callback there is nobody to report to, so the call is dropped before any cache
        // work.
        if (!jsCallProto.canJsCallback()) {
            Logger.d(TAG, "callbackId is empty, skip")
            return
        }
        val callbackId = jsCallProto.callbackId
        val result = try {
            val context = activity
            // A null or blank model yields null, while malformed JSON throws and is handled by the
            // catch below.
            val json = jsCallProto.model?.takeIf { it.isNotBlank() }?.let { JSONObject(it) }
            when {
                // A missing activity and missing parameters are answered with the same Fail
                // messages the bridge itself uses.
                context == null -> SyncCacheBridge.Result.Fail("缓存失败")
                json == null -> SyncCacheBridge.Result.Fail("缺少key字段")
                else -> action(context, json)
            }
        } catch (e: Throwable) {
            Logger.e(TAG, "sync cache bridge error", e)
            SyncCacheBridge.Result.Fail("缓存失败")
        }

        when (result) {
            is SyncCacheBridge.Result.Ok -> jsCallbackHandler.callbackOk(result.data, callbackId)
            is SyncCacheBridge.Result.Fail -> jsCallbackHandler.callbackFail(JSONObject(), result.msg, callbackId)
        }
    }
}
