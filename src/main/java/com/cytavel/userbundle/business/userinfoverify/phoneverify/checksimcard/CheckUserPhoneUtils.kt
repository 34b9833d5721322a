/*
 * Decides whether a typed phone number agrees with the masked number of the device's SIM and
 * reports FAIL, MATCH or UNMATCH through the listener. A masked number cached in shared
 * preferences is used first. Only when none is cached does it ask the quick-login platform SDK,
 * and it caches the answer before checking it. The result may come back at once or later from the
 * SDK callback, and each early exit reports FAIL.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.checksimcard

import android.content.Context
import android.text.TextUtils
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.user.service.services.account.check.listener.ICheckPhoneBySimCardListener
import com.cytavel.user.service.services.account.check.model.entity.PhoneMatchState

/**
 * 描述：校验用户手机号和当前SIM卡手机号是否一致
 *
 */
class CheckUserPhoneUtils {
    companion object {
        /**
         * 根据sim carid 比较用户填写的号码和当前登录的手机号是否一致
         */
        @JvmStatic
        fun checkPhoneBySimCard(
            context: Context,
            phone: String,
            listener: ICheckPhoneBySimCardListener
        ) {
            // Anything but 11 characters fails at once; this also keeps the substring ranges in
            // matchPhoneNumber within bounds.
            if (phone.length != 11) {
                listener.onResult(PhoneMatchState.FAIL)
                return
            }

            // 如果已经获取过加密手机号，则对本地的加密手机号做处理，不再去重新获取
            val securityPhone = SPHandle.getInstance(context, "sp_user_login_quick_login")
                .getString("user_login_quick_login_phone").orEmpty()

            // An empty cache means the SDK must be asked; a missing SDK type or platform ends in
            // FAIL.
            if (TextUtils.isEmpty(securityPhone)) {
                val mobExType =
                    MobTechAuthUtil.getQuickLoginPlatformSdkType(context) ?: run {
                        listener.onResult(PhoneMatchState.FAIL)
                        // Returns from checkPhoneBySimCard itself, not just from the run block.
                        return
                    }
                val mobTechAuth: QuickLoginPlatform? =
                    HelloThirdPartyAuth.getTargetPlatform(mobExType) as QuickLoginPlatform?
                mobTechAuth ?: run {
                    listener.onResult(PhoneMatchState.FAIL)
                    return
                }
                mobTechAuth.getPhoneInfo(object : AuthListener<String> {
                    override fun onSuccess(resultData: String?) {
                        resultData?.let {
                            // Stored before the '*' check, so later calls reuse this value and
                            // skip the SDK even if it is rejected here.
                            SPHandle.getInstance(context, "sp_user_login_quick_login").putString(
                                "user_login_quick_login_phone", it
                            )
                            // 这个是免登录的加密手机号，需要包含*才是有效的
                            if (!it.contains("*")) {
                                listener.onResult(PhoneMatchState.FAIL)
                                return
                            }
                            it.matchPhoneNumber(listener, phone)
                        } ?: listener.onResult(PhoneMatchState.FAIL)
                    }

                    override fun onFailed(code: String, errMsg: String) {
                        listener.onResult(PhoneMatchState.FAIL)
                    }
                })
            } else {
                // 这个是免登录的加密手机号，需要包含*才是有效的
                if (!securityPhone.contains("*")) {
                    listener.onResult(PhoneMatchState.FAIL)
                    return
                }
                securityPhone.matchPhoneNumber(listener, phone)
            }
        }

        /**
         * 对复杂加密手机号进行对比处理
         */
        private fun String.matchPhoneNumber(
            listener: ICheckPhoneBySimCardListener,
            phone: String
        ) {
            // Compares the text before the first '*' and after the last '*' with the first three
            // and last four digits. For example, masked "138****5678" against "13812345678" gives
            // "138"/"5678" on both sides and reports MATCH, while a different tail gives UNMATCH.
            val prePart = this.substringBefore("*")
            val lastPart = this.substringAfterLast("*")
            // 0..2 is inclusive, so this takes three characters.
            val prePhone = phone.substring(0..2)
            val lastPhone = phone.substring(phone.length - 4 until phone.length)
            if (prePart == prePhone && lastPart == lastPhone) {
                listener.onResult(PhoneMatchState.MATCH)
            } else {
                listener.onResult(PhoneMatchState.UNMATCH)
            }
        }
    }
}
