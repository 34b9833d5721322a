package com.cytavel.homepage.preload.protocal

import android.content.Context
import com.cytavel.homepage.preload.model.HomePreloadEntity

/**
 * 首页预加载：在后台线程准备首页要先显示的内容，没有则返回 null
 */
interface IHomePreload {
    fun asyncPreloadHomeEntity(context: Context): HomePreloadEntity?
}
