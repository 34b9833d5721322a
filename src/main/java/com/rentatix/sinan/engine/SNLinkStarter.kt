package com.rentatix.sinan.engine

import android.content.Context

/**
 * 打开问卷里的链接（外链问卷、引导跳转），由接入方实现
 */
interface SNLinkStarter {
    fun openUrl(context: Context, url: String)
}
