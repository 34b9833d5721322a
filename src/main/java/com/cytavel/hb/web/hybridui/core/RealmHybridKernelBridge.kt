package com.cytavel.hb.web.hybridui.core

/**
 * 原生视图桥接调用的回包出口
 */
class RealmHybridKernelBridge(val handler: Handler) {

    interface Handler {
        fun onSuccess(data: String, callbackId: String)

        fun onFail(data: String, msg: String, callbackId: String)
    }
}
