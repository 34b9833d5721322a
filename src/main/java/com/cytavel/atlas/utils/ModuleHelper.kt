package com.cytavel.atlas.utils

/**
 * 首页模块助手：首页销毁时释放首页期间持有的模块。当前首页不持有模块
 */
object ModuleHelper {

    fun release() {
    }
}
