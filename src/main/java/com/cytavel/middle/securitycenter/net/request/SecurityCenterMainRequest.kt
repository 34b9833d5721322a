package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

/** The main page of the security centre for a role ([userType] 1 passenger) and product. */
@ActionValue("taxi.safe.getSecurityCenterMain")
class SecurityCenterMainRequest(var userType: Int, var productType: Int) : SCCommonApiModel()
