package com.cytavel.hb.web.offline

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.annotation.WorkerThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cytavel.hb.web.HbWebContainerConfig
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.HbWebResourceLoader
import com.cytavel.hb.web.WebContainerConsts
import com.cytavel.hb.web.log.RealmLogger
import com.cytavel.hb.web.offline.cache.impl.WebViewMemoryCacheHolder
import com.cytavel.hb.web.offline.core.OfflineContext
import com.cytavel.hb.web.offline.core.OfflineUtils
import com.cytavel.hb.web.offline.core.WebOfflineController
import com.cytavel.hb.web.offline.core.WebOfflineVersionManager
import com.cytavel.hb.web.offline.entity.HbBizVersion
import com.cytavel.hb.web.offline.entity.LocalPackageItem
import com.cytavel.hb.web.offline.entity.PkgInfoRequest
import com.cytavel.hb.web.offline.entity.PkgVersionInfo
import com.cytavel.hb.web.offline.entity.RemotePkgRequestV3
import com.cytavel.hb.web.offline.loader.HbWebResourceLoaderImpl
import com.cytavel.hb.web.offline.pkg.WebOfflinePackageManager
import com.cytavel.hb.web.util.RealmDebugTool
import com.cytavel.hb.web.util.SpHelper
import com.cytavel.hb.web.util.WithoutInitValueMutableLiveData
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * Implements HbWebOfflineModule by keeping one WebOfflineController per business name in
 * controllers, plus one install-status LiveData per business that callers observe. The constructor
 * decides whether offline support is on and, if so, installs the merged local and saved package
 * versions through WebContainerConsts.exec. Later, installBizVersion swaps in a controller for a
 * new version, setBizVersion drops one, and checkPkgUpdate asks the server for new packages.
 */
