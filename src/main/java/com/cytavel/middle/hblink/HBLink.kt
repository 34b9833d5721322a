package com.cytavel.middle.hblink

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cytavel.middle.hblink.core.IHBLinkManager
import com.cytavel.middle.hblink.core.IHbLinkListener
import com.cytavel.middle.hblink.umeng.ULinkManager
import com.cytavel.middle.hblink.utils.HBLinkUrlUtils
import com.cytavel.middle.hblink.utils.LOG_GROUP
import com.cytavel.middle.hblink.utils.logDebug

/**
 * 深链入口：宿主 init 配置后，start 时各渠道取安装参数并处理拉起页面的链接，
 * 收到的链接经宿主允许后打开：http(s) 链接用网页打开，其余按 scheme 拉起页面。
 */
object HBLink : IHbLinkListener {

    @JvmStatic
    val instance: HBLink
        get() = this

    @JvmStatic
    var config: HBLinkConfig? = null
        private set

    private val managers: List<IHBLinkManager> = listOf(ULinkManager)

    fun init(config: HBLinkConfig) {
        if (config.listener == null) config.listener = this
        this.config = config
    }

    /** 初始化友盟渠道 */
    fun init(context: Context, umKey: String?) {
        ULinkManager.init(context, umKey)
    }

    private fun enabled() = config?.deploy?.isEnabled() == true

    fun start(activity: Activity) {
        if (!enabled()) return
        managers.forEach { it.start(activity) }
        managers.forEach { it.handleLinkIntent(activity) }
    }

    fun handleNewIntent(activity: Activity) {
        if (!enabled()) return
        managers.forEach { it.handleLinkIntent(activity) }
    }

    fun destroy() {
        managers.forEach { it.reset() }
    }

    override fun onLink(context: Context, url: String, path: String?, queryParams: Map<String, String>?) {
        val config = config ?: return
        if (!config.deploy.isEnabled() || !config.deploy.isSchemeAllowed(url)) {
            logDebug(LOG_GROUP, "HBLink onLink not allowed", url)
            return
        }
        val target = HBLinkUrlUtils.processUrl(context, arrayOf(url), url)
        if (target.startsWith("http://") || target.startsWith("https://")) {
            config.webOpener.open(context, target, null, null)
        } else {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(target))
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                logDebug(LOG_GROUP, "HBLink onLink no page for", target)
            }
        }
    }
}
