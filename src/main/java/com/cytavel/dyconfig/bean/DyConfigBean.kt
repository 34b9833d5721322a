/*
 * Holds one config item together with its fetch metadata; the cache and source flags are set
 * through the mark and update methods, and refresh settings are read from the optional common
 * config.
 */
package com.cytavel.dyconfig.bean

class DyConfigBean {

    var bizCode: String? = null

    var itemKey: String? = null

    var itemValue: String? = null

    var itemType: String? = null

    var itemVersionId: String? = null

    var commonConfig: DyConfigOptionBean? = null

    var queryTime: Long = 0

    var _fromCache = false

    var _localQueryTime: Long = 0

    //数据来源类型
    var _dataSourceType = 0

    var tianqi = true

    var splitKeyType: String? = null

    val refreshParam: DyConfigRefreshParam
        get() = DyConfigRefreshParam.withParamJson(commonConfig?.refreshParam)

    /**
     * Falls back to "cache" when commonConfig or its refreshType is null.
     */
    val refreshType: String
        get() = commonConfig?.refreshType ?: "cache"

    /**
     * Returns the local query time, not queryTime.
     */
    val time: Long
        get() = _localQueryTime

    fun markFromCache() {
        _fromCache = true
    }

    fun updateDataSourceType(type: Int) {
        _dataSourceType = type
    }

}
