package com.cytavel.middle.hblink.core

import android.content.Context

/**
 * 收到深链时的回调：完整链接、路径与参数
 */
interface IHbLinkListener {
    fun onLink(context: Context, url: String, path: String?, queryParams: Map<String, String>?)
}
