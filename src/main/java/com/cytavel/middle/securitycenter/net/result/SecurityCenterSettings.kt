package com.cytavel.middle.securitycenter.net.result

class SecurityCenterSettings(var title: String? = null, var setList: List<SettingItem>? = null)
