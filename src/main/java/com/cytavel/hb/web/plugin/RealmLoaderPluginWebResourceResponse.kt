package com.cytavel.hb.web.plugin

import android.webkit.WebResourceResponse
import java.io.InputStream

/**
 * 资源请求响应
 *
 * @param type 请求响应类型
 * @param mimeType 请求的 MIME 类型，比如 text/html
 * @param encoding 请求的编码，比如 utf-8
 * @param inputStream 数据流
 * @param responseHeaders 响应头
 * @param errorMessage 如果是失败返回的错误信息
 */
class RealmLoaderPluginWebResourceResponse private constructor(
    val type: RealmLoaderPluginWebResourceType,
    val mimeType: String?,
    val encoding: String?,
    val inputStream: InputStream?,
    val responseHeaders: Map<String, String>? = null,
    val errorMessage: String? = null
) {

    companion object {

        /**
         * Shared instance with no stream or headers, so one object can answer every declined
         * request.
         */
        val notSupported = RealmLoaderPluginWebResourceResponse(
            RealmLoaderPluginWebResourceType.NOT_SUPPORTED,
            null, null, null
        )

    }

    /**
     * Null for any type other than SUCCESS; headers are set only when given.
     */
    fun toWebResourceResponse(): WebResourceResponse? {
        if (type != RealmLoaderPluginWebResourceType.SUCCESS) return null
        val result = WebResourceResponse(mimeType, encoding, inputStream)
        if (responseHeaders != null) {
            result.setResponseHeaders(responseHeaders)
        }
        return result
    }

}
