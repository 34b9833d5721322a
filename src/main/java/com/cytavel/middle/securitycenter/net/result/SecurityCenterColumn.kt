package com.cytavel.middle.securitycenter.net.result

/** The guide column; [moreFlag] adds a "more" card that opens [moreUrl]. */
class SecurityCenterColumn(
    var title: String? = null,
    var columnItems: List<ColumnItem>? = null,
    var moreFlag: Boolean = false,
    var moreUrl: String? = null
)
