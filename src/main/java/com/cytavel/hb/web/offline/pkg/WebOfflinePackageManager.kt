package com.cytavel.hb.web.offline.pkg

import android.content.Context
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.log.RealmLogger
import com.cytavel.hb.web.offline.core.WebOfflineVersionManager
import com.cytavel.hb.web.offline.entity.HbBizVersion
import com.cytavel.hb.web.offline.entity.RemotePkgRequestV3
import com.cytavel.hb.web.util.HttpUtils
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * 离线包目录与线上检查：请求检查地址，记录新版本并安装
 */
object WebOfflinePackageManager {
    private const val DIR = "oho_offline"

    fun bizDir(context: Context, bizName: String) = File(File(context.filesDir, DIR), bizName)

    fun init(context: Context) {
        File(context.filesDir, DIR).mkdirs()
    }

    /**
     * 只保留该业务当前使用的版本目录
     */
    fun cleanupBiz(context: Context, bizName: String) {
        val current = HbWebContainerManager.offline()?.getBizVersion(bizName) ?: return
        bizDir(context, bizName).listFiles()?.forEach {
            if (it.name != current) {
                it.deleteRecursively()
            }
        }
    }

    /**
     * 回答 {"data":[{"bizName","version","url","md5"}]}；有新版本时保存并安装，
     * 当前业务（curBizName）的新版本装好后通知页面刷新。结果：是否有更新
     */
    fun requestRemotePackages(
        context: Context,
        curBizName: String?,
        checkUrl: String,
        request: RemotePkgRequestV3,
        extra: Map<String, String>?,
        nextAction: (Boolean) -> Unit
    ) {
        val body = JSONObject()
                .put("appId", request.appId)
                .put("appVersion", request.appVersion)
                .put("env", request.env)
                .put("userGuid", request.userGuid)
                .put("cityCode", request.cityCode)
                .put("deviceId", request.deviceId)
                .put("pkgs", JSONArray().apply {
                    request.pkgs.forEach { put(JSONObject().put("bizName", it.bizName).put("version", it.version)) }
                })
        val response = HttpUtils.postJson(checkUrl, body.toString(), extra)
        if (response == null) {
            RealmLogger.error("checkUpdate", "no answer from $checkUrl")
            nextAction(false)
            return
        }
        var updated = false
        try {
            val list = JSONObject(response).optJSONArray("data") ?: JSONArray()
            for (i in 0 until list.length()) {
                val item = list.getJSONObject(i)
                val version = HbBizVersion(item.getString("bizName"), item.getString("version"),
                        item.optString("url"), item.optString("md5"), request.env)
                val offline = HbWebContainerManager.offline() ?: continue
                if (offline.getBizVersion(version.bizName) == version.version) continue
                WebOfflineVersionManager.saveBizVersion(version.bizName, version.version, version.url, version.md5, version.env)
                offline.installBizVersion(context, version.bizName == curBizName, version)
                if (curBizName == null || version.bizName == curBizName) {
                    updated = true
                }
            }
        } catch (e: Exception) {
            RealmLogger.error("checkUpdate", e.message)
        }
        nextAction(updated)
    }
}
