package com.cytavel.hb.web.util

import android.content.Context

/**
 * 初始化时是否检查更新与预热：只在主进程
 */
object RealmInitUpdateScene {
    fun isMatched(context: Context): Boolean = HbWebContainerUtils.isMainProcess(context)
}
