package com.cytavel.platform.balance.model.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.platform.balance.model.response.BalanceRecord
import com.cytavel.platform.balance.model.response.MonthHeadData

/**
 * 余额明细列表的一行：1 为一条明细，2 为月份头
 */
class BalanceDetailListItem(
    private val type: Int,
    val headData: MonthHeadData? = null,
    val balanceRecord: BalanceRecord? = null,
    val isFirstInSection: Boolean = false
) : MultiItemEntity {
    override fun getItemType(): Int = type
}
