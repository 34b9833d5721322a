package com.cytavel.middle.securitycenter.entity

/** The orders the server currently allows to be recorded. */
data class OrderListEntity(val recordOrders: List<OrderDetail>)
