package com.cytavel.middle.hblink.core

import android.app.Activity
import android.content.Context

/**
 * 一个深链渠道：开始取安装参数、处理打开页面的链接、重置
 */
interface IHBLinkManager {
    fun start(context: Context)

    fun handleLinkIntent(activity: Activity)

    fun reset()
}
