/*
 * Result that also implements the internal interface, exposing the raw bean, its version id and
 * its tianqi flag.
 */
package com.cytavel.dyconfig.core.result

import com.cytavel.dyconfig.bean.DyConfigBean
import com.cytavel.dyconfig.core.HLDyParam

class HLDyConfigResultImpl(
    params: HLDyParam,
    dyConfig: DyConfigBean?,
    errorInfo: ErrorInfoImpl = ErrorInfoImpl(0, "")
) : HLBaseDyConfigResultImpl(params, dyConfig, errorInfo), IHLDyConfigResultInner {
    override fun getVersionId(): String {
        // Without a config the id is the literal "placeholder".
        return resultConfig?.itemVersionId ?: "placeholder"
    }

    override fun isTianqi(): Boolean {
        // A missing bean or flag counts as true.
        return resultConfig?.tianqi ?: true
    }

    override fun getConfigBean(): DyConfigBean? {
        return resultConfig
    }


    private val resultParams = params
    private val resultConfig = dyConfig
    private val resultError = errorInfo
}
