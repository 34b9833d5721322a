package com.cytavel.library.announcement.model

/**
 * 公告列表接口的返回
 */
class AnnouncementResp {
    var list: List<AnnouncementModel>? = null
}
