package com.cytavel.platform.balance.model.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.platform.balance.model.response.BankDetail

/**
 * 银行列表的一行：1 为一家银行，2 为首字母头
 */
class BankTypeItem(
    private val type: Int,
    val keyValue: String?,
    val bankDetail: BankDetail?
) : MultiItemEntity {
    override fun getItemType(): Int = type
}
