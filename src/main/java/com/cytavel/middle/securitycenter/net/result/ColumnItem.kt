package com.cytavel.middle.securitycenter.net.result

class ColumnItem(
    var title: String? = null,
    var subHeader: String? = null,
    var imageUrl: String? = null,
    var url: String? = null
)
