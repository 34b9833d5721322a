package com.cytavel.magiccube.v2.configs

/**
 * 魔方路由跳转接口
 */
interface IRouter {
    fun navigator(url: String)
}
