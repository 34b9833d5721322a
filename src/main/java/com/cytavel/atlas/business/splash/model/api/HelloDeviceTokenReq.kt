package com.cytavel.atlas.business.splash.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks the server for this device's token (kept by ServerFingerprint for web pages).
 */
@ActionValue("user.device.token")
class HelloDeviceTokenReq : BaseApiModel()
