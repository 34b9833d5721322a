/*
 * Builds string maps that describe a config exception or a delivered config result. It logs each
 * map when logging is enabled, then hands it to the tracker registered in StarterConf under a
 * fixed event name in the "market" category. Both methods follow the same order: assemble the
 * params, log them, then track them. When no tracker is set, nothing is reported.
 */
package com.cytavel.dyconfig.core.tracker

import com.cytavel.dyconfig.core.HLDyParam
import com.cytavel.dyconfig.core.result.IHLDyConfigResultInner
import com.cytavel.dyconfig.ext.logIfEnabled
import com.cytavel.dyconfig.starter.IHLDyConfigTracker
import com.cytavel.dyconfig.starter.StarterConf

object DyConfigTracker {


    /**
     * 监控埋点及上报
     */
    fun reportException(code: Int, message: String, param: HLDyParam?, itemVersionId: IHLDyConfigResultInner?) {
        // Any missing value (a null param, a null result or a null version id) becomes an empty
        // string, so the map never holds null.
        val params = hashMapOf(
            "itemVersionId" to (itemVersionId?.getVersionId() ?: ""),
            "itemKey" to (param?.getItemKey() ?: ""),
            "bizCode" to (param?.getBizCode() ?: ""),
            "message" to message,
            "code" to code.toString()
        )
        logIfEnabled("异常埋点>>" + params)

        val tracker: IHLDyConfigTracker? = StarterConf.getTracker()
        tracker?.track(
            "apmError_dyconfig_exception",
            "market",
            params
        )
    }

    /**
     * 结果触达埋点及上报
     */
    fun reportResult(result: IHLDyConfigResultInner?) {
        // resulttype is the source type's toString(), or an empty string when the result or its
        // source type is null.
        val params = hashMapOf(
            "resulttype" to (result?.getSourceType()?.toString() ?: ""),
            "itemKey" to (result?.params?.getItemKey() ?: ""),
            "bizCode" to (result?.params?.getBizCode() ?: ""),
            "itemVersionId" to (result?.getVersionId() ?: "")
        )
        logIfEnabled("结果埋点>>" + params)

        val tracker: IHLDyConfigTracker? = StarterConf.getTracker()
        tracker?.track(
            "triggerExpose_dyconfig_result",
            "market",
            params
        )
    }
}
