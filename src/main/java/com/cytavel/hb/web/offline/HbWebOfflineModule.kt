/*
 * Declares the offline module contract: a shared resource loader plus per-business loaders,
 * installing and versioning business packages, cache refresh and clearing, and lifecycle-bound
 * observation of each business's install status and of status messages.
 */
package com.cytavel.hb.web.offline

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.cytavel.hb.web.HbWebResourceLoader
import com.cytavel.hb.web.offline.entity.HbBizVersion

interface HbWebOfflineModule {
    fun getWebResourceLoader(): HbWebResourceLoader

    fun getInstalledVersion(): Int

    fun getPendingCount(): Int

    fun installBizVersion(
        context: Context,
        notifyUiReload: Boolean,
        bizVersion: HbBizVersion
    )

    fun getBizVersion(bizName: String): String?

    fun setBizVersion(biz: String, version: String?)

    fun refresh()

    fun clearCache()

    /**
     * 检查更新
     */
    fun checkUpdate()

    fun getBizInfoMap(): HashMap<String, Triple<String, String, String>>

    fun isEnable(): Boolean

    fun getBizLoaders(): Map<String, UniqueBizLoader>?

    fun getBizInstallStatus(biz: String): HbBizInstallStatus

    /**
     * The observer is tied to the owner's lifecycle and receives nullable status values, so it
     * must handle null.
     */
    fun observeBizStatus(
        biz: String,
        owner: LifecycleOwner,
        observer: androidx.lifecycle.Observer<HbBizInstallStatus?>
    )

    fun getBizResourceLoader(biz: String): HbWebResourceLoader?
    fun observeStatusMessage(owner: LifecycleOwner, observer: Observer<String>)
}
