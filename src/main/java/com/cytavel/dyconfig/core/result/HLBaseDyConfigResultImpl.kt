/*
 * Base result around one possibly null DyConfigBean: it turns the stored itemValue text into a
 * requested type through the configured JSON parser and reports where the config came from.
 */
package com.cytavel.dyconfig.core.result

import com.cytavel.dyconfig.bean.DyConfigBean
import com.cytavel.dyconfig.core.HLDyParam
import com.cytavel.dyconfig.core.tracker.DyConfigTracker
import com.cytavel.dyconfig.starter.StarterConf

open class HLBaseDyConfigResultImpl(
    override val params: HLDyParam,
    private val dyConfig: DyConfigBean?,
    private val errorInfo: ErrorInfoImpl = ErrorInfoImpl(0, "")
) : IHLDyConfigResult {
    override fun <T> getValueAs(clazz: Class<T>, default: T?): T? {
        val jsonValue = getItemValueOrDefault(null)
        if (jsonValue == null) {
            return default
        } else {
            try {
                // If parsing throws, exception code 3003 is reported, passing this when it is an
                // IHLDyConfigResultInner, and default is returned.
                return StarterConf.getJsonParser().fromJson(jsonValue, clazz)
            } catch (e: Throwable) {
                DyConfigTracker.reportException(
                    3003,
                    e.toString(),
                    params,
                    if (this is IHLDyConfigResultInner) this else null
                )
            }
            return default
        }
    }

    override fun getSourceType(): Int {
        // _dataSourceType 0 gives 0, or 1 from cache; anything else gives 2, or 3 from cache, so a
        // null dyConfig gives 2.
        if (dyConfig?._dataSourceType == 0) {
            return if (dyConfig?._fromCache == true) 1 else 0
        } else {
            return if (dyConfig?._fromCache == true) 3 else 2
        }
    }

    open fun getItemValueOrDefault(default: String?): String? {
        val value = dyConfig?.itemValue
        return if (value.isNullOrEmpty()) {
            default
        } else {
            value
        }
    }

}
