/*
 * Adds an apkSignHash field to the JSON body of outgoing requests whose action appears in an allow
 * list from the config center. intercept reads the list through getApiList, which caches the first
 * non-null value. It then acts only on RequestBodyProxy bodies that do not already carry the
 * field. injectApkSignHash changes the parsed body in place, and intercept builds a new POST
 * request around that JSON when an action matches. A missing list, another body type or an action
 * that does not match passes the original request through.
 */
package com.cytavel.atlas.utils

import android.content.Context

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.devicefingerprint.FakeAgainstU
import com.cytavel.networking.http.core.RequestBodyProxy
import com.cytavel.startup.TaskDispatcher

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

class ApkSignInfoInterceptor(@JvmField val context: Context) : Interceptor {
    @JvmField
    var cachedApiList: String? = null

    /**
     * A null result from the config is not cached, so the lookup repeats on the next call; any
     * exception also yields null.
     */
    fun getApiList(): String? {
        try {
            if (cachedApiList == null) {
                cachedApiList = ConfigCenterManager.getInstance().getConfig("hitch")
                    .getString("security_apk_sign_api_list", null)
            }
            return cachedApiList
        } catch (t: Exception) {
            // Swallow
        }
        return null
    }

    fun injectApkSignHash(
        allowApiListInfo: String,
        proxy: RequestBodyProxy,
        requestJsonObject: JSONObject
    ): Boolean {
        try {
            val reqJsonArray = JSONArray(allowApiListInfo)
            val length = reqJsonArray.length()
            // Example: with the list [{"action":"a"},{"action":"b"}] and proxy action "b", the
            // match comes at index 1; a null hash still counts as a match and returns true.
            for (i in 0 until length) {
                val jsonObject = reqJsonArray.getJSONObject(i)
                val action = jsonObject.optString("action")
                if (action == proxy.getAction()) {
                    val apkSignHash = FakeAgainstU.getApkSignHash(TaskDispatcher.getApplication())
                    if (apkSignHash != null) {
                        requestJsonObject.put("apkSignHash", apkSignHash)
                    }
                    return true
                }
            }
        } catch (t: Throwable) {
            // swallow;
        }

        return false
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originReq = chain.request()
        val allowApiListInfo = getApiList() ?: return chain.proceed(originReq)
        if (originReq.body !is RequestBodyProxy) {
            return chain.proceed(originReq)
        }
        val body = originReq.body
        val proxy = body as RequestBodyProxy
        val bodyJson = proxy.getBodyJson()

        val requestJsonObject = JSONObject(bodyJson)
        if (requestJsonObject.has("apkSignHash")) {
            return chain.proceed(originReq)
        }
        if (!injectApkSignHash(allowApiListInfo, proxy, requestJsonObject)) {
            return chain.proceed(originReq)
        }
        // The new proxy takes the old proxy's provider, URL, host, path, version, action and
        // encrypt flag, with the changed JSON as its body.
        val newRequest: Request =
            originReq.newBuilder()
                .post(
                    RequestBodyProxy(
                        proxy.getNetworkingProvider(),
                        proxy.getUrl(),
                        proxy.getHost(),
                        proxy.getPath(),
                        proxy.getVersion(),
                        requestJsonObject.toString(),
                        proxy.getAction(),
                        proxy.isEncrypt()
                    )
                )
                .build()
        return chain.proceed(newRequest)
    }
}
