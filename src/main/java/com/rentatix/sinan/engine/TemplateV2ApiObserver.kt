/*
 * Turns the networking library's callback into emissions on an RxJava emitter for V2 templates. A
 * payload is accepted only if it is non-null and marked for display, and it is prepared with the
 * context before being emitted once and completed.
 */
package com.rentatix.sinan.engine

import android.content.Context
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.ObservableEmitter

class TemplateV2ApiObserver(val emitter: ObservableEmitter<TemplateModelWrapperV2>, val context: Context) : ApiObserver<HashMap<String, Any>>() {

    override fun onApiSuccess(data: HashMap<String, Any>?) {
        if (data == null) {
            emitter.onError(SNException(-3, "服务端返回数据错误"))
        } else {
            // A missing key or a non-Boolean value counts as not displayed and ends with -2.
            val isDisplay = data["isDisplay"] as? Boolean
            if (isDisplay != true) {
                emitter.onError(SNException(-2, "防疲劳"))
            } else {
                val dataWrapper = TemplateModelWrapperV2(data)
                try {
                    dataWrapper.prepareTemplate(context)
                } catch (e: Exception) {
                    emitter.onError(e)
                    return
                }
                emitter.onNext(dataWrapper)
                emitter.onComplete()
            }
        }
    }

    override fun onApiFailed(code: Int, msg: String?) {
        // The failure code is dropped and only the message is kept, so `TemplateV2PrepareObserver`
        // reports this as -100.
        emitter.onError(Exception(msg))
    }


}
