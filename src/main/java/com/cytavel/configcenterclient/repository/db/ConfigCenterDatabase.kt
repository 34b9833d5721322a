package com.cytavel.configcenterclient.repository.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.cytavel.configcenterclient.abtest.db.TweakCache
import com.cytavel.configcenterclient.abtest.db.TweakCacheDao
import com.cytavel.configcenterclient.core.ConfigItem
import com.cytavel.configcenterclient.core.ModuleItem

@Database(entities = [ConfigItem::class, ModuleItem::class, TweakCache::class], version = 2, exportSchema = false)
abstract class ConfigCenterDatabase : RoomDatabase() {
    abstract fun configItemDao(): ConfigItemDao

    abstract fun moduleItemDao(): ModuleItemDao

    abstract fun tweakCacheDao(): TweakCacheDao
}
