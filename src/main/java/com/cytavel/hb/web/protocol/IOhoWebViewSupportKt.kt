/*
 * Extension that returns the context of any IOhoWebViewSupport implementation.
 */
@file:JvmName("IOhoWebViewSupportKt")

package com.cytavel.hb.web.protocol

import android.content.Context

fun IOhoWebViewSupport.contextOf(): Context {
    return this.context
}
