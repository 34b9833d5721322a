/*
 * Connects the Umeng link SDK to HBLink, so that install-time parameters and deep-link intents
 * reach the configured IHbLinkListener through a shared UMListener. init and start may arrive in
 * either order. Each one flips its own AtomicBoolean only once, and checkAndFetch goes on only
 * after both are set, so the second of the two calls triggers fetchInstallParams. That fetch
 * creates the listener once and, unless a SharedPreferences flag records an earlier fetch, posts
 * ParamRunnable to the main looper after 2 seconds. reset drops the listener and cancels any
 * pending runnable.
 */
package com.cytavel.middle.hblink.umeng

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cytavel.middle.hblink.HBLink
import com.cytavel.middle.hblink.core.IHBLinkManager
import com.cytavel.middle.hblink.core.IHbLinkListener
import com.cytavel.middle.hblink.utils.LOG_GROUP
import com.cytavel.middle.hblink.utils.logDebug
import com.umeng.commonsdk.UMConfigure
import com.umeng.umlink.MobclickLink
import java.util.concurrent.atomic.AtomicBoolean

internal object ULinkManager : IHBLinkManager {

    /**
     * Set once by the first init call, whether or not a key was given, so a later init call with a
     * key is ignored.
     */
    private var initialized = AtomicBoolean(false)
    private var started = AtomicBoolean(false)
    /**
     * Stays null when init received a null key, and fetchInstallParams then does nothing.
     */
    private var appKey: String? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Created on the first handleFirstLaunch and shared by handleLinkIntent and ParamRunnable; it
     * keeps the Context passed at that time until reset.
     */
    @SuppressLint("StaticFieldLeak")
    private var umListener: UMListener? = null

    /**
     * Kept so that reset can remove exactly this instance from mainHandler.
     */
    @SuppressLint("StaticFieldLeak")
    private var paramRunnable: ParamRunnable? = null

    override fun start(context: Context) {
        if (started.compareAndSet(false, true)) {
            checkAndFetch(context)
        }
    }

    fun init(context: Context, umKey: String?) {
        if (initialized.compareAndSet(false, true)) {
            if (umKey != null) {
                appKey = umKey
                logDebug(LOG_GROUP, "ULinkManager init 初始化umeng", Thread.currentThread())
                // 不采集 IMEI 设备信息
                UMConfigure.enableImeiCollection(false)
                // 不采集 IMSI 设备信息
                UMConfigure.enableImsiCollection(false)
                // 不采集 ICCID 设备信息
                UMConfigure.enableIccidCollection(false)
                // 配置友盟AppKEY
                UMConfigure.init(
                    context,
                    umKey,
                    HBLink.config?.channel ?: "",
                    UMConfigure.DEVICE_TYPE_PHONE,
                    null
                )
            }
            // Runs even with a null key, so the flags stay consistent; the null appKey stops the
            // fetch later.
            checkAndFetch(context)
        }
    }

    /**
     * The flags stay set, so start and init cannot rebuild the listener; handleLinkIntent returns
     * early until handleFirstLaunch runs again.
     */
    override fun reset() {
        umListener = null
        paramRunnable?.let {
            mainHandler.removeCallbacks(it)
        }
        paramRunnable = null
    }

    /**
     * 用于获取保存到友盟服务器上的安装参数
     */
    fun fetchInstallParams(act: Context) {
        // The fetch needs both a configured listener and a non-null appKey.
        HBLink.config?.listener?.let { listener ->
            appKey?.let {
                handleFirstLaunch(act, listener)
            }
        }

    }

    override fun handleLinkIntent(activity: Activity) {
        // Link intents that arrive before the first fetch are dropped.
        if (umListener == null) {
            return
        }
        activity.intent?.data?.let { uri ->
            MobclickLink.handleUMLinkURI(activity, uri, umListener)
        }
    }

    private fun checkAndFetch(act: Context) {
        if (!initialized.get()) {
            return
        }
        if (!started.get()) {
            return
        }
        fetchInstallParams(act)
    }

    private fun handleFirstLaunch(context: Context, listener: IHbLinkListener) {
        logDebug(
            LOG_GROUP,
            "ULinkManager, handleUMFirstLaunch",
            Thread.currentThread()
        )
        // An existing listener is reused, so callbacks keep the first Context and the first
        // IHbLinkListener.
        if (umListener == null) {
            umListener = UMListener(context, listener)
        }

        if (!hasFetchedInstallParams(context)) {
            // 安装参数只获取一次，获取后由 UMListener 记录标记
            if (paramRunnable == null) {
                paramRunnable = ParamRunnable(context)
            }
            paramRunnable?.let {
                // Posting the same instance again while it is still pending queues another run; it
                // does not replace the first one.
                mainHandler.postDelayed(it, 2000L)
            }
        }
    }

    class ParamRunnable(activity: Context) : Runnable {

        private val context = activity

        override fun run() {
            // umListener is read when the runnable runs, so after reset the SDK receives null.
            MobclickLink.getInstallParams(context, umListener)
        }

    }

    private fun hasFetchedInstallParams(mContext: Context): Boolean {
        // A failed read counts as not fetched, so the fetch is scheduled again. The file and key
        // names must match UMListener.saveFetchedFlag.
        return try {
            mContext.getSharedPreferences("hb_umeng_link_sp", Context.MODE_PRIVATE)
                .getBoolean("key_Has_Get_InstallParams", false)
        } catch (e: Exception) {
            false
        }
    }
}
