package com.cytavel.homepage.attrbution

import android.content.Context
import android.provider.Settings
import com.cytavel.bundlelibrary.util.SysUtils
import com.cytavel.deviceinfo.PrivacyMeta

/**
 * Device ids sent with the attribution reports; the system ones only after privacy consent.
 */
object DeviceUtils {

    fun getDeviceId(context: Context): String = SysUtils.getIdentifier(context) ?: ""

    fun getAndroidId(context: Context): String =
        if (PrivacyMeta.isPrivacyAgreed(context)) {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        } else ""

    /** Apps cannot read the IMEI on current Android, so it is always sent empty. */
    fun getImei(context: Context): String = ""
}
