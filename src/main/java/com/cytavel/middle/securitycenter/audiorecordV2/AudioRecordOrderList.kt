package com.cytavel.middle.securitycenter.audiorecordV2

import com.cytavel.middle.securitycenter.entity.OrderDetail
import com.cytavel.middle.securitycenter.entity.OrderListEntity

/** The orders to record, as an order event carries them. */
data class AudioRecordOrderList(val orderLists: OrderListEntity) : AudioRecordExtraMsg {
    fun getRecordOrders(): List<OrderDetail> = orderLists.recordOrders
}
