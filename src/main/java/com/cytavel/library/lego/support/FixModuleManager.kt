/*
 * Reorders a page's module list around configured fixed modules. reListModules walks the fixed
 * list in order and matches each entry to the current list by moduleKey. Matched entries sync
 * their update times and, if they are headers, move into the leading block. Unmatched entries are
 * inserted after the previous fixed entry or into the header block. Expired cached entries and
 * placeholders are gathered during the walk and removed only at the end.
 */
package com.cytavel.library.lego.support

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.utils.isSwitchEnabled
import com.cytavel.library.lego.utils.logDebug
import com.cytavel.library.lego.utils.logModuleData

class FixModuleManager {
    companion object {


        /**
         * 判断置顶模块是否已过期
         * @param moduleEntity 模块数据
         * @return true 表示已过期，需要移除缓存；false 表示未过期，使用缓存数据
         */
        private fun isExpired(moduleEntity: ModuleEntity): Boolean {
            // cacheTime is in seconds. With cacheTime 60 and netUpdateTime 100000 ms ago, 100000 >
            // 60000, so the module is expired. A cacheTime of 0 makes any elapsed time count as
            // expired.
            val currentTime = System.currentTimeMillis()
            val cacheTimeMs = moduleEntity.cacheTime * 1000L // 秒转毫秒
            return (currentTime - moduleEntity.netUpdateTime) > cacheTimeMs
        }

        /**
         * Mutates and returns the same currentModules list. It comes back untouched when either
         * list is null or empty, when the switch is off, or when modules is null.
         */
        fun reListModules(
            fixedModuleList: FixedModules?,
            currentModules: MutableList<ModuleEntity>?,
            legoDataSource: LegoDataSource
        ): MutableList<ModuleEntity>? {
            if (currentModules == null || currentModules.isEmpty()) {
                return currentModules
            }

            if (fixedModuleList == null || fixedModuleList.isEmpty()) {
                return currentModules
            }

            if (!isSwitchEnabled("lego_fix_module_enable")) { //控制开关
                return currentModules
            }

            val fixedModules = fixedModuleList.modules ?: return currentModules


            logModuleData("legolego", legoDataSource, "固定模块", fixedModules)
            var fixedCount = 0
            val removedModuleList: MutableList<ModuleEntity> = arrayListOf()

            var existModuleMap = HashMap<String, ModuleEntity>()
            currentModules.forEach {
                // Null keys are stored under an empty string, and a later module with the same key
                // replaces an earlier one.
                existModuleMap[it.moduleKey ?: ""] = it
            }

            var previousModuleKey: String? = null
            fixedModules.forEach {
                val cacheModule = existModuleMap[it.moduleKey]
                it.needCache = true
                if (cacheModule != null) {

                    if (LegoDataSource.NET_DATA_SOURCE == legoDataSource) {
                        // 如果是网络数据，则更新时间
                        val currentTimeMillis = System.currentTimeMillis()
                        it.netUpdateTime = currentTimeMillis
                        cacheModule.netUpdateTime = currentTimeMillis
                        cacheModule.cacheTime = it.cacheTime

                    } else {
                        // 如果是缓存数据
                        if (cacheModule.cacheTime > 0 && cacheModule.netUpdateTime > 0) {
                            // 用缓存模块的更新时间覆盖置顶模块的时间
                            it.netUpdateTime = cacheModule.netUpdateTime
                            // 判断是否过期
                            if (isExpired(cacheModule)) removedModuleList.add(cacheModule)
                        }
                    }

                    if (it.isFixedHeader) {
                        // The index is looked up again rather than taken from the map, because
                        // earlier moves shift positions. Example: for current [A,B,C] with fixed
                        // header C, C moves from index 2 to 0, giving [C,A,B], and fixedCount
                        // becomes 1.
                        val index = currentModules.indexOfFirst { entity -> entity.moduleKey == it.moduleKey }

                        if (index >= 0 && fixedCount != index) {
                            currentModules.add(fixedCount, currentModules.removeAt(index))
                        }

                        fixedCount++
                    }
                } else {
                    // 有缓存时长但未更新或已过期的模块不插入
                    if (it.cacheTime > 0 && (it.netUpdateTime <= 0 || isExpired(it))) {
                        return@forEach
                    }

                    // A non-header goes right after the previous fixed entry's current position,
                    // so with previous C in [C,A,B], X lands at index 1. If that key is not in the
                    // list, the module is not added. With no previous entry, it goes to the front.
                    // Placeholders are added and then queued for removal.
                    if (!it.isFixedHeader) {
                        previousModuleKey?.let { previousKey ->
                            val index = currentModules.indexOfFirst { entity -> entity.moduleKey == previousKey }

                            if (index >= 0) {
                                val insertIndex = index + 1
                                currentModules.add(insertIndex, it)
                                if (it.fixedPlaceholder) {
                                    removedModuleList.add(it)
                                }
                            }
                        } ?: run {
                            currentModules.add(0, it)
                            if (it.fixedPlaceholder) {
                                removedModuleList.add(it)
                            }
                        }
                    } else if (!it.fixedPlaceholder) {
                        // Header placeholders are never inserted. Other headers take the slot
                        // right after the headers already placed.
                        currentModules.add(fixedCount, it)
                        fixedCount++
                    }
                }

                // Entries skipped by return@forEach never become the anchor for the next one.
                previousModuleKey = it.moduleKey
            }

            //待移除的置顶模块，安全移除
            currentModules.removeAll(removedModuleList)
            // 打印重排结果
            logDebug { "重排后模块: $currentModules, 移除模块: $removedModuleList" }
            return currentModules
        }
    }
}
