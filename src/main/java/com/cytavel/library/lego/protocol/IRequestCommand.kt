package com.cytavel.library.lego.protocol

/**
 * 模块请求页面重新拉取数据
 */
interface IRequestCommand {
    fun requestRefresh(refreshExistModules: Boolean)
}
