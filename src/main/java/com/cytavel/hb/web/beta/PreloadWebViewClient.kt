/*
 * Watches a preload WebView's page load and, once the page finishes or fails, fires the loader's
 * onRecycled callback and asks the loader to destroy the WebView; page start only logs.
 */
package com.cytavel.hb.web.beta

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cytavel.hb.web.log.RealmLogger

internal class PreloadWebViewClient(private val loader: RealmContainerPreLoader) : WebViewClient() {
    /**
     * Both this and onReceivedError may recycle for the same load; the later destroyWebView call
     * finds the WebView reference already null and skips the teardown.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        RealmLogger.info(
            "RealmContainerPreLoader",
            "JS预编译页面加载完成: $url"
        )

        RealmLogger.info(
            "RealmContainerPreLoader",
            "JS预编译完成，开始回收WebView"
        )
        // 页面加载完成后回收WebView
        loader.onRecycled?.invoke()
        loader.postRecycle()
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        RealmLogger.info(
            "RealmContainerPreLoader",
            "JS预编译页面开始加载: $url"
        )
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        RealmLogger.error(
            "RealmContainerPreLoader",
            "JS预编译页面加载错误: errorCode=$errorCode, description=$description, url=$failingUrl"
        )
        // 发生错误时也回收WebView
        loader.onRecycled?.invoke()
        loader.postRecycle()
    }
}
