/*
 * Shows a half-screen login popup and falls back to the full-screen login page whenever no popup
 * can be built. init starts a tracking session, records the launch source, reads LoginParams and
 * the optional customization result from the intent, then calls showLoginPopup.
 * createQuickLoginPopup prefers a popup for the saved current account and otherwise builds a
 * quick-login popup from the cached phone and the detected platform. When neither applies, or
 * building or showing throws, tracking is reset, LoginPopupHelper opens the full-screen page and
 * this activity finishes.
 */
package com.cytavel.userbundle.business.login.loginpopup

import android.text.TextUtils
import com.google.gson.Gson
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.account.switchaccount.utils.LoginInfoListSave
import com.cytavel.userbundle.business.login.customization.LoginCustomizationResult
import com.cytavel.userbundle.business.login.hiubt.UserHiUbtManager
import com.cytavel.userbundle.business.login.loginpopup.allogin.AlLoginPopup
import com.cytavel.userbundle.business.login.loginpopup.quicklogin.QuickLoginPopup
import com.cytavel.userbundle.business.login.loginpopup.weChat.WeChatLoginPopup
import com.cytavel.userbundle.ubt.login.LoginFullChainTrackHelper
import com.cytavel.userbundle.ubt.login.LoginTrackSession

/**
 * 唤醒半屏登录页
 */
class LoginPopupActivity : BaseActivity() {

    /**
     * Set in init before any popup is built; createQuickLoginPopup later writes platformType and
     * phone into it.
     */
    lateinit var loginParams: LoginParams

    /**
     * Null when the extra is absent, is of another type, or fails to deserialize.
     */
    var loginCustomizationResult: LoginCustomizationResult? = null

    override fun init() {
        super.init()
        LoginTrackSession.startSession()

        val loginParamsString = intent.getStringExtra("loginParams")
        val extendValue = intent.getStringExtra("extendValue")
        // Tracking source: extendValue when present, else the raw loginParams JSON, else an empty
        // string.
        val source = if (extendValue != null) extendValue else (loginParamsString ?: "")
        UserHiUbtManager.updateSource(source, intent.data?.getQueryParameter("source"))

        loginParams = parseLoginParams(loginParamsString)
        loginCustomizationResult = try {
            intent.getSerializableExtra("userLiteLoginCustomizationResult") as? LoginCustomizationResult
        } catch (e: Exception) {
            null
        }

        showLoginPopup()
    }

    /**
     * Never throws and never returns null: a null, blank, JSON-null or malformed string each
     * yields a default LoginParams.
     */
    fun parseLoginParams(json: String?): LoginParams {
        return try {
            when {
                json == null || json.isBlank() -> LoginParams()
                else -> Gson().fromJson(json, LoginParams::class.java) ?: LoginParams()
            }
        } catch (e: Exception) {
            LoginParams()
        }
    }

    fun showLoginPopup() {
        try {
            val loginPopup = createQuickLoginPopup()
            if (loginPopup == null) {
                // Tracking is reset before handing over to the full-screen page, and the activity
                // finishes so it is not left behind.
                UserHiUbtManager.reset()
                //补偿逻辑，跳转全屏登录页
                LoginPopupHelper.start(this, loginParams, loginCustomizationResult)
                finish()
            } else {
                loginPopup.show()
            }
        } catch (e: Exception) {
            // Same fallback when creating or showing the popup throws.
            UserHiUbtManager.reset()
            //补偿逻辑，跳转全屏登录页
            LoginPopupHelper.start(this, loginParams, loginCustomizationResult)
            finish()
        }
    }

    /**
     * 创建登录弹框
     */
    fun createQuickLoginPopup(): LoginBasePopup? {
        val loginInfoPopup = createLoginInfoPopup()
        //优先展示有登录信息的弹框，否则展示一键登录弹框
        if (loginInfoPopup != null) {
            return loginInfoPopup
        }

        // The quick-login popup needs both a detected platform and a cached phone; for example, a
        // platform found with an empty phone returns null and triggers the full-screen fallback.
        val quickLoginPlatform = MobTechAuthUtil.getQuickLoginPlatformSdkType(this)

        val mobilePhone = SPHandle.getInstance(this, "sp_user_login_quick_login")
            .getString("user_login_quick_login_phone")
        val operatorType = MobTechAuthUtil.getQuickLoginPlatformOperatorType(this)
        // Tracked before the check, so the prefetched phone and operator are recorded even when no
        // popup is shown.
        LoginFullChainTrackHelper.trackMobilePrePhone(this, mobilePhone, operatorType)
        return if (quickLoginPlatform != null && !TextUtils.isEmpty(mobilePhone)) {
            // Stored on the shared loginParams, which the popup then receives.
            loginParams.platformType = quickLoginPlatform
            loginParams.phone = mobilePhone
            QuickLoginPopup(this, loginParams, loginCustomizationResult)
        } else {
            null
        }
    }

    /**
     * 创建登录信息弹框
     */
    fun createLoginInfoPopup(): LoginBasePopup? {
        // Returns null when there is no current account, either part is missing, loginType is 0,
        // the phone is empty, or loginType is neither 2 nor 4. For example, loginType 3 returns
        // null, so createQuickLoginPopup moves on to quick login.
        val account =
            LoginInfoListSave.getCurrentAccountInfo(this) ?: return null

        val loginInfo = account.loginInfo
        val mineInfo = account.mineInfo
        if (loginInfo == null || mineInfo == null) return null
        if (loginInfo.loginType == 0 || TextUtils.isEmpty(mineInfo.mobilePhone)) {
            return null
        }
        var loginPopup: LoginBasePopup? = null
        when (loginInfo.loginType) {
            2 -> {
                loginPopup =
                    AlLoginPopup(
                        this,
                        loginParams,
                        loginCustomizationResult
                    )
            }

            4 -> {
                loginPopup =
                    WeChatLoginPopup(
                        this,
                        loginParams,
                        loginCustomizationResult
                    )
            }
        }
        return loginPopup
    }

    /**
     * The popup host leaves the status bar untinted.
     */
    override fun isTintStatusBar(): Boolean {
        return false
    }

    override fun getContentView(): Int {
        return R.layout.activity_login_popup
    }
}
