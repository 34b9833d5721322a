package com.cytavel.facebundle.model

import com.cytavel.networking.http.core.HiResponse

/** The gateway answer of "bio.auth.process" when it is called without the gateway client. */
class HiAuthProcessResp : HiResponse<AuthProcessResp>()
