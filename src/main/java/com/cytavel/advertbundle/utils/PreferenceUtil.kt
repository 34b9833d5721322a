package com.cytavel.advertbundle.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.cytavel.advertbundle.Advert
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * The advert bundle's own preferences: cached position answers, stored as serialized objects.
 */
object PreferenceUtil {
    private const val NAME = "advert_preference"

    private val preferences: SharedPreferences
        get() = Advert.application.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun containKey(key: String): Boolean = preferences.contains(key)

    @JvmStatic
    fun putSerializeObject(key: String, value: Serializable?) {
        if (value == null) {
            preferences.edit().remove(key).apply()
            return
        }
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(value) }
        preferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply()
    }

    /**
     * Null when the key is missing or its value no longer reads back as an object.
     */
    @JvmStatic
    fun getSerializeObject(key: String): Any? {
        val text = preferences.getString(key, null) ?: return null
        return try {
            ObjectInputStream(ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP))).use { it.readObject() }
        } catch (e: Exception) {
            null
        }
    }
}
