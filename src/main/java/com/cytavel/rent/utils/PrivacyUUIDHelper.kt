/*
 * Provides a per-install identifier kept in private SharedPreferences. getPrivacyUuid returns the
 * stored value when it is not blank. Otherwise it creates a random UUID, saves it and returns it.
 * A null context or any thrown error yields an empty string, which callers must handle.
 */
package com.cytavel.rent.utils

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

internal object PrivacyUUIDHelper {
	
	private const val AGREED_UUID_SP_NAME = "sp_privacy_uuid"
	private const val AGREED_UUID_KEY = "sp_user_privacy_uuid"
	
	fun getPrivacyUuid(context: Context?): String {
		if (context == null) return ""
		return try {
			val cachedUuid = readStoredUuid(context)
			if (cachedUuid.isNotBlank()) {
				return cachedUuid
			}
			
			// A random UUID without its four hyphens has exactly 32 hex characters, so the cap on
			// the next line only guards the length.
			val uuid = UUID.randomUUID().toString().replace("-", "")
			val uuidNotNull = if (uuid.length <= 32) uuid else uuid.substring(0, 32)
			saveUuid(context, uuidNotNull)
			uuidNotNull
		} catch (_: Throwable) {
			""
		}
	}
	
	fun getPrivacyPrefs(context: Context): SharedPreferences {
		return context.getSharedPreferences(AGREED_UUID_SP_NAME, Context.MODE_PRIVATE)
	}
	
	fun readStoredUuid(context: Context?): String {
		if (context == null) return ""
		return getPrivacyPrefs(context).getString(AGREED_UUID_KEY, "") ?: ""
	}
	
	fun saveUuid(context: Context?, uuid: String) {
		if (context == null) return
		// apply makes the value readable from these prefs at once and writes it to disk in the
		// background.
		getPrivacyPrefs(context).edit().putString(AGREED_UUID_KEY, uuid).apply()
	}
}
