package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

/** Updates the trip auto-share settings. */
@ActionValue("taxi.safe.updateAutoShare")
class UpdateAutoShareRequest : SCCommonApiModel()
