package com.cytavel.livenotice.api.req

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("push.third.activeUpload")
class ThirdActiveUploadReq : BaseApiModel() {
    var channel: String? = null
}
