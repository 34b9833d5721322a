package com.cytavel.devicefingerprint.applist.utils

import android.content.Context
import com.cytavel.devicefingerprint.applist.GetAllApp

/**
 * 应用前后台切换时的应用列表采集：回到前台开始，退到后台结束
 */
object AppListCollectManager {
    @Volatile
    var collecting = false
        private set

    fun beginCollect(context: Context) {
        collecting = true
        GetAllApp.collectRunningApps(context)
    }

    fun finishCollect(context: Context) {
        collecting = false
    }
}
