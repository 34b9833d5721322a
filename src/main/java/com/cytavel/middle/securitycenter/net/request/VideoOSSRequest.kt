package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

/** A token to upload vehicle videos. */
@ActionValue("taxi.safe.getVideoOssToken")
class VideoOSSRequest : SCCommonApiModel()