internal class WebOfflineModuleImpl(
    application: Application,
    config: HbWebContainerConfig
) : HbWebOfflineModule {

    /**
     * Held as a nullable copy of the constructor argument; the methods below null-check it and
     * return early, or report SDK_NOT_INIT, when it is null.
     */
    private var config: HbWebContainerConfig? = config

    /**
     * Only installBizVersion and setBizVersion take this lock, so those two exclude each other;
     * installBiz writes to controllers without it.
     */
    private val lock = Any()

    /**
     * Each map or LiveData is wrapped in lazy and read through the delegated properties below, so
     * it is created on first access only.
     */
    private val bizInstallNotifies =
        lazy {
            ConcurrentHashMap<String, MutableLiveData<HbBizInstallStatus>>()
        }

    private val bizReleaseNotify =
        lazy {
            WithoutInitValueMutableLiveData<String>()
        }
    private val containerMaps =
        lazy {
            ConcurrentHashMap<String, WebOfflineController>()
        }

    private val methodReleaseNotify: WithoutInitValueMutableLiveData<String> by bizReleaseNotify
    private val controllers: ConcurrentHashMap<String, WebOfflineController> by containerMaps
    private val installNotifyMap: ConcurrentHashMap<String, MutableLiveData<HbBizInstallStatus>> by bizInstallNotifies

    // 离线功能开关
    // - debug 模式下读取本地调试开关（默认开启）
    // - 否则取离线配置中的开关
    private val offlineEnabled: Boolean

    private val resourceLoader: HbWebResourceLoader?

    init {
        // In debug builds the switch comes from a local preference, which defaults to true when it
        // was never written.
        offlineEnabled = if (config.isDebug) {
            application.getSharedPreferences("oho_realm_debug", Context.MODE_PRIVATE)
                .getBoolean("offlineEnable", true)
        } else {
            config.offlineConfig.enableOffline
        }
        RealmLogger.i("OfflineModule", "离线功能: $offlineEnabled")

        // When offline support is off, resourceLoader stays null, getWebResourceLoader returns
        // EmptyWebSourceLoaderImpl instead, and no package is installed at startup.
        if (offlineEnabled) {
            resourceLoader = HbWebResourceLoaderImpl(config.offlineConfig)
            // 初始化离线包
            WebContainerConsts.exec {
                // Handed to WebContainerConsts.exec instead of being run inline, so the package
                // scan and installs are not part of the constructor call.
                initOfflinePackages(application, config)
            }
        } else {
            resourceLoader = null
        }
    }

    private fun initOfflinePackages(
        application: Application,
        config: HbWebContainerConfig
    ) {
        // Both managers are initialized before the local packages and saved versions are read,
        // because the reads below go through them.
        WebOfflinePackageManager.init(application)

        WebOfflineVersionManager.init(SpHelper(application))

        val localPackageMap = OfflineUtils.getLocalPackages(application)
        val pkgVersions = WebOfflineVersionManager.getPkgVersions()

        // For example, with local packages {a, c} and saved versions [a, b], the result holds a
        // (whichever side wins the comparison), then b, then c.
        val combinePkgs = mergePkgVersions(localPackageMap, pkgVersions)

        combinePkgs.forEach {
            installBiz(application, config.offlineConfig, it.value)
        }
    }

    private fun installBiz(
        context: Context,
        config: HbWebOfflineConfig,
        pkgVersionInfo: PkgVersionInfo
    ) {
        val bizName = pkgVersionInfo.bizNameStr
        // 如果已经有容器了，那么就不再处理了
        if (controllers.containsKey(bizName)) {
            return
        }

        // 动态配置中禁用了该业务时不加载
        val dynamicConfig = HbWebContainerManager.instance.getDynamicConfig()
        // A null dynamic config means that no business is disabled.
        if (dynamicConfig != null && !dynamicConfig.isBizEnabled(bizName)) {
            RealmLogger.i("installBiz", "${bizName}在配置中被禁用了, 不加载该离线包。")
            return
        }

        val installCallback: (WebOfflineController) -> Unit = {
            postInstallStatus(bizName, HbBizInstallStatus.BIZ_INSTALL_COMPLETED)
        }

        // INSTALLING is marked before the controller exists, and the controller's callback later
        // posts COMPLETED for the same business.
        markInstalling(bizName)
        controllers[bizName] =
            WebOfflineController(
                OfflineContext(
                    context,
                    config
                ),
                pkgVersionInfo,
                installCallback
            )

        // Cleanup for this business is scheduled 2000 ms after its controller is registered.
        scheduleCleanupBiz(context, bizName)
    }

    private fun scheduleCleanupBiz(
        context: Context,
        bizName: String
    ) {
        // 延迟 2s 进行
        WebContainerConsts.execDelay(2_000) {
            WebOfflinePackageManager.cleanupBiz(context, bizName)
        }
    }

    /**
     * Returns null for a business that was never installed or has been removed by setBizVersion or
     * clearCache.
     */
    fun getController(biz: String): WebOfflineController? {
        return controllers[biz]
    }

    /**
     * Outside debug mode the result is always empty; in debug mode each Triple holds uniqueId,
     * version and resourcePath, in that order.
     */
    override fun getBizInfoMap(): HashMap<String, Triple<String, String, String>> {
        val bizInfoMap = HashMap<String, Triple<String, String, String>>()
        if (!HbWebContainerManager.instance.isDebug()) {
            return bizInfoMap
        }
        controllers.forEach {
            bizInfoMap[it.key] = Triple(it.value.uniqueId, it.value.version, it.value.resourcePath)
        }
        return bizInfoMap
    }

    override fun getInstalledVersion(): Int {
        return WebViewMemoryCacheHolder.installedVersion
    }

    override fun isEnable(): Boolean {
        return offlineEnabled
    }

    override fun getPendingCount(): Int {
        return WebViewMemoryCacheHolder.pendingCount
    }

    override fun clearCache() {
        if (!HbWebContainerManager.instance.isDebug()) {
            return
        }
        // Each controller is destroyed and then removed through the iterator, so the map is
        // emptied while it is being walked; the saved versions are cleared afterwards.
        controllers.let {
            val iter = it.iterator()
            while (iter.hasNext()) {
                iter.next().value.destroy()
                iter.remove()
            }
        }

        WebOfflineVersionManager.clear()
    }

    override fun checkUpdate() {
        // Runs the remote check with a null business name and a callback that does nothing.
        HbWebContainerManager.checkRemotePackage(null) {}
    }

    override fun refresh() {
        WebViewMemoryCacheHolder.refresh()
    }

    override fun getBizInstallStatus(biz: String): HbBizInstallStatus {
        if (!offlineEnabled) {
            return HbBizInstallStatus.SDK_NOT_SUPPORT_OFFLINE
        }
        // A business with no LiveData yet, or one whose LiveData holds no value yet, reads as
        // BIZ_NOT_EXIST.
        return installNotifyMap[biz]?.value ?: HbBizInstallStatus.BIZ_NOT_EXIST
    }

    override fun getBizVersion(bizName: String): String? {
        return getController(bizName)?.version
    }

    override fun getBizResourceLoader(biz: String): HbWebResourceLoader? {
        return getController(biz)?.resourceLoader
    }

    override fun observeStatusMessage(
        owner: LifecycleOwner,
        observer: Observer<String>
    ) {
        // Observers receive the business name each time setBizVersion removes a package.
        methodReleaseNotify.observe(owner, observer)
    }

    @WorkerThread
    override fun installBizVersion(
        context: Context,
        notifyUiReload: Boolean,
        bizVersion: HbBizVersion
    ) {
        // Unlike installBiz, this path skips the existing-controller check and the dynamic-config
        // check.
        synchronized(lock) {
            try {
                val bizName = bizVersion.bizName
                val offlineConfig = this.config?.offlineConfig
                // With a null config, nothing is built and no status is posted.
                if (offlineConfig != null) {
                    postInstallStatus(bizName, HbBizInstallStatus.BIZ_INSTALL_ING)
                    WebOfflineController(
                        OfflineContext(
                            context,
                            offlineConfig
                        ),
                        bizVersion
                    ) {
                        // put returns the old controller, which is destroyed unless it is the same
                        // instance that was just stored.
                        val previous = controllers.put(bizName, it)
                        if (previous != null && previous !== it) {
                            previous.destroy()
                        }
                        RealmLogger.log("refreshPkg", "notifyUiReload: $notifyUiReload")
                        // FORCE_RELOAD is posted before COMPLETED through the same main handler,
                        // so both run in that order and observers are left holding COMPLETED.
                        if (notifyUiReload) {
                            postInstallStatus(bizName, HbBizInstallStatus.BIZ_FORCE_RELOAD)
                        }
                        postInstallStatus(bizName, HbBizInstallStatus.BIZ_INSTALL_COMPLETED)
                    }
                }
            } catch (e: Exception) {
                // Any exception thrown inside this block is printed and not rethrown, so the
                // caller gets no failure signal.
                e.printStackTrace()
            }
        }
    }

    /**
     * Only ever removes a package, which happens when version is null or equals the current
     * controller's version. For example, with a controller at "1.2.0", the value "1.2.0" removes
     * it and "1.3.0" changes nothing. With no controller and a null version, the cache and the
     * saved version are still cleared and the name is still posted.
     */
    override fun setBizVersion(biz: String, version: String?) {
        synchronized(lock) {
            val oldVersion = controllers[biz]?.version
            if (version == null || TextUtils.equals(oldVersion, version)) {
                RealmLogger.log("删除离线包", "$biz: $version")
                controllers.remove(biz)?.destroy()
                // 同时移除缓存
                WebViewMemoryCacheHolder.remove(biz, version ?: "")
                // The saved entry is overwritten with empty fields rather than deleted.
                WebOfflineVersionManager.saveBizVersion(biz, "", "", "", "")
                // postValue is used so this can run off the main thread.
                methodReleaseNotify.postValue(biz)
            }
        }
    }

    /**
     * 本地包版本比线上版本高时取本地包，否则取线上版本；只在本地存在的包也一并加入
     */
    private fun mergePkgVersions(
        localPackageItems: Map<String, LocalPackageItem>?,
        pkgVersions: List<HbBizVersion>
    ): Map<String, PkgVersionInfo> {
        // LinkedHashMap keeps saved-version order first and local-only packages after them, and
        // this order is the install order in initOfflinePackages.
        val pkgVersionInfos = LinkedHashMap<String, PkgVersionInfo>()
        if (localPackageItems.isNullOrEmpty()) {
            // With no local packages, every saved version is taken as it is.
            for (pkg in pkgVersions) {
                pkgVersionInfos[pkg.bizName] = pkg
            }
            return pkgVersionInfos
        }
        for (pkg in pkgVersions) {
            val assetPkg = localPackageItems[pkg.bizName]
            if (assetPkg != null) {
                val selectedInfo =
                    if (OfflineUtils.compareVersion(assetPkg.version, pkg.version) > 0) assetPkg else pkg
                pkgVersionInfos[pkg.bizName] = selectedInfo
            } else {
                pkgVersionInfos[pkg.bizName] = pkg
            }
        }
        // Packages that exist only locally are added after all saved ones.
        for ((key, value) in localPackageItems) {
            if (!pkgVersionInfos.containsKey(key)) {
                pkgVersionInfos[key] = value
            }
        }
        return pkgVersionInfos
    }

    override fun getWebResourceLoader(): HbWebResourceLoader {
        // Never returns null, so callers need no null check.
        return resourceLoader ?: EmptyWebSourceLoaderImpl
    }

    override fun getBizLoaders(): Map<String, UniqueBizLoader> {
        val map = HashMap<String, UniqueBizLoader>()
        controllers.forEach {
            val biz = it.key
            val loader = it.value.resourceLoader
            // Controllers that have no resource loader are left out of the result.
            if (loader != null) {
                map[biz] = UniqueBizLoader(
                    it.value.version,
                    it.value.uniqueId,
                    it.value.resourcePath,
                    loader
                )
            }
        }
        return map
    }

    override fun observeBizStatus(
        biz: String,
        owner: LifecycleOwner,
        observer: Observer<HbBizInstallStatus?>
    ) {
        // The checks run in this order: no config gives SDK_NOT_INIT, then offline off gives
        // SDK_NOT_SUPPORT_OFFLINE; in both cases the observer is called directly and not
        // registered.
        if (config == null) {
            observer.onChanged(HbBizInstallStatus.SDK_NOT_INIT)
            return
        }
        if (!offlineEnabled) {
            observer.onChanged(HbBizInstallStatus.SDK_NOT_SUPPORT_OFFLINE)
            return
        }
        if (installNotifyMap[biz] == null) {
            // A new LiveData gets BIZ_NOT_EXIST through postValue, so observers see it
            // asynchronously; an existing one, for example one created by markInstalling, keeps
            // its value.
            installNotifyMap[biz] = MutableLiveData<HbBizInstallStatus>()
                .apply {
                    postValue(HbBizInstallStatus.BIZ_NOT_EXIST)
                }
        }
        installNotifyMap[biz]?.observe(owner, observer)
    }

    private fun markInstalling(bizName: String) {
        // putIfAbsent returns null when it inserted the new LiveData, so the final get fetches
        // that instance; if another thread inserted one first, that one is returned instead.
        val liveData = installNotifyMap[bizName]
            ?: installNotifyMap.putIfAbsent(bizName, MutableLiveData<HbBizInstallStatus>())
            ?: installNotifyMap[bizName]
        liveData?.postValue(HbBizInstallStatus.BIZ_INSTALL_ING)
    }

    private fun postInstallStatus(bizName: String, status: HbBizInstallStatus) {
        WebContainerConsts.mainHandler.post {
            // Runs on the main handler; if no LiveData exists for the business, because nothing
            // observed it or marked it installing, the status is dropped.
            installNotifyMap[bizName]?.value = status
        }
    }

    fun checkPkgUpdate(
        context: Context,
        curBizName: String?,
        deviceId: String?,
        nextAction: (Boolean) -> Unit
    ) {
        // Each early exit calls nextAction(false) on the caller's thread; otherwise nextAction is
        // handed on to requestRemotePackages.
        if (config == null || !offlineEnabled) {
            nextAction(false)
            return
        }
        // Debug builds take the URL from RealmDebugTool, while other builds use the provider's
        // checkUrl.
        val checkUrl = if (HbWebContainerManager.instance.isDebug()) {
            RealmDebugTool.resolveDebugUrl(context, config?.infoProvider)
        } else {
            config?.infoProvider?.checkUrl
        }
        if (checkUrl.isNullOrEmpty()) {
            nextAction(false)
            return
        }
        val env = config?.infoProvider?.env
        val appId = config?.infoProvider?.appId
        if (env == null || appId == null) {
            nextAction(false)
            return
        }
        WebContainerConsts.exec {
            val userGuid = config?.infoProvider?.userGuid
            val cityCode = config?.infoProvider?.cityCode
            val appVersion = OfflineUtils.getAppVersion(context) ?: ""
            // 只上报当前环境下已有的离线包版本
            val pkgInfoRequests = ArrayList<PkgInfoRequest>()
            // Only cached versions whose realEnv matches the configured env are reported; a null
            // cache sends an empty list.
            WebOfflineVersionManager.getCachedVersions()?.forEach { version ->
                if (version.realEnv() == env) {
                    pkgInfoRequests.add(PkgInfoRequest(version.bizName, version.version))
                }
            }
            val request = RemotePkgRequestV3(
                appId,
                appVersion,
                pkgInfoRequests,
                env,
                userGuid,
                cityCode,
                deviceId
            )
            WebOfflinePackageManager.requestRemotePackages(
                context,
                curBizName,
                checkUrl,
                request,
                config?.infoProvider?.extra,
                nextAction
            )
        }
    }
}
