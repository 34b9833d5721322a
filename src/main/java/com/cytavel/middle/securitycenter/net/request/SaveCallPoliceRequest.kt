package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

/** Saves the automatic call-police setting. */
@ActionValue("taxi.safe.saveCallPolice")
class SaveCallPoliceRequest : SCCommonApiModel()
