package com.cytavel.middle.hblink.core

import android.content.Context

/**
 * 用网页打开 http(s) 链接
 */
fun interface IHBLinkWebOpener {
    fun open(context: Context, url: String, title: String?, extras: HashMap<*, *>?)
}
