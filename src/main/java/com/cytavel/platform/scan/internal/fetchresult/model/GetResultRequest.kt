package com.cytavel.platform.scan.internal.fetchresult.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 把无法识别的扫码结果交给服务端解析
 */
@ActionValue("platform.scan.getResult")
class GetResultRequest : BaseApiModel() {
    var originalCode: String? = null
}
