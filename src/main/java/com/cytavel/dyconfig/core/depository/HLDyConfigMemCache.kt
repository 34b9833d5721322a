package com.cytavel.dyconfig.core.depository

import android.content.Context
import com.cytavel.dyconfig.bean.DyConfigBean
import com.cytavel.dyconfig.ext.SplitKeyType
import java.util.concurrent.ConcurrentHashMap

/** The configs in memory: business code -> item key -> config. */
class HLDyConfigMemCache(private val appContext: Context) {
    private val data = ConcurrentHashMap<String, ConcurrentHashMap<String, DyConfigBean>>()

    fun updateData(newData: ConcurrentHashMap<String, ConcurrentHashMap<String, DyConfigBean>>) {
        newData.forEach { (bizCode, items) -> data.getOrPut(bizCode) { ConcurrentHashMap() }.putAll(items) }
    }

    /** Forgets the configs split by [type], and gives what is left. */
    fun removeBySplitKeyType(type: SplitKeyType): ConcurrentHashMap<String, ConcurrentHashMap<String, DyConfigBean>> {
        data.values.forEach { items -> items.entries.removeIf { it.value.splitKeyType == type.code } }
        return data
    }

    fun getConfig(bizCode: String, itemKey: String): DyConfigBean? = data[bizCode]?.get(itemKey)

    fun getAllData(): ConcurrentHashMap<String, ConcurrentHashMap<String, DyConfigBean>> = data

    fun putConfig(bizCode: String, itemKey: String, config: DyConfigBean) {
        data.getOrPut(bizCode) { ConcurrentHashMap() }[itemKey] = config
    }
}
