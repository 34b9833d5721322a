/*
 * Bridges A/B test lookups from JSON requests to CytaVelAbTest. Request fields are read from the
 * JSONObject, nested objects become string maps through toStringMap, and each AbTestResult is
 * converted back to JSON by toJson before it reaches the callback. The sync variant invokes the
 * callback before it returns, while the async variant hands the callback to the library's
 * completion lambda.
 */
package com.cytavel.library_wkchina.bridges

import android.content.Context
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.magiccube.v2.configs.IABTestHandler
import com.cytavel.magiccube.v2.js.utils.JsonUtils
import org.json.JSONObject

class WKABTestHandlerImpl : IABTestHandler {


    companion object {

        /**
         * A single shared handler is created on first access.
         */
        val instance: IABTestHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            WKABTestHandlerImpl()
        }
    }

    override fun getABTestResultSync(
        context: Context,
        jsonObject: JSONObject,
        callback: (JSONObject) -> Unit
    ) {
        // optString yields an empty string when the key is absent.
        val experimentId = jsonObject.optString("experimentId")
        val defaultVersionId = jsonObject.optString("defaultVersionId")
        // A missing or non-object defaultArgs yields null, and so does a failed conversion.
        val defaultArgs: Map<String, String>? = jsonObject.optJSONObject("defaultArgs")?.toStringMap()
        val customMetrics: Map<String, String>? =
            jsonObject.optJSONObject("customMetrics")?.toStringMap()

        callback.invoke(
            CytaVelAbTest.getInstance().getAbTestResultSync(
                context = context,
                experimentId = experimentId,
                defaultVersionId = defaultVersionId,
                defaultArgs = defaultArgs,
                customMetrics = customMetrics
            ).toJson()
        )
    }

    override fun getABTestResult(
        context: Context,
        jsonObject: JSONObject,
        callback: (JSONObject) -> Unit
    ) {
        val experimentId = jsonObject.optString("experimentId")
        val defaultVersionId = jsonObject.optString("defaultVersionId")
        // The timeout falls back to 400 when it is absent or not numeric.
        val timeout = jsonObject.optLong("timeout", 400L)

        val defaultArgs: Map<String, String>? = jsonObject.optJSONObject("defaultArgs")?.toStringMap()
        val customVariable: Map<String, String>? =
            jsonObject.optJSONObject("customVariable")?.toStringMap()
        val customMetrics: Map<String, String>? =
            jsonObject.optJSONObject("customMetrics")?.toStringMap()

        // The caller's callback is reached only through this completion lambda, after the result
        // has been converted by toJson.
        CytaVelAbTest.getInstance().getAbTestResult(
            experimentId, defaultVersionId,
            timeout, defaultArgs, customVariable, customMetrics
        ) { abTestResult ->
            callback.invoke(
                abTestResult.toJson()
            )
        }

    }

    /**
     * Any exception thrown by the conversion or the cast is swallowed and becomes null, so bad
     * input is treated like an absent map.
     */
    private fun JSONObject.toStringMap(): Map<String, String>? {
        return runCatching {
            JsonUtils.toMap(this) as Map<String, String>
        }.getOrNull()
    }

    /**
     * The type, experimentId and versionId fields are always written. The versionArgs and error
     * fields are added only when they are non-null, and error becomes an object holding code and
     * msg.
     */
    private fun AbTestResult.toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("type", type)
        jsonObject.put("experimentId", experimentId)
        jsonObject.put("versionId", versionID)
        this.versionArgs?.let {
            jsonObject.put(
                "versionArgs",
                JsonUtils.toJSONObject(it)
            )
        }
        this.error?.let {
            val err = JSONObject()
            err.put("code", it.code)
            err.put("msg", it.message)
            jsonObject.put("error", err)
        }
        return jsonObject
    }


}
