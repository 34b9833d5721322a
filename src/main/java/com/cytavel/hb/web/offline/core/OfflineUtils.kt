package com.cytavel.hb.web.offline.core

import android.content.Context
import com.cytavel.hb.web.offline.entity.LocalPackageItem

/**
 * 内置离线包放在 assets/oho_offline/，文件名为 业务名@版本.zip
 */
object OfflineUtils {
    const val ASSET_DIR = "oho_offline"

    fun getAppVersion(context: Context): String? {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
    }

    fun getLocalPackages(context: Context): Map<String, LocalPackageItem>? {
        val files = try {
            context.assets.list(ASSET_DIR)
        } catch (e: Exception) {
            null
        } ?: return null
        val result = HashMap<String, LocalPackageItem>()
        for (name in files) {
            if (!name.endsWith(".zip") || !name.contains("@")) continue
            val bizName = name.substringBefore("@")
            val version = name.substringAfter("@").removeSuffix(".zip")
            val old = result[bizName]
            if (old == null || compareVersion(version, old.version) > 0) {
                result[bizName] = LocalPackageItem(bizName, version, "$ASSET_DIR/$name")
            }
        }
        return result
    }

    /**
     * 按点分的数字逐段比较，非数字段按 0 处理
     */
    fun compareVersion(v1: String?, v2: String?): Int {
        val a = v1.orEmpty().split(".")
        val b = v2.orEmpty().split(".")
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrNull(i)?.toIntOrNull() ?: 0
            val y = b.getOrNull(i)?.toIntOrNull() ?: 0
            if (x != y) return x.compareTo(y)
        }
        return 0
    }
}
