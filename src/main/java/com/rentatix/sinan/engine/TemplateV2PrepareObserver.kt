/*
 * Takes a V2 wrapper and delivers it to a listener. It first lets the listener intercept the
 * model, then asks the manager to build the view, and passes errors on through
 * `dispatchPrepareResult`.
 */
package com.rentatix.sinan.engine

import android.content.Context
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class TemplateV2PrepareObserver(val listener: SNTemplateLifeCycleListenerV2, val manager: SNTemplateManager, val context: Context) : Observer<TemplateModelWrapperV2> {

    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: TemplateModelWrapperV2) {
        if (listener.shouldInterceptModel(t)) {
            return
        }
        // The block ends in exactly one listener call. A failed or missing view leads to
        // `onFinish`, not to a prepare result.
        manager.prepareViewV2(context, t) { view: TemplateView?, success: Boolean ->
            //block的逻辑，在dsl的初始化结束时，进行回调
            if (success && view != null) {
                listener.onTemplateView(view)
            } else {
                listener.onFinish()
            }
        }
    }

    override fun onError(e: Throwable) {
        // `SNException` keeps its code, such as -2 from the display check. Anything else becomes
        // -100 with its message, or "unknow error" when the message is null.
        if (e is SNException) {
            //代表校验错误
            manager.dispatchPrepareResult(listener, e.code, e.msg)
            return
        }
        //服务端返回的数据不合法。或者其他未知的异常
        manager.dispatchPrepareResult(listener, -100, e.message ?: "unknow error")
    }

}
