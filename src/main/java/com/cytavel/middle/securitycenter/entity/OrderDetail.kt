package com.cytavel.middle.securitycenter.entity

/** An order that may be recorded: its guid, journey status and the user's role in it. */
data class OrderDetail(
    val orderGuid: String,
    val orderStatus: Int,
    val roleType: Int
)
