package com.cytavel.networking.crypto.utils

import android.content.Context

/**
 * What the dynamic crypto keeps on the device: the session secret, its id and expiry, and the
 * hash of the device fingerprint it was issued for.
 */
class Prefs(context: Context) {
    private val sp = context.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    var secret: String?
        get() = sp.getString("$PREFIX:secret", null)
        set(value) = sp.edit().putString("$PREFIX:secret", value).apply()

    var secretId: String?
        get() = sp.getString("$PREFIX:secret_id", null)
        set(value) = sp.edit().putString("$PREFIX:secret_id", value).apply()

    var expireTime: Long
        get() = sp.getLong("$PREFIX:expire_time", 0L)
        set(value) = sp.edit().putLong("$PREFIX:expire_time", value).apply()

    var fingerprintHash: String?
        get() = sp.getString("$PREFIX:fingerprint_hash", null)
        set(value) = sp.edit().putString("$PREFIX:fingerprint_hash", value).apply()

    fun clear() {
        sp.edit().clear().apply()
    }

    companion object {
        const val NAME = "network_prefs"
        const val PREFIX = "com.cytavel.networking"
    }
}
