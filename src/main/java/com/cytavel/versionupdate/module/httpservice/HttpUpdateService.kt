package com.cytavel.versionupdate.module.httpservice

import android.os.Handler
import android.os.Looper
import com.cytavel.versionupdate.HelloAppUpdate
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

/**
 * Posts the version check ({"action":"user.app.versionCheck", params...}) to the config's check
 * URL, or to the production gateway, and reads the gateway answer {"code":0,"data":{...}}.
 */
class HttpUpdateService : IHttpUpdateService {

    override fun asyncPost(params: Map<String, Any?>, callback: IHttpUpdateService.Callback) {
        val body = HashMap<String, Any?>(params)
        body["action"] = ACTION
        val url = InitDataHolder.appConfig.checkUrl ?: HelloAppUpdate.getGatewayUrl("pro", "pro")
        val request = Request.Builder()
            .url(url)
            .post(Gson().toJson(body).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull()))
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { callback.onError(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                val result = try {
                    val json = JsonParser.parseString(response.body?.string()).asJsonObject
                    if (json.get("code")?.asInt != 0) {
                        IOException("version check failed: ${json.get("msg")}")
                    } else {
                        Gson().fromJson(json.get("data"), UpdateInfo::class.java) ?: UpdateInfo()
                    }
                } catch (e: Exception) {
                    e
                }
                main.post {
                    if (result is UpdateInfo) callback.onSuccess(result) else callback.onError(result as Throwable)
                }
            }
        })
    }

    companion object {
        const val ACTION = "user.app.versionCheck"
        private val client = OkHttpClient()
        private val main = Handler(Looper.getMainLooper())
    }
}
