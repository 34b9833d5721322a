package com.cytavel.magiccube.model.contractmodel

/**
 * A card node's tracking settings from the DSL: event, page, category, button, content and module
 * ids, exposure count and business info, each a literal or a binding.
 */
class ReportModel(
    private val eid: String? = null,
    private val pid: String? = null,
    private val cid: String? = null,
    private val buttonName: String? = null,
    private val busInfo: Any? = null,
    private val exposureTimes: String? = null,
    private val ctid: String? = null,
    private val mid: String? = null
) {
    fun getEid(): String? = eid
    fun getPid(): String? = pid
    fun getCid(): String? = cid
    fun getButtonName(): String? = buttonName
    fun getBusInfo(): Any? = busInfo
    fun getExposureTimes(): String? = exposureTimes
    fun getCtid(): String? = ctid
    fun getMid(): String? = mid
}
