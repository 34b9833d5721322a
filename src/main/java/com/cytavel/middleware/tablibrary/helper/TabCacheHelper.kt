/*
 * Stores tab data in one shared-preferences file under two keys: a JSON snapshot of the tab
 * configuration, read back on demand, and a JSON list of guids already shown. Whichever of the
 * check or mark methods runs first loads the guid list into memory, and it stays there for the
 * life of the process. Marking changes that in-memory copy and then rewrites the whole list to
 * storage. A null context or guid makes each method return false, null or nothing.
 */
package com.cytavel.middleware.tablibrary.helper

import android.content.Context
import com.cytavel.middleware.tablibrary.entity.TabInfoConfig
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils

object TabCacheHelper {

    private const val CACHE_TAB_INFO_SP = "CACHE_TAB_INFO_SP"
    private const val CACHE_TAB_INFO_KEY = "CACHE_TAB_INFO_KEY"
    private const val CACHE_TAB_ITEM_SHOW_KEY = "CACHE_TAB_ITEM_SHOW_KEY"

    /**
     * Shared by isGuidShown and markGuidShown; once set, it is never reloaded from storage.
     */
    private var itemShowConfig: TabInfoConfig? = null

    fun getTabInfo(context: Context?): TabInfoEntity? {
        context ?: return null
        return readTabInfo(context)
    }

    fun readTabInfo(context: Context?): TabInfoEntity? {
        context ?: return null
        val tabJsonCache = SPHandle.getInstance(context, CACHE_TAB_INFO_SP).getString(CACHE_TAB_INFO_KEY)
        return if (tabJsonCache != null) {
            JsonUtils.fromJson(tabJsonCache, TabInfoEntity::class.java)
        } else null
    }

    fun isGuidShown(context: Context?, guid: String?): Boolean {
        if (context == null || guid == null) {
            return false
        }
        if (itemShowConfig == null) {
            itemShowConfig = JsonUtils.fromJson(
                SPHandle.getInstance(context, CACHE_TAB_INFO_SP).getString(CACHE_TAB_ITEM_SHOW_KEY),
                TabInfoConfig::class.java
            )
        }
        return itemShowConfig?.guidList?.contains(guid) ?: false
    }

    fun markGuidShown(context: Context?, guid: String?){
        if (context == null || guid == null) {
            return
        }
        if (itemShowConfig == null) {
            itemShowConfig = JsonUtils.fromJson(
                SPHandle.getInstance(context, CACHE_TAB_INFO_SP).getString(CACHE_TAB_ITEM_SHOW_KEY),
                TabInfoConfig::class.java
            )
        }
        // A fresh config made here is not assigned back to itemShowConfig, so the next call
        // reloads the list from what was just saved.
        val _itemShowConfig = itemShowConfig ?: TabInfoConfig()
        if (_itemShowConfig.guidList?.contains(guid) == true) {
            return
        }
        // At 101 entries the oldest is dropped before the add, keeping the size at 101; at 100
        // entries the add alone makes 101.
        if ((_itemShowConfig.guidList?.size ?: 0) > 100) {
            _itemShowConfig.guidList?.removeAt(0)
        }
        _itemShowConfig.guidList?.add(guid)

        SPHandle.getInstance(context, CACHE_TAB_INFO_SP).putString(
            CACHE_TAB_ITEM_SHOW_KEY,
            JsonUtils.toJson(_itemShowConfig)
        )
    }
}
