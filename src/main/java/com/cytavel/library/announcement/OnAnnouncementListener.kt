package com.cytavel.library.announcement

import com.cytavel.library.announcement.model.AnnouncementModel

/**
 * 公告显示与隐藏
 */
internal interface OnAnnouncementListener {
    fun show(announcementModel: AnnouncementModel)
    fun hide()
}
