package com.cytavel.advflowbundle.http.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("attribution.getui.report")
class GeTuiRequest(
    val deviceId: String?,
    val oaid: String?,
    val androidId: String?,
    val imei: String?,
    val gtcid: String?,
    val channel: String?
) : BaseApiModel()

@ActionValue("attribution.huawei.report")
class HuaweiRequest(
    val channel: String?,
    val taskId: String?,
    val trackId: String?,
    val imei: String?,
    val deviceId: String?,
    val androidId: String?,
    val mac: String?,
    val networkType: String?,
    val source: String?,
    val type: String?,
    val oaid: String?,
    val callback: String?,
    val timestamp: Long
) : BaseApiModel()
