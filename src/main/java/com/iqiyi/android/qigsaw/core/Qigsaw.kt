package com.iqiyi.android.qigsaw.core

import android.content.res.Resources

/**
 * 动态模块入口。本包不带任何已安装的动态模块，所以没有要并入宿主资源的模块资源
 */
object Qigsaw {

    @JvmStatic
    fun onApplicationGetResources(resources: Resources?) {
    }
}
