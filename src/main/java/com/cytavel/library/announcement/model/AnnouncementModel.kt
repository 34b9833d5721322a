package com.cytavel.library.announcement.model

/**
 * 一条公告：内容与点击跳转链接
 */
data class AnnouncementModel(
    var id: Long = 0,
    var type: Int = 0,
    var content: String? = null,
    var skipUrl: String? = null
)
