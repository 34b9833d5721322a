package com.cytavel.magiccube.net

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.Executors

/**
 * Downloads a card's DSL style text off the main thread and reports the result on the main
 * thread. An HTTP error reports its status code, a failed connection reports ERROR_NETWORK.
 */
class StyleDownloader {

    private val client by lazy { OkHttpClient() }
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun download(url: String, listener: StyleDownloadListener) {
        executor.execute {
            var body: String? = null
            var code = ERROR_NETWORK
            try {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    code = response.code
                    if (response.isSuccessful) body = response.body?.string()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val styleStr = body
            mainHandler.post {
                if (styleStr != null) listener.onDownloadSuccess(url, styleStr)
                else listener.onDownloadFailed(url, code)
            }
        }
    }

    interface StyleDownloadListener {
        fun onDownloadSuccess(url: String, styleStr: String)
        fun onDownloadFailed(url: String, errorCode: Int)
    }

    companion object {
        const val ERROR_NETWORK = -100
    }
}
