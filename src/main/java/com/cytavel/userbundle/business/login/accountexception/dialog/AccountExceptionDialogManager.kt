/*
 * Handles the two choices of the account-exception dialog: identity verification, or confirming a
 * new account for the same mobile and verification code. A ShowDialogObserver added to a lifecycle
 * wires the fragment dialog's two tagged buttons at ON_START. One button opens identity
 * verification. The other shows a cached confirm dialog whose confirm button calls the rebuild
 * endpoint in a coroutine and reports the result to loginCallback. The activity is checked for
 * being destroyed or finishing before the confirm dialog, the request and each result.
 */
package com.cytavel.userbundle.business.login.accountexception.dialog

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.networking.http.core.await
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.listener.ICreateNewAccountLoginCallback
import com.cytavel.userbundle.business.login.model.api.RebuildAccountAction
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

class AccountExceptionDialogManager(
    val fragment: AccountExceptionDialogFragment,
    val activity: BaseActivity,
    var coroutine: CoroutineSupport,
    val loginType: Int = 1
) {
    /**
     * Receives the rebuild result; while null, the request still runs but no one is told.
     */
    var loginCallback: ICreateNewAccountLoginCallback? = null

    class ShowDialogObserver(
        private val manager: AccountExceptionDialogManager,
        private val mobile: String,
        private val verifyCode: String
    ) : LifecycleEventObserver {
        /**
         * Requires the fragment's dialog to be a created HMUIAlertDialog holding buttons tagged
         * tag_button_1 and tag_button_2, otherwise the casts throw. Each ON_START sets the
         * listeners again, replacing the earlier ones.
         */
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_START) {
                val dialog = manager.fragment.dialog as HMUIAlertDialog

                val button1 = dialog.findViewByTag("tag_button_1") as Button
                button1.setOnClickListener {
                    manager.openIdentityVerification(mobile)
                    HMUIDialogHelper.dismiss(it)
                }

                val button2 = dialog.findViewByTag("tag_button_2") as Button
                button2.setOnClickListener {
                    manager.showCreateNewAccountDialog(mobile, verifyCode)
                    HMUIDialogHelper.dismiss(it)
                }
            }
        }
    }

    /**
     * Built on the first showCreateNewAccountDialog call and reused afterwards.
     */
    private var alertDialog: HMUIAlertDialog? = null

    /**
     * 当前Activity是否已销毁或正在结束
     */
    private fun isActivityDestroyedOrFinishing(activity: Activity): Boolean {
        return activity.isDestroyed || activity.isFinishing
    }

    private fun openIdentityVerification(mobile: String) {
        UbtUtil.addClickBtn("user_login", "user_login_risklogin", "usr")
        val bundle = Bundle()
        // Hands a fixed verification type, this manager's loginType (default 1) and the phone to
        // the verification screen through the bundle.
        bundle.putInt(
            "key_identity_verification_type",
            1
        )
        bundle.putInt(
            "key_identity_verification_login_type",
            loginType
        )
        bundle.putString(
            "key_identity_verification_user_phone",
            mobile
        )

        UserIdentityVerificationActivity.start(activity, bundle)
    }

    private fun showCreateNewAccountDialog(mobile: String, verifyCode: String) {
        if (isActivityDestroyedOrFinishing(activity)) return

        // Built only on the first call, so its confirm button keeps that call's mobile and
        // verifyCode; later calls reuse it and only show it when it is hidden.
        if (alertDialog == null) {
            alertDialog = HMUIDialogHelper.Builder04(activity)
                .setTitle(activity.getString(R.string.user_str_account_exception_create_new_account_tips))
                .addButton(IDialogContentProvider.ButtonParams().apply {
                    setButtonType(1)
                    setText(activity.getString(R.string.user_str_account_exception_back_text))
                    setOnClickListener {
                        HMUIDialogHelper.dismiss(it)
                    }
                })
                .addButton(IDialogContentProvider.ButtonParams().apply {
                    setButtonType(0)
                    setText(activity.getString(R.string.user_str_account_exception_confirm_text))
                    setOnClickListener {
                        onUseNewAccountClick(mobile, verifyCode)

                        HMUIDialogHelper.dismiss(it)
                    }
                }).build()
        }

        alertDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    private fun onUseNewAccountClick(mobile: String, verifyCode: String) {
        if (isActivityDestroyedOrFinishing(activity)) return

        // The loading indicator is hidden only inside the coroutine, after the response arrives.
        activity.showLoading()
        coroutine.launch {
            val loginService =
                UserNetClient.createService(LoginService::class.java)
            val rebuildAccountAction =
                RebuildAccountAction().apply {
                    this.mobile = mobile
                    this.verifyCode = verifyCode
                    this.clientId = ClientIdUtils.getClientId(activity)
                }
            loginService.rebuildAccount(rebuildAccountAction).await().let {
                if (it.isSuccess) {
                    // If the activity was destroyed or is finishing during the request, return
                    // without hiding loading or calling back.
                    if (isActivityDestroyedOrFinishing(activity)) {
                        return@launch
                    }

                    activity.hideLoading()

                    loginCallback?.onSuccess(it.data)
                } else {
                    if (isActivityDestroyedOrFinishing(activity)) {
                        return@launch
                    }

                    activity.hideLoading()

                    // A null message is reported as an empty string.
                    loginCallback?.onFailed(it.code, it.msg ?: "")
                }
            }
        }
    }
}
