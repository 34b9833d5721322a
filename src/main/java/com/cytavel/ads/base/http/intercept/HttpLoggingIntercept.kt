/*
 * Provides an OkHttp interceptor that, unless the ads config is a release build, logs each request
 * and response with headers, timing and readable text bodies. Bodies are printed only when the
 * content subtype contains json, xml, plain or html; otherwise an omission note is shown.
 * bodyToString and getJsonString turn bodies into text and indent JSON by four spaces when it
 * parses. For printed responses the body is read once, and the response is rebuilt around the
 * logged text so later consumers still receive a body.
 */
package com.cytavel.ads.base.http.intercept

import com.cytavel.ads.ext.logd
import com.cytavel.ads.utils.AdsUtil
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.ResponseBody
import okio.Buffer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object HttpLoggingIntercept {
    private val LINE_SEPARATOR = System.getProperty("line.separator") ?: "\n"
    /**
     * Spread into the last two %s slots of a format string, giving a line separator followed by
     * the note.
     */
    private val OMITTED_REQUEST = arrayOf(LINE_SEPARATOR, "Omitted request body")
    private val OMITTED_RESPONSE = arrayOf(LINE_SEPARATOR, "Omitted response body")

    private fun bodyToString(request: Request): String {
        // An IOException while writing the body yields a small JSON object holding its message,
        // and the request itself goes on.
        return try {
            val copy = request.newBuilder().build()
            val buffer = Buffer()
            // A request with no body, such as a plain GET, logs an empty body.
            if (copy.body == null) return ""
            copy.body!!.writeTo(buffer)
            getJsonString(buffer.readUtf8())
        } catch (e: IOException) {
            "{\"err\": \"" + e.message + "\"}"
        }
    }

    /**
     * Text starting with { or [ is re-serialised as JSON with a four-space indent, so {"a":1}
     * becomes three lines with "a" indented. Any other text, or text that fails to parse, is
     * returned unchanged.
     */
    private fun getJsonString(msg: String?): String {
        var message: String
        // Null or empty input gives an empty string.
        if (msg == null || msg.isEmpty()) return ""
        message = msg
        try {
            if (msg.startsWith("{")) {
                val jsonObject = JSONObject(msg)
                message = jsonObject.toString(4)
            } else if (msg.startsWith("[")) {
                val jsonArray = JSONArray(msg)
                message = jsonArray.toString(4)
            }
        } catch (e: JSONException) {
        }
        return message
    }

    /**
     * When adsConfig.isRelease is set, requests pass straight through with no timing or logging.
     */
    fun create(): Interceptor = Interceptor { chain ->
        val request = chain.request()

        return@Interceptor when {

            // 不打印日志
            AdsUtil.adsConfig.isRelease -> {
                chain.proceed(request)
            }

            else -> {
                //这个chain里面包含了request和response，所以你要什么都可以从这里拿
                val requestLog: String

                val t1 = System.nanoTime() //请求发起的时间

                val contentType = request.body?.contentType()

                val type = contentType?.subtype

                // Only the subtype is matched, so application/json and application/problem+json
                // are printed, while multipart/form-data or image/png take the omitted branch.
                if (type != null && (type.contains("json")
                            || type.contains("xml")
                            || type.contains("plain")
                            || type.contains("html"))
                ) {
                    requestLog = String.format(
                        "Sending request %s on %s%n%s%s",
                        request.url, chain.connection(), request.headers, bodyToString(
                            request
                        )
                    )
                } else {
                    requestLog = String.format(
                        "Sending request %s on %s%n%s%s%s",
                        request.url, chain.connection(), request.headers, *OMITTED_REQUEST
                    )
                }

                // The request log is written only after this returns, so nothing from this call is
                // logged if proceed throws.
                val response = chain.proceed(request)
                val t2 = System.nanoTime() //收到响应的时间

                //这里不能直接使用response.body的方法
                //因为response.body的方法实现其实是：source().readString(charset)
                //而source()获取到的是一个Okio,它是只能被消费一次的“一次性”数据流
                //所以再调用其的相关方法去读他的数据，那么数据就会被清空
                //导致我们在后面将response返回给上层的时候，数据就为空了
                //解决办法就是：先用一个ResponseBody保存这个source
                //然后通过ResponseBody.create(type, bodyString)去创建一个新的body
                //然后将这个新的body重新去build一个新的response
                //之后我们读这里的数据，就读ResponseBody就可以了

                val responseHeaders = response.headers.toString()
                val responseBody = response.body
                val responseContentType = response.body?.contentType()
                val responseLog: String

                val subtype = responseContentType?.subtype

                if (subtype != null && (subtype.contains("json")
                            || subtype.contains("xml")
                            || subtype.contains("plain")
                            || subtype.contains("html"))
                ) {
                    // string() consumes the original body; after this line only resp and
                    // bodyString hold its content.
                    val resp = responseBody?.string()
                    val bodyString = getJsonString(resp)
                    logd(requestLog)
                    // The nanosecond gap is divided by 1e6 and printed with one decimal, so
                    // 12,345,678 ns shows as 12.3ms.
                    responseLog = String.format(
                        "Received response for %s in %.1fms%n%s%s",
                        response.request.url,
                        (t2 - t1) / 1e6,
                        responseHeaders,
                        bodyString
                    )
                    logd(responseLog)
                    // The new body holds the pretty-printed text rather than the raw bytes, so
                    // downstream parsers receive the reformatted JSON.
                    val newBody = ResponseBody.create(responseContentType, bodyString)
                    return@Interceptor response.newBuilder().body(newBody).build()
                } else {
                    logd(requestLog)
                    responseLog = String.format(
                        "Received response for %s in %.1fms%n%s%s%s",
                        response.request.url,
                        (t2 - t1) / 1e6,
                        responseHeaders,
                        *OMITTED_RESPONSE
                    )
                    logd(responseLog)
                }

                // Bodies outside the text subtypes are never read here, so the original response
                // is returned as it came.
                response
            }
        }
    }
}
