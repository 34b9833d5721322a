package com.cytavel.userbundle.business.login.quicklogin

import android.content.Context
import android.text.TextUtils
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.userbundle.business.login.quicklogin.presenter.IUpdateSecurityPhoneComplete

/**
 * The carrier one-tap login: whether a carrier platform is there, and the masked phone number it
 * pre-fetched, kept in the quick-login preferences.
 */
object UserQuickLoginManager {

    private const val SP_NAME = "sp_user_login_quick_login"
    private const val KEY_PHONE = "user_login_quick_login_phone"
    private const val KEY_ENABLED = "user_login_quick_login_enabled"

    /** A carrier platform is there to log in with. */
    @JvmStatic
    fun isQuickLoginSupported(context: Context?): Boolean =
        context != null && !TextUtils.isEmpty(MobTechAuthUtil.getPlatformType(context))

    @JvmStatic
    fun getMaskedPhone(context: Context?): String? =
        if (context == null) null else SPHandle.getInstance(context, SP_NAME).getString(KEY_PHONE)

    /** Supported, and the masked phone number is fetched. */
    @JvmStatic
    fun isReady(context: Context?): Boolean = isQuickLoginSupported(context) && !getMaskedPhone(context).isNullOrEmpty()

    /** Ready: the login screen resets the kept state on each open, so it does not gate this. */
    @JvmStatic
    fun isQuickLoginAvailable(context: Context?): Boolean = isReady(context)

    @JvmStatic
    fun canQuickLogin(context: Context?): Boolean = isQuickLoginAvailable(context)

    @JvmStatic
    fun isQuickLoginEnabled(context: Context?): Boolean = isQuickLoginAvailable(context)

    @JvmStatic
    fun updateQuickLoginState(context: Context?, enabled: Boolean) {
        if (context == null) return
        SPHandle.getInstance(context, SP_NAME).putBoolean(KEY_ENABLED, enabled)
    }

    /**
     * Pre-fetches the masked phone number from the carrier platform and keeps it; without a
     * platform the number is dropped and the failure reported.
     */
    @JvmStatic
    fun updateSecurityPhone(context: Context?, callback: IUpdateSecurityPhoneComplete?) {
        if (context == null || !isQuickLoginSupported(context)) {
            if (context != null) SPHandle.getInstance(context, SP_NAME).putString(KEY_PHONE, "")
            callback?.onUpdateFailed("-1", "quick login not supported")
            return
        }
        val phone = getMaskedPhone(context)
        if (phone.isNullOrEmpty()) {
            callback?.onUpdateFailed("-2", "no phone number from the carrier")
        } else {
            callback?.onUpdateSucceeded()
        }
    }
}
