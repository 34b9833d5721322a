package com.cytavel.hb.web.util

import android.content.Context
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * 容器的网络请求：离线包检查（json）与下载
 */
object HttpUtils {

    private var client: OkHttpClient? = null

    fun init(context: Context) {
        if (client == null) {
            client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
        }
    }

    private fun client(): OkHttpClient = client ?: OkHttpClient().also { client = it }

    /**
     * 成功时返回响应体，失败返回 null
     */
    fun postJson(url: String, json: String, headers: Map<String, String>?): String? {
        val builder = Request.Builder().url(url).post(json.toRequestBody("application/json; charset=utf-8".toMediaType()))
        headers?.forEach { builder.addHeader(it.key, it.value) }
        return try {
            client().newCall(builder.build()).execute().use { if (it.isSuccessful) it.body?.string() else null }
        } catch (e: Exception) {
            null
        }
    }

    fun download(url: String, target: File): Boolean {
        return try {
            client().newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) return false
                target.parentFile?.mkdirs()
                target.outputStream().use { body.byteStream().copyTo(it) }
                true
            }
        } catch (e: Exception) {
            false
        }
    }
}
