package com.cytavel.library.announcement.inter

/**
 * 公告轮播
 */
interface ILooper {
    fun startLoop()
}
