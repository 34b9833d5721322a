package com.cytavel.hb.web.offline.core

import android.net.Uri
import android.webkit.MimeTypeMap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.cytavel.hb.web.HbWebResourceLoader
import com.cytavel.hb.web.WebContainerConsts
import com.cytavel.hb.web.log.RealmLogger
import com.cytavel.hb.web.offline.cache.impl.WebViewMemoryCacheHolder
import com.cytavel.hb.web.offline.entity.HbBizVersion
import com.cytavel.hb.web.offline.entity.LocalPackageItem
import com.cytavel.hb.web.offline.entity.PkgVersionInfo
import com.cytavel.hb.web.offline.pkg.WebOfflinePackageManager
import com.cytavel.hb.web.protocol.IOhoWebViewSupport
import com.cytavel.hb.web.util.HttpUtils
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.security.MessageDigest
import java.util.zip.ZipInputStream

/**
 * 一个业务离线包：在后台解压（内置包）或下载解压（线上包）到 files/oho_offline/业务/版本，
 * 装好后回调 [onInstalled]，并按请求路径从包内取资源
 */
class WebOfflineController(
    private val offlineContext: OfflineContext,
    private val pkg: PkgVersionInfo,
    private val onInstalled: (WebOfflineController) -> Unit
) {
    val version: String = pkg.version
    val uniqueId: String = "${pkg.bizNameStr}@${pkg.version}"
    val resourcePath: String =
        File(WebOfflinePackageManager.bizDir(offlineContext.context, pkg.bizNameStr), pkg.version).absolutePath

    @Volatile
    private var installed = false
    @Volatile
    private var destroyed = false

    val resourceLoader: HbWebResourceLoader? = object : HbWebResourceLoader {
        override fun shouldInterceptRequest(ohow: IOhoWebViewSupport?, request: WebResourceRequest?): WebResourceResponse? {
            val uri = request?.url ?: return null
            return loadResource(uri)
        }
    }

    init {
        WebViewMemoryCacheHolder.onInstallStart()
        WebContainerConsts.exec {
            val success = try {
                install()
            } catch (e: Exception) {
                RealmLogger.error("offlineInstall", "$uniqueId: ${e.message}")
                false
            }
            WebViewMemoryCacheHolder.onInstallEnd(success)
            if (success && !destroyed) {
                installed = true
                onInstalled(this)
            }
        }
    }

    private fun install(): Boolean {
        val dir = File(resourcePath)
        val marker = File(dir, ".installed")
        if (marker.exists()) {
            return true
        }
        dir.deleteRecursively()
        dir.mkdirs()
        val ok = when (pkg) {
            is LocalPackageItem -> offlineContext.context.assets.open(pkg.assetPath).use { unzip(it, dir) }
            is HbBizVersion -> {
                val zip = File(dir.parentFile, "${pkg.version}.zip")
                val downloaded = HttpUtils.download(pkg.url, zip) && (pkg.md5.isEmpty() || md5(zip).equals(pkg.md5, true))
                val result = downloaded && zip.inputStream().use { unzip(it, dir) }
                zip.delete()
                result
            }
            else -> false
        }
        if (ok) {
            marker.createNewFile()
        } else {
            dir.deleteRecursively()
        }
        return ok
    }

    private fun unzip(input: InputStream, dir: File): Boolean {
        ZipInputStream(input).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val target = File(dir, entry.name)
                // 不允许解压到包目录之外
                if (!target.canonicalPath.startsWith(dir.canonicalPath)) {
                    return false
                }
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    target.outputStream().use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
        return true
    }

    private fun md5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            while (read > 0) {
                digest.update(buffer, 0, read)
                read = input.read(buffer)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    /**
     * 先按完整路径找，再去掉第一段（业务名）找
     */
    private fun loadResource(uri: Uri): WebResourceResponse? {
        if (!installed || destroyed) {
            return null
        }
        val path = uri.path?.trimStart('/') ?: return null
        val candidates = listOf(path, path.substringAfter('/', ""))
        for (relative in candidates) {
            if (relative.isEmpty()) continue
            val file = File(resourcePath, relative)
            if (!file.isFile || !file.canonicalPath.startsWith(File(resourcePath).canonicalPath)) continue
            val bytes = WebViewMemoryCacheHolder.get(pkg.bizNameStr, version, relative)
                    ?: file.readBytes().also { WebViewMemoryCacheHolder.put(pkg.bizNameStr, version, relative, it) }
            val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "application/octet-stream"
            return WebResourceResponse(mime, "UTF-8", ByteArrayInputStream(bytes))
        }
        return null
    }

    fun destroy() {
        destroyed = true
        WebViewMemoryCacheHolder.remove(pkg.bizNameStr, version)
    }
}
