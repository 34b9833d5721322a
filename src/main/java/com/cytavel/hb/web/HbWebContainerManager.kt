/*
 * A singleton facade that forwards each container interface call to an implementation looked up
 * once from the router service registry under the key "oho". When no implementation is registered,
 * getters fall back to fixed values: strategy 0, debug false, a plain WebView, the version string
 * "noImpl" and the empty resource loader. Calls that return nothing or a nullable value simply do
 * nothing or give null. The preload whitelist is the one piece of state kept here; it is not
 * passed to the delegate.
 */
package com.cytavel.hb.web

import android.app.Application
import android.content.Context
import android.webkit.WebView
import com.cytavel.hb.web.hybridui.HybridUiModule
import com.cytavel.hb.web.offline.EmptyWebSourceLoaderImpl
import com.cytavel.hb.web.offline.HbWebOfflineModule
import com.cytavel.hb.web.ubt.UbtDelegate
import com.sankuai.waimai.router.Router
import java.util.concurrent.Executor

object HbWebContainerManager : HbWebContainerManagerSupport {

    /**
     * Returns the object itself, so Java-style callers can reach the same singleton through an
     * instance accessor.
     */
    val instance: HbWebContainerManager
        get() = this

    /**
     * Created on first access; the getter hands out the same mutable list, so callers add package
     * names to it in place and isInBizWhiteList sees them.
     */
    private val preLoadBizWhiteList = lazy { arrayListOf<String>() }
    fun isInBizWhiteList(pkgName: String): Boolean {
        return getPreLoadBizWhiteList().contains(pkgName)
    }
    fun getPreLoadBizWhiteList(): ArrayList<String> {
        return preLoadBizWhiteList.value
    }

    /**
     * Resolved once when the object is initialized; while it is null, every forwarding call below
     * takes its fallback or does nothing.
     */
    var delegate: HbWebContainerManagerSupport? = Router.getService(
            HbWebContainerManagerSupport::class.java,
            "oho"
    )

    override fun initialize(application: Application, config: HbWebContainerConfig) {
        delegate?.initialize(application, config)
    }

    override fun checkRemotePackage(curBizName: String?, nextAction: ((Boolean) -> Unit)) {
        delegate?.checkRemotePackage(curBizName, nextAction)
    }

    override fun getStrategy(): Int {
        return delegate?.getStrategy() ?: 0
    }

    override fun isDebug(): Boolean {
        return delegate?.isDebug() ?: false
    }

    override fun getCustomUserAgent(): String? {
        return delegate?.getCustomUserAgent()
    }

    override fun getDynamicConfig(): HbWebDynamicConfig? {
        return delegate?.getDynamicConfig()
    }

    override fun hybridUi(): HybridUiModule? {
        return delegate?.hybridUi()
    }

    override fun offline(): HbWebOfflineModule? {
        return delegate?.offline()
    }

    /**
     * A WebView is always returned: without a delegate, a new plain WebView is built for the given
     * context.
     */
    override fun obtainWebView(context: Context): WebView {
        return delegate?.obtainWebView(context) ?: WebView(context)
    }

    override fun sdkVersion(): String {
        return delegate?.sdkVersion() ?: "noImpl"
    }

    override fun setUserAgent(ua: String) {
        delegate?.setUserAgent(ua)
    }

    override fun executor(): Executor? {
        return delegate?.executor()
    }

    override fun getWebResourceLoader(): HbWebResourceLoader {
        return delegate?.getWebResourceLoader() ?: EmptyWebSourceLoaderImpl
    }

    override fun ubtDelegate(): UbtDelegate? {
        return delegate?.ubtDelegate()
    }
}
