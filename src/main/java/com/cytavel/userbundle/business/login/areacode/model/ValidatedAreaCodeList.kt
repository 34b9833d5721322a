package com.cytavel.userbundle.business.login.areacode.model

/**
 * The area codes ready to show: the default one, the common ones and the ones grouped by letter.
 */
data class ValidatedAreaCodeList(
    val defaultArea: ValidatedAreaCodeItem?,
    val commonAreaList: List<ValidatedAreaCodeItem>,
    val groupedAreaList: List<ValidatedAreaCodeGroup>
)

data class ValidatedAreaCodeGroup(
    val groupKey: String,
    val areaList: List<ValidatedAreaCodeItem>
)
