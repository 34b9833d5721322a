package com.cytavel.middle.securitycenter.net.result

class SecurityCenterTip(var icon: String? = null, var content: String? = null)
