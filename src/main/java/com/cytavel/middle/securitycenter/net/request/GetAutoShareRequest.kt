package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

/** The user's trip auto-share settings. */
@ActionValue("taxi.safe.getAutoShare")
class GetAutoShareRequest : SCCommonApiModel()
