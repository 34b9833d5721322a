package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

/** Whether the driver's car, or the car of the order, is certified. */
@ActionValue("taxi.safe.checkDriverCarCert")
class DriverCarCheckRequest : SCCommonApiModel()
