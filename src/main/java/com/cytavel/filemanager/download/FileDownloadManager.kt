/*
 * Process-wide holder of one lazily built OkHttpClient with 30-second read, write and connect
 * timeouts, which DownloadTask uses for size probes and downloads, plus a shared list of download
 * requests. The client gets an SSL socket factory from a TLS context initialised with default
 * managers. If building it throws, a client without that factory is built, cached and returned
 * instead.
 */
package com.cytavel.filemanager.download

import com.cytavel.filemanager.download.entity.DownloadRequestInfo

import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory

import okhttp3.OkHttpClient

object FileDownloadManager {
    private var client: OkHttpClient? = null
    @Suppress("DEPRECATION_ERROR")
    fun getClient(): OkHttpClient {
        try {
            if (client == null) {
                client = OkHttpClient.Builder().sslSocketFactory(createSslSocketFactory())
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .build()
            }
            // requireNotNull only narrows the nullable type; client was assigned just above when
            // it was absent.
            return requireNotNull(client)
        } catch (e: Exception) {
            e.printStackTrace()
            val okHttpClient = OkHttpClient.Builder()
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .connectTimeout(30L, TimeUnit.SECONDS)
                .build()
            client = okHttpClient
            return okHttpClient
        }
    }

    @Throws(KeyManagementException::class, NoSuchAlgorithmException::class)
    fun createSslSocketFactory(): SSLSocketFactory {
        val sslContext = SSLContext.getInstance("TLS")
        // 传入null时使用系统默认的证书校验
        sslContext.init(null, null, SecureRandom())
        return sslContext.socketFactory
    }

    val requests = ArrayList<DownloadRequestInfo>()

}
