/*
 * Receives Umeng link callbacks. onInstall keeps the install parameters, passes any install URI
 * back to the SDK so that it comes out as onLink, and records in SharedPreferences that the fetch
 * is done. onLink builds a router URL from the path, the query parameters and the stored install
 * parameters, reports it to HbLinkTracker and then hands it to the listener.
 */
package com.cytavel.middle.hblink.umeng

import android.content.Context
import android.net.Uri
import com.cytavel.middle.hblink.HbLinkTracker
import com.cytavel.middle.hblink.core.IHbLinkListener
import com.cytavel.middle.hblink.utils.LOG_GROUP
import com.cytavel.middle.hblink.utils.logDebug
import com.cytavel.router.register.HelloRouterRegister
import com.umeng.umlink.MobclickLink
import com.umeng.umlink.UMLinkListener

internal class UMListener(activity: Context, listener: IHbLinkListener) : UMLinkListener {

    private val context = activity

    /**
     * Filled by onInstall and added to every URL that buildUrl produces afterwards.
     */
    private var installParams: HashMap<String, String>? = null

    private val listener = listener

    override fun onInstall(params: HashMap<String, String>?, uri: Uri) {
        // The flag is saved even when nothing matched, so later launches do not retry the fetch.
        if (params.isNullOrEmpty() && uri.toString().isEmpty()) {
            logDebug("ulink", "-没有匹配到安装参数")
            saveFetchedFlag()
            return
        }
        // Empty params keep any earlier value rather than clearing it.
        if (!params.isNullOrEmpty()) {
            this.installParams = params
        }
        if (uri.toString().isNotEmpty()) {
            // installParams is already set at this point, so the onLink call that results from
            // this one merges it into the URL.
            MobclickLink.handleUMLinkURI(context, uri, this)
        }
        saveFetchedFlag()
    }

    private fun saveFetchedFlag() {
        // commit writes synchronously; hasFetchedInstallParams reads the same file and key.
        context.getSharedPreferences("hb_umeng_link_sp", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("key_Has_Get_InstallParams", true)
            .commit()
    }

    override fun onLink(path: String?, queryParams: HashMap<String, String>?) {
        val urlStr = buildUrl(path, queryParams)
        HbLinkTracker.startApp(path, urlStr, queryParams)
        logDebug(LOG_GROUP, "UMListener onLink> urlStr", urlStr, "path", path, "queryParams:", queryParams)
        listener.onLink(context, urlStr, path, queryParams)
    }

    override fun onError(error: String?) {
        logDebug(LOG_GROUP, "UMListener, onError", error ?: "")
    }

    private fun buildUrl(path: String?, queryParams: HashMap<String, String>?): String {
        val sb = StringBuilder()
        //schema
        sb.append(HelloRouterRegister.instance().config()?.scheme)
            .append("://")
            .append(HelloRouterRegister.instance().config()?.host)
        //path
        path?.let {
            // A leading slash is added only when missing, so "trip" and "/trip" give the same URL.
            if (!it.startsWith("/")) {
                sb.append("/")
            }
            sb.append(it)
        }

        //query args
        sb.append("?")
        queryParams?.let {
            it.entries.forEach { entry ->
                sb.append(entry.key).append("=").append(Uri.encode(entry.value)).append("&")
            }
        }
        installParams?.let {
            it.entries.forEach { entry ->
                sb.append(entry.key).append("=").append(Uri.encode(entry.value)).append("&")
            }
        }
        sb.append("hbFromDplink").append("=1")

        return sb.toString().let {
            var urlString = it
            //处理？后面的字符串最后一个字符为&的bug
            if (urlString.endsWith("&")) {
                urlString = urlString.substring(0, urlString.length - 1)
            }
            urlString
        }
    }

}
