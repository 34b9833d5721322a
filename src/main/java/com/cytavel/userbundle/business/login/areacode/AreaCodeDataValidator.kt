package com.cytavel.userbundle.business.login.areacode

import com.cytavel.userbundle.business.login.areacode.model.AreaCodeItem
import com.cytavel.userbundle.business.login.areacode.model.AreaCodeListData
import com.cytavel.userbundle.business.login.areacode.model.ValidatedAreaCodeGroup
import com.cytavel.userbundle.business.login.areacode.model.ValidatedAreaCodeItem
import com.cytavel.userbundle.business.login.areacode.model.ValidatedAreaCodeList

/**
 * Keeps the entries of the server's list that can be used: a code of digits and a name; drops
 * groups left empty. The default area is the entry with the default code, else the first one.
 */
object AreaCodeDataValidator {

    fun validate(data: AreaCodeListData?): ValidatedAreaCodeList {
        val common = data?.commonAreaList.orEmpty().mapNotNull { validItem(it) }
        val groups = data?.groupedAreaList.orEmpty().mapNotNull { group ->
            val key = group.groupKey?.trim()
            val items = group.areaList.orEmpty().mapNotNull { validItem(it) }
            if (key.isNullOrEmpty() || items.isEmpty()) null else ValidatedAreaCodeGroup(key, items)
        }
        val all = common + groups.flatMap { it.areaList }
        val defaultArea = all.firstOrNull { it.areaCode == data?.defaultAreaCode?.removePrefix("+") } ?: all.firstOrNull()
        return ValidatedAreaCodeList(defaultArea, common, groups)
    }

    private fun validItem(item: AreaCodeItem?): ValidatedAreaCodeItem? {
        val code = item?.areaCode?.trim()?.removePrefix("+") ?: return null
        val name = item.areaName?.trim()
        if (code.isEmpty() || !code.all { it in '0'..'9' } || name.isNullOrEmpty()) return null
        return ValidatedAreaCodeItem(code, name, item.maximumDigitCount, item.minimumDigitCount)
    }
}
