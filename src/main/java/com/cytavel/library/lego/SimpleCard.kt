package com.cytavel.library.lego

import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * 单段卡片：页面刷新时把模块数据以模块 key 为 action 发到页面事件通道，由按 key 订阅的卡片接收
 */
abstract class SimpleCard : Card() {
    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        @Suppress("UNCHECKED_CAST")
        sendDataEvent(key, moduleData as? Map<String, Any?>)
    }
}
