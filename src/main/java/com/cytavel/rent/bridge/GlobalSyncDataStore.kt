/*
 * Wraps one private SharedPreferences file for string storage, created once from the application
 * context and shared by all callers. It can be set up early with init, or lazily by passing a
 * context to putString or getString. A call with no context before any initialization throws
 * IllegalStateException. Writes use apply, so they reach disk asynchronously.
 */
package com.cytavel.rent.bridge

import android.content.Context
import android.content.SharedPreferences

// Simple local storage tool: based on SharedPreferences
object GlobalSyncDataStore {
  private const val PREF_NAME = "global_sync_data_store"
  /**
   * Marked volatile so that a thread that sees a non-null value also sees the fully created
   * preferences in the double-checked init.
   */
  @Volatile private var sharedPreferences: SharedPreferences? = null

  /**
   * Initialize storage
   */
  fun init(context: Context) {
    // The outer check avoids taking the lock once the field is set, and the inner check stops two
    // racing threads from both assigning it.
    if (sharedPreferences == null) {
      synchronized(this) {
        if (sharedPreferences == null) {
          sharedPreferences =
              context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        }
      }
    }
  }

  /**
   * Get storage instance
   */
  private fun getPrefs(context: Context? = null): SharedPreferences {
    sharedPreferences?.let {
      return it
    }
    if (context == null) {
      throw IllegalStateException(
          "GlobalSyncDataStore not initialized. Call init(context) first or pass context parameter.")
    }
    init(context)
    // Non-null here because init has just assigned it, either in this call or in another thread.
    return sharedPreferences!!
  }

  /**
   * Store string data
   */
  fun putString(storageKey: String, value: String, context: Context? = null) {
    getPrefs(context).edit().putString(storageKey, value).apply()
  }

  /**
   * Get string data
   */
  fun getString(storageKey: String, context: Context? = null): String? {
    // Returns null when the key was never stored.
    return getPrefs(context).getString(storageKey, null)
  }
}
