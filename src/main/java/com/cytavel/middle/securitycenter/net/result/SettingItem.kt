package com.cytavel.middle.securitycenter.net.result

/**
 * A safety setting: [type] 1 emergency contacts, 2 trip auto-share, 4 a web page at [url];
 * [status] 1 when it is set.
 */
class SettingItem(
    var type: Int = 0,
    var status: Int = 0,
    var title: String? = null,
    var subHeader: String? = null,
    var tagUrl: String? = null,
    var label: String? = null,
    var url: String? = null
)
