package com.cytavel.middle.hblink.core

/**
 * 宿主对深链的配置：是否开启、哪些链接允许打开、是否递归解码
 */
interface IHBLinkDeploy {
    fun isSchemeAllowed(url: String): Boolean

    fun isEnabled(): Boolean

    val recursiveDecodeEnabled: Boolean
        get() = false
}
