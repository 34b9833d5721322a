package com.cytavel.userbundle.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.AbsoluteSizeSpan
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.FileProvider
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Helpers the user module's screens share: the user's session and login info, page bookkeeping,
 * phone formatting and checks, login failure tracking.
 */
object UserUtils {

    private const val CANCELLATION_URL = "https://m.appcorp.example/AppUserH5/latest/index.html#/cancellation"

    private val openPages = HashMap<String, WeakReference<Activity>>()

    @JvmStatic
    fun getSsid(context: Context?): String {
        if (context == null) return ""
        return SPHandle.getDefault(context).getString("sp_app_ssid") ?: ""
    }

    @JvmStatic
    fun isLogin(): Boolean = !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getUserToken())

    @JvmStatic
    fun isLoginSuccess(loginInfo: LoginInfo?): Boolean = loginInfo != null && !TextUtils.isEmpty(loginInfo.token)

    @JvmStatic
    fun needZmFreeCheck(loginInfo: LoginInfo?): Boolean = loginInfo != null && !TextUtils.isEmpty(loginInfo.zmxyFreeResult)

    /** Keeps the login info as the last successful login. */
    @JvmStatic
    fun saveLoginInfo(context: Context, loginInfo: LoginInfo?) {
        if (loginInfo == null) return
        SPHandle.getInstance(context, "sp_user_login_success_userinfo")
            .putString("user_login_success_userinfo", JsonUtils.toJson(loginInfo))
    }

    /** Writes the user's mobile and login info to the user store. */
    @JvmStatic
    fun updateUserInfo(context: Context?, loginInfo: LoginInfo?) {
        if (loginInfo == null) return
        DBAccessor.getInstance().getUserAccessor().saveMobile(loginInfo.mobile)
        DBAccessor.getInstance().getUserAccessor().saveLoginInfoJson(JsonUtils.toJson(loginInfo))
    }

    /** The stored login info with the non-empty values of loginInfo put over it. */
    @JvmStatic
    fun mergeLoginInfo(context: Context, loginInfo: LoginInfo?): LoginInfo? {
        val json = SPHandle.getInstance(context, "sp_user_login_success_userinfo").getString("user_login_success_userinfo")
        val stored = if (TextUtils.isEmpty(json)) null else JsonUtils.fromJson(json, LoginInfo::class.java)
        if (stored == null || loginInfo == null) return loginInfo ?: stored
        if (!TextUtils.isEmpty(loginInfo.token)) stored.token = loginInfo.token
        if (!TextUtils.isEmpty(loginInfo.guid)) stored.guid = loginInfo.guid
        if (!TextUtils.isEmpty(loginInfo.key)) stored.key = loginInfo.key
        if (!TextUtils.isEmpty(loginInfo.mobile)) stored.mobile = loginInfo.mobile
        saveLoginInfo(context, stored)
        return stored
    }

    /** Records a user event (register, login) with the user's guid. */
    @JvmStatic
    fun trackUserEvent(context: Context?, guid: String, eventName: String) {
        val event = BasePointUbtEvent("user_event$eventName", "platform")
        event.putBusinessInfo("guid", guid)
        HiUBT.getInstance().track(event)
    }

    /** Records a failed login step: the server code and message, the login type and the step. */
    @JvmStatic
    fun uploadLoginError(context: Context?, code: Int?, msg: String?, type: Int, step: String) {
        val event = BasePointUbtEvent("apmError_user_login_fail", "platform")
        event.putBusinessInfo("code", code.toString())
        event.putBusinessInfo("msg", msg ?: "")
        event.putBusinessInfo("type", type.toString())
        event.putBusinessInfo("step", step)
        HiUBT.getInstance().track(event)
    }

    /** Shows the message and records the failed step. */
    @JvmStatic
    fun showCodeMessageWithTrack(context: Context, code: Int?, msg: String?, type: Int, step: String) {
        if (!TextUtils.isEmpty(msg)) HMUIToast.toast(context, msg)
        uploadLoginError(context, code, msg, type, step)
    }

    @JvmStatic
    fun showMessageWithTrack(context: Context, code: String?, msg: String?, type: Int, step: String) {
        showCodeMessageWithTrack(context, code?.toIntOrNull(), msg, type, step)
    }

    @JvmStatic
    fun onPageCreate(activity: Activity, pageName: String) = addActivity(activity, pageName)

    @JvmStatic
    fun onPageDestroy(activity: Activity, pageName: String) = removeActivity(activity, pageName)

    @JvmStatic
    fun onPageStart(activity: Activity, pageName: String) = addActivity(activity, pageName)

    @JvmStatic
    fun onPageEnd(activity: Activity, pageName: String) = removeActivity(activity, pageName)

    /** Remembers the open page under its name, so the flow can close it later. */
    @JvmStatic
    fun addActivity(activity: Activity, pageName: String) {
        openPages[pageName] = WeakReference(activity)
    }

    @JvmStatic
    fun removeActivity(activity: Activity, pageName: String) {
        if (openPages[pageName]?.get() === activity) openPages.remove(pageName)
    }

    @JvmStatic
    fun isActivityFinishing(activity: Activity?): Boolean = activity == null || activity.isFinishing || activity.isDestroyed

    @JvmStatic
    fun isActivityDestroyed(activity: Activity?): Boolean = isActivityFinishing(activity)

    @JvmStatic
    fun isActivityInvalid(activity: Activity?): Boolean = isActivityFinishing(activity)

    @JvmStatic
    fun isActivityFinished(context: Context?): Boolean {
        var ctx = context
        while (ctx is ContextWrapper && ctx !is Activity) ctx = ctx.baseContext
        return ctx !is Activity || isActivityFinishing(ctx)
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    @JvmStatic
    fun isMobile(mobile: String?): Boolean = mobile != null && mobile.matches(Regex("^1\\d{10}$"))

    /** "13812345678" becomes "138 1234 5678"; other text is returned as it is. */
    @JvmStatic
    fun formatPhone(phone: String?): String {
        if (phone == null || phone.length != 11) return phone ?: ""
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7)
    }

    /** "13812345678" becomes "138****5678"; other text is returned as it is. */
    @JvmStatic
    fun formatMobile(mobile: String?): String {
        if (mobile == null || mobile.length != 11) return mobile ?: ""
        return mobile.substring(0, 3) + "****" + mobile.substring(7)
    }

    @JvmStatic
    fun formatDate(date: Date): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date)

    @JvmStatic
    fun dateToSecond(date: Date): String = (date.time / 1000).toString()

    /** Shows or hides the password, and swaps the eye icon. */
    @JvmStatic
    fun togglePswVisible(eye: ImageView, edit: EditText, invisibleIcon: Int, visibleIcon: Int) {
        val hidden = edit.transformationMethod is PasswordTransformationMethod
        edit.transformationMethod = if (hidden) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        eye.setImageResource(if (hidden) visibleIcon else invisibleIcon)
        edit.setSelection(edit.text.length)
    }

    /** Sets the hint in its own text size (sp) while the typed text keeps the field's size. */
    @JvmStatic
    fun setHintTextSize(edit: EditText, sizeSp: Int, hint: String) {
        val text = SpannableString(hint)
        text.setSpan(AbsoluteSizeSpan(sizeSp, true), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        edit.hint = text
    }

    /** Web pages ask for no native title bar with hiddenNavigationBar=1. */
    @JvmStatic
    fun shouldHideNaviBar(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        return try {
            val uri = Uri.parse(url.replace("#", "%23"))
            uri.isHierarchical && uri.getQueryParameter("hiddenNavigationBar") == "1" || url.contains("hiddenNavigationBar=1")
        } catch (e: Exception) {
            url.contains("hiddenNavigationBar=1")
        }
    }

    @JvmStatic
    fun isWechatInstalled(context: Context): Boolean = try {
        context.packageManager.getPackageInfo("com.tencent.mm", 0)
        true
    } catch (e: Exception) {
        false
    }

    @JvmStatic
    fun installApk(context: Context, file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file), "application/vnd.android.package-archive")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }

    /** Sends the user to the unpaid orders, which must be paid first. */
    @JvmStatic
    fun showUnpaidOrderDialog(context: Context) {
        context.startActivity(Intent().setClassName(context, "com.cytavel.unpaid.UnpaidOrderActivity"))
    }

    /** The page where the user cancels the account of this phone number. */
    @JvmStatic
    fun getAccountCancelUrl(phoneNumber: String?, isDriver: Boolean): String =
        CANCELLATION_URL + "?mobile=" + Uri.encode(phoneNumber ?: "") + "&isDriver=" + (if (isDriver) 1 else 0)

    @JvmStatic
    fun getCancellationUrl(phoneNumber: String?, isDriver: Boolean?): String = getAccountCancelUrl(phoneNumber, isDriver == true)
}
