/*
 * Persists the last carousel index for each scene in a private SharedPreferences file, keyed by
 * the scene number as a string; a scene never saved reads as 0.
 */
package com.cytavel.library.announcement

import android.content.Context
import android.util.Log
import com.cytavel.library.announcement.inter.IAnnounceCache

class AnnounceCacheManager : IAnnounceCache {

    companion object{
        private const val SP_NAME = "hello_sp_announcement"
    }

    override fun getIndex(context: Context, scene: Int): Int {
        val sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        val index = sp.getInt(scene.toString(), 0)
        Log.e("dev", "页面${scene}轮播记录是--->$index")
        return index
    }

    override fun saveIndex(context: Context, scene: Int, index: Int) {
        val sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.putInt(scene.toString(), index)
        // apply changes the in-memory value at once but writes to disk asynchronously.
        edit.apply()
    }
}
