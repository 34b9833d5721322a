package com.cytavel.userbundle.business.login.areacode.model

/**
 * The area code list as the server sends it; AreaCodeDataValidator turns it into a
 * ValidatedAreaCodeList.
 */
data class AreaCodeListData(
    var defaultAreaCode: String? = null,
    var commonAreaList: List<AreaCodeItem>? = null,
    var groupedAreaList: List<AreaCodeGroup>? = null
)

data class AreaCodeItem(
    var areaCode: String? = null,
    var areaName: String? = null,
    var maximumDigitCount: Int? = null,
    var minimumDigitCount: Int? = null
)

data class AreaCodeGroup(
    var groupKey: String? = null,
    var areaList: List<AreaCodeItem>? = null
)
