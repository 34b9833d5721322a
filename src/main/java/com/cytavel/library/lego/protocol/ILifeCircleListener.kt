package com.cytavel.library.lego.protocol

/**
 * 页面生命周期回调，模块管理器在页面开始、停止、销毁时通知
 */
interface ILifeCircleListener {
    fun onStart() {}

    fun onStop() {}

    fun onDestroy() {}
}
