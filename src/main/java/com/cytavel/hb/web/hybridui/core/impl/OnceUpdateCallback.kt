package com.cytavel.hb.web.hybridui.core.impl

import com.cytavel.hb.web.hybridui.core.IHybridNativeViewClient
import com.cytavel.hb.web.hybridui.core.NativeViewUpdateResult
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 只把第一次结果交给页面的回调
 */
class OnceUpdateCallback(private val callback: IHybridNativeViewClient.UpdateCallback?) : IHybridNativeViewClient.UpdateCallback {
    private val called = AtomicBoolean(false)

    override fun onResult(result: NativeViewUpdateResult?) {
        if (called.compareAndSet(false, true)) {
            callback?.onResult(result)
        }
    }
}
