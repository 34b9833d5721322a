/*
 * Sends one bio auth process request over HTTP and turns the reply into a HiAuthProcessResp.
 * buildRequestJson merges a transaction id and an extInfo object into a base JSON string. process
 * stamps the action name on that JSON, picks a URL from the environment tag with getBaseUrl, and
 * posts it with OkHttp. The asynchronous callback is bridged into a suspend call, so callers get
 * the parsed response, or null on any network, parse or setup failure.
 */
package com.cytavel.facebundle.custom.api

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.cytavel.facebundle.model.HiAuthProcessResp
import com.cytavel.facebundle.model.api.AuthProcessExtInfo
import java.io.IOException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class OriginalProcessApi {
    fun buildRequestJson(transactionId: String?, baseNetJson: String?, extInfo:AuthProcessExtInfo):String{
        // Keys already in the base JSON are kept, except transactionId and extInfo, which are
        // overwritten.
        val json = JSON.parseObject(baseNetJson)
        json["transactionId"] = transactionId
        val jec = JSONObject()
        jec["videoStr"] = extInfo.videoStr
        jec["userEncryptAESKey"] = extInfo.userEncryptAESKey
        json["extInfo"] = jec
        return json.toJSONString()
    }

    fun buildUrl(host:String):String = "https://$host/api"

    fun getBaseUrl(envTag: String?):String{
        Log.i("xxxx,","138 envTag is $envTag")
        // A null or empty tag falls back to the same URL as pro.
        if(envTag.isNullOrEmpty()){
            return buildUrl("api.service.example")
        }
        // Matching is exact and case sensitive, so an unknown tag such as PRE also lands on the
        // pro URL.
        return when(envTag){
            "dev" -> buildUrl("newdev-api.service.example")
            "fat" -> buildUrl("fat-api.service.example")
            "pre" -> buildUrl("pre-api.service.example")
            "uat" -> buildUrl("uat-api.service.example")
            "pro" -> buildUrl("api.service.example")
            else -> buildUrl("api.service.example")
        }
    }

    suspend fun process(envTag:String?, json:String): HiAuthProcessResp?{
        return try {
            val requestJson = JSON.parseObject(json)
            // Overwrites any action already present in the input JSON.
            requestJson["action"] = "bio.auth.process"
            val requestJsonStr = requestJson.toJSONString()
            suspendCancellableCoroutine { continuation ->
                val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()
                // A new client is built for each call.
                val client = OkHttpClient()
                val platformUrl = getBaseUrl(envTag)
                Log.i("xxxx,","platformUrl is $platformUrl")
            val body = requestJsonStr.toRequestBody(JSON)
            val request = Request.Builder()
                .header("connection", "keep-alive")
                .header("Content-Type", "application/json")
                .header("Content-Encoding", "gzip")
                .header("Is-Content-Encoded", "true")
                .header("Accept-Charset", "utf-8")
                .url(platformUrl)
                .post(body)
                .build()
            // enqueue runs the request on OkHttp's own threads; the coroutine stays suspended
            // until one of the two callbacks resumes it.
            client.newCall(request).enqueue(object : Callback{
                override fun onFailure(call: Call, e: IOException) {
                    Log.i("xxxx,","e 23 is ${e.message}")
                    continuation.resume(null)
                }

                // Reached for any HTTP status, so an error body is parsed just like a success
                // body; a null or empty body gives null, and anything Gson cannot map resumes with
                // null.
                override fun onResponse(call: Call, response: Response) {
                    try {
                        val responseJson = response.body?.string()
                        Log.i("xxxx,","responseJson is $responseJson")
                        val resp = Gson().fromJson<HiAuthProcessResp>(responseJson, HiAuthProcessResp::class.java)
                        continuation.resume(resp)
                    }catch (e:Throwable){
                        Log.i("xxxx,","79 e is ${e.message}")
                        continuation.resume(null)
                    }
                }
            })

        }
        }catch (e:Throwable){
            // Catches failures before the request is queued, such as input that fastjson cannot
            // parse, and returns null.
            Log.i("xxxx,","e 34 is ${e.message}")
            null
        }
    }
}
