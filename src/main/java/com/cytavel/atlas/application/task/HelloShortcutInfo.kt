package com.cytavel.atlas.application.task

import android.os.Bundle

/**
 * 桌面快捷方式的一项：文字、图标、打开的链接，是否需要登录，以及附加参数
 */
data class HelloShortcutInfo(
    val label: String,
    val icon: Int,
    val schemePath: String,
    val needLogin: Boolean = false,
    val bundle: Bundle? = null
)
