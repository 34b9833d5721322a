package com.cytavel.library.announcement.inter

import android.content.Context

/**
 * 记录各页面公告轮播到的位置
 */
interface IAnnounceCache {
    fun getIndex(context: Context, scene: Int): Int
    fun saveIndex(context: Context, scene: Int, index: Int)
}
