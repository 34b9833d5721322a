package com.cytavel.platform.scan.internal.manual.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 上报一次扫码事件
 */
@ActionValue("platform.scan.uploadScanEvent")
class ScanEventRequest(var userNewId: String?, var requestId: String?) : BaseApiModel()
