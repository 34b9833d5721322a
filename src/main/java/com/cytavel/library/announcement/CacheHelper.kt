/*
 * Caches announcement lists per scene as JSON strings in an SPHandle store; saveAnnouncements and
 * loadAnnouncements share buildKey, so scene 3 uses the key key_announcement_cache#3.
 */
package com.cytavel.library.announcement

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.library.announcement.model.AnnouncementModel
import com.cytavel.publicbundle.sp.SPHandle

/**
 * 缓存公告
 */
internal class CacheHelper(context: Context) {

    private val spHandle = SPHandle.newInstance(context, "sp_announcement_network_cache")

    /**
     *  获取缓存公告的key
     */
    fun buildKey(scene: Int) = "key_announcement_cache#$scene"

    /**
     *  从缓存加载缓存公告数据
     */
    fun loadAnnouncements(scene: Int): List<AnnouncementModel>? {
        val key = buildKey(scene)
        return readList(key, AnnouncementModel::class.java)
    }

    /**
     *  数据类型的解析
     *
     * @param key key
     * @param clazz 实体
     *
     * @return 若是解析数据，返回集合类型
     */
    private fun <T> readList(key: String, clazz: Class<T>): List<T>? {
        val itemJsonStr = spHandle.getString(key)
        // When nothing is stored yet this returns null, the same as a parse failure.
        if (itemJsonStr.isNullOrEmpty()) {
            return null
        }
        return try {
            // getParameterized builds the List<clazz> type so Gson creates model objects rather
            // than generic maps.
            Gson().fromJson<List<T>>(itemJsonStr, TypeToken.getParameterized(List::class.java, clazz).type)
        } catch (e: Exception) {
            HiLogger.e(e.message)
            null
        }
    }

    private fun saveJson(key: String, obj: Any?) {
        // A null object is not saved, and serialization errors are silently ignored.
        obj?.apply {
            try {
                spHandle.putString(key, Gson().toJson(this))
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * 将公告信息保存到缓存
     *
     * @param announcements 公告信息
     */
    fun saveAnnouncements(scene: Int, announcements: List<AnnouncementModel>?) {
        // A null or empty list is not written, so the previous cache for the scene is kept.
        if (announcements.isNullOrEmpty()) {
            return
        }
        saveJson(buildKey(scene), announcements)
    }
}
