package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

/** A token to upload recordings. */
@ActionValue("taxi.safe.getOssUploadToken")
class OSSUploadTokenRequest : SCCommonApiModel()
