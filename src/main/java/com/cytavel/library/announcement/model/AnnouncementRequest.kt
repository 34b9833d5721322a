package com.cytavel.library.announcement.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 按场景查询公告列表
 */
@ActionValue("platform.notice.getNoticeList")
class AnnouncementRequest : BaseApiModel() {
    /** 公告场景（页面）编号 */
    var noticeType: Int = 0
}
