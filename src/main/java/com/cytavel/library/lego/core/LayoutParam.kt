package com.cytavel.library.lego.core

import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * 交给布局拦截器的参数：数据来源，以及拦截器发出动作事件的回调
 */
class LayoutParam {
    var dataSource: LegoDataSource? = null
        private set
    var dataEventCallback: ((String?, Map<String, Any?>?) -> Unit)? = null
        private set

    fun setDataSource(dataSource: LegoDataSource) {
        this.dataSource = dataSource
    }

    fun setDataEventCallback(callback: (String?, Map<String, Any?>?) -> Unit) {
        dataEventCallback = callback
    }
}
