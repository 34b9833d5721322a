/*
 * Holds a weak reference to a preload WebView and tears it down on the main thread.
 * PreloadWebViewClient calls postRecycle after the page settles, which queues destroyWebView on a
 * main-looper Handler; that stops loading, clears history and cache, detaches the view from its
 * parent, destroys it and drops the reference and the onRecycled callback.
 */
package com.cytavel.hb.web.beta

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import com.cytavel.hb.web.log.RealmLogger
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * @Description H5预加载容器
 */
class RealmContainerPreLoader {
    companion object {

        private val isPreloading = AtomicBoolean(false)
        private var instance: RealmContainerPreLoader? = null

        /**
         * Exceptions are logged and swallowed, so a throwing WebView call skips the remaining
         * cleanup steps but never reaches the caller.
         */
        private fun destroyWebView(loader: RealmContainerPreLoader) {
            try {
                instance = null
                val webView = loader.webViewRef?.get()
                webView?.let {
                    RealmLogger.info("RealmContainerPreLoader", "清理JS预编译WebView")

                    // 停止加载
                    it.stopLoading()

                    // 清理历史记录
                    it.clearHistory()

                    // 清理缓存
                    it.clearCache(false)

                    // 从视图层级中移除
                    (it.parent as? ViewGroup)?.removeView(it)

                    // 销毁WebView
                    it.destroy()
                }

                // 清理引用
                loader.webViewRef?.clear()
                loader.webViewRef = null
                loader.onRecycled = null


            } catch (e: Exception) {
                RealmLogger.error(
                    "RealmContainerPreLoader",
                    "清理JS预编译WebView失败${e.message}"
                )
            }
        }
    }

    private var webViewRef: WeakReference<WebView>? = null
    private val handler = Handler(Looper.getMainLooper())

    internal var onRecycled: (() -> Unit)? = null

    /**
     * Posting defers destruction to a later main-thread message, so the WebView is not destroyed
     * while its own client callback is still running.
     */
    internal fun postRecycle() {
        handler.post {
            destroyWebView(this)
        }
    }
}
