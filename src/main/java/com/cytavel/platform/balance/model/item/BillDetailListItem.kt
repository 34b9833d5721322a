package com.cytavel.platform.balance.model.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.platform.balance.model.response.BillRecord
import com.cytavel.platform.balance.model.response.MonthHeadData

/**
 * 账单列表的一行：1 为一条账单，2 为月份头
 */
class BillDetailListItem(
    private val type: Int,
    val headData: MonthHeadData? = null,
    val billRecord: BillRecord? = null,
    val isFirstInSection: Boolean = false
) : MultiItemEntity {
    override fun getItemType(): Int = type
}
