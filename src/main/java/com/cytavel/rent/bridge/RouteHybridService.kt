/*
 * Lets web pages open a new page through the hybrid service named Route, by sending a JSON
 * request. openNewWebView takes h5Link, falling back to url, and opens http or https links in
 * RealmWebActivity with url, an optional title and a top-bar flag as extras. Any other link goes
 * to openScheme, which dials tel: links, launches a fixed list of app schemes directly, and opens
 * remaining schemes only when SchemeWhiteList allows them. The page gets a callback only when
 * something throws, and it is a failure callback.
 */
package com.cytavel.rent.bridge

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.bundlelibrary.web.SchemeWhiteList
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.rent.web.RealmWebActivity
import org.json.JSONObject

@HybridService(name = "Route")
class RouteHybridService : BaseHybridService() {

    companion object {
        private val appSchemes = listOf("zrentapp://", "weixin://", "alipays://", "androidamap://")
    }

    private fun openScheme(ctx: Context, after: String) {
        val uri = Uri.parse(after)
        // tel: is tested on the raw text first, so it never reaches the scheme list or the
        // whitelist.
        if (after.startsWith("tel:")) {
            val intent = Intent(Intent.ACTION_DIAL, uri)
            ctx.startActivity(intent)
        } else {
            when {
                appSchemes.contains(Uri.parse(after).scheme + "://") -> {
                    // Listed app schemes skip the whitelist and resolve check, and a launch
                    // failure is only logged.
                    try {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = uri
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        Logger.e("RouteHybridService", "open scheme error!", e)
                    }
                }
                // Any other scheme opens only if SchemeWhiteList.isAllowed accepts it and some activity
                // resolves it. Otherwise nothing happens.
                SchemeWhiteList.isAllowed(uri.scheme) -> {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = uri
                    if (activity.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()) {
                        activity.startActivity(intent)
                    }
                }
            }
        }
    }

    @HybridMethod
    fun openNewWebView(jsCallProto: JsCallProto) {
        try {
            //json对象
            val obj = JSONObject(jsCallProto.model)

            //跳转的地址,优先级别 h5Link、url
            var linkUrl: String? = obj.optString("h5Link")
            // optString gives an empty string for a missing key, so a blank h5Link falls back to
            // url. If both keys are missing, the link is empty and only a log line results.
            if (linkUrl.isNullOrBlank()) {
                linkUrl = obj.optString("url")
            }

            //是否显示weview导航条, 默认打开导航条
            val showWebTopBar = obj.optBoolean("showTopbar", true)

            if (!TextUtils.isEmpty(linkUrl)) {
                // 以http 和 https开头，跳转到自己定义的webview
                if (!linkUrl!!.startsWith("http://", true) && !linkUrl.startsWith("https://", true)) {
                    openScheme(activity, linkUrl)
                } else {
                    //传递url地址
                    val bundle = Bundle()
                    bundle.putString("url", linkUrl)

                    //可选title参数
                    val title = obj.optString("title")
                    // An empty or missing title is left out of the extras.
                    if (title?.isEmpty() == false) {
                        bundle.putString("title", title)
                    }

                    //显示导航条
                    bundle.putBoolean("showTopbar", showWebTopBar)

                    val intent = Intent()
                    intent.setClass(activity, RealmWebActivity::class.java)
                    intent.putExtras(bundle)

                    //是否需要启动新的Activity task
                    val launchType = obj.optString("launchType", "")
                    // Only the exact string "1" adds FLAG_ACTIVITY_NEW_TASK. The assignment
                    // replaces the flags, and none were set before it.
                    if ("1" == launchType) {
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    activity.startActivity(intent)
                }
            } else {
                Logger.d("RouteHybridService", "open scheme url is empty!")
            }
        } catch (t: Throwable) {
            // Catches Throwable, so any failure above, including a malformed model, reports
            // callbackFail with this call's id. Successful paths send no callback.
            t.printStackTrace()
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }
}
