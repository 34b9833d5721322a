package com.cytavel.magiccube.v2.data

/**
 * 列表数据，绑定一个Data(key, data, index)
 *
 */
internal class ListItemScopeData(
        data: Any?, //存放数据列表
        index: Int, //数据 下标
        itemKey: String?, // item 模板locator
        wholeData: Data?, //原始整体数据
        parentScopeData: ScopeData?, //父级 关联数据
        forTemplate: String? //父级 定位符
): ScopeData(data, index, wholeData, parentScopeData, forTemplate) {

    /**
     * Resolved only on first use and cached, so later data changes do not change an item's type. A
     * missing value hashes as "".
     */
    private val itemTypeHash = lazy { (resolveTemplate(itemKey).stringValue() ?: "").hashCode() }
    val itemKeyValue = lazy { (resolveTemplate(itemKey).stringValue() ?: "") }

    fun getItemType(): Int {
        return itemTypeHash.value
    }
}
