package com.cytavel.library.lego.engine.support

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * 卡片的协程作用域，卡片销毁时取消
 */
class CoroutineSupport {
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun cancel() {
        scope.cancel()
    }
}
