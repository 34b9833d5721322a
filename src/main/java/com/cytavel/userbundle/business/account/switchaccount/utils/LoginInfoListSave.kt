/*
 * Keeps the logged-in account data as JSON strings in the SPHandle store
 * "sp_user_login_success_userinfo_list", under one key for the current account and another for the
 * list of saved accounts. addLoginInfo reads the list with getUserAccountInfo, drops the entry
 * with the same guid, trims the list, puts the new entry first and writes it back with
 * saveUserAccountInfo. Errors are caught in every method: reads fall back to null or an empty
 * UserAccountInfo, and writes return false or do nothing.
 */
package com.cytavel.userbundle.business.account.switchaccount.utils

import android.content.Context

import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.userbundle.business.account.switchaccount.model.UserAccountInfo
import com.cytavel.userbundle.business.account.switchaccount.model.UserDetailInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.menu.model.entity.MineInfo

import java.util.ArrayList

/**
 * 账号信息工具类
 */
object LoginInfoListSave {
    fun getCurrentAccountInfo(context: Context): UserDetailInfo? {
        return try {
            // Any error while reading or parsing the current account is caught, so callers get
            // null instead of an exception.
            JsonUtils.fromJson(SPHandle.getInstance(context, "sp_user_login_success_userinfo_list").getString("user_login_success_account_info_current"), UserDetailInfo::class.java)
        } catch (e: Exception) {
            null
        }
    }

    fun getUserAccountInfo(context: Context): UserAccountInfo {
        return try {
            val jsonString: String? = SPHandle.getInstance(context, "sp_user_login_success_userinfo_list").getString("user_login_success_userinfo_list")
            JsonUtils.fromJson(jsonString, UserAccountInfo::class.java)
        } catch (e: Exception) {
            // On any error an empty UserAccountInfo is returned, so callers always get a non-null
            // object, though its list may still be null.
            UserAccountInfo()
        }
    }

    fun saveCurrentAccountInfo(context: Context, loginInfo: LoginInfo?, mineInfo: MineInfo?) {
        try {
            val currentInfo = UserDetailInfo(loginInfo, mineInfo)
            val currentJsonInfo = JsonUtils.toJson(currentInfo)
            // The old value for the key is removed before the new JSON is written.
            SPHandle.getInstance(context, "sp_user_login_success_userinfo_list").remove("user_login_success_account_info_current")
            SPHandle.getInstance(context, "sp_user_login_success_userinfo_list")
                    .putString("user_login_success_account_info_current", currentJsonInfo)
        } catch (e: Exception) {
        }
    }

    /**
     * 登陆成功时，更新或者添加登陆的用户信息
     */
    fun addLoginInfo(context: Context, loginInfo: LoginInfo?, mineInfo: MineInfo?): Boolean {
        try {
            val mUserAccountInfo: UserAccountInfo = getUserAccountInfo(context)
            // Without this, there would be no list for the new login to be added to.
            if (mUserAccountInfo.loginInfoList == null) mUserAccountInfo.loginInfoList = ArrayList()
            val infoList = mUserAccountInfo.loginInfoList

            infoList?.run {
                //覆盖以前保存过的账号信息
                val iterator = iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    if (item.loginInfo == null) continue
                    // Entries with no guid never match, and a login with a null guid never matches
                    // anything, so it is always added as a new entry.
                    if (item.loginInfo?.guid == null || loginInfo?.guid == null) continue
                    if (item.loginInfo?.guid != loginInfo.guid) continue

                    iterator.remove()
                    // Only the first matching entry is removed.
                    break
                }
                // After the old entry is removed, a list of three or more drops its last entry.
                // For example, 3 entries become 2 and then 3 after the add, so a list that starts
                // with at most three entries never grows past three.
                if (size > 2) removeAt(size - 1)
                // The newest login goes to index 0, so the list is ordered from most recent to
                // oldest.
                add(0, UserDetailInfo(loginInfo, mineInfo))
            }
            saveUserAccountInfo(context, mUserAccountInfo)
            return true
        } catch (e: Exception) {
            // Any error while reading or updating the list makes the method return false.
            return false
        }
    }

    /**
     * 保存用户账号信息
     */
    fun saveUserAccountInfo(context: Context, userAccountInfo: UserAccountInfo): Boolean {
        try {
            val json = JsonUtils.toJson(userAccountInfo)
            SPHandle.getInstance(context, "sp_user_login_success_userinfo_list")
                    .putString("user_login_success_userinfo_list", json)
            return true
        } catch (e: Exception) {
            return false
        }
    }
}
