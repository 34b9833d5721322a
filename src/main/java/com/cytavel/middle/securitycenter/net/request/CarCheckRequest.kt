package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

/** Whether the driver's car is certified. */
@ActionValue("taxi.safe.checkCarCert")
class CarCheckRequest : SCCommonApiModel()
