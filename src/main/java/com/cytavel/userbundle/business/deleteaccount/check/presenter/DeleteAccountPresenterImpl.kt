/*
 * Runs the account-deletion flow: requesting an SMS code (with an optional image captcha in a
 * dialog), pre-checking the account, confirming with the user, then sending the delete request and
 * reacting to its result codes. queryCancelStatus goes through initSendCaptcha to
 * applyCaptchaInfo, and the captcha view's listener callbacks (onInputFinish, onCaptchaRefresh,
 * onCaptchaClose) feed back into the same request. submitCancellation goes through checkAccount, a
 * confirm dialog and startDeleteAccount, which may loop through identity verification and call
 * itself again. The fields phone, dialog and imageCaptCha are shared by both paths. An entry point
 * must store phone before any captcha callback fires.
 */
package com.cytavel.userbundle.business.deleteaccount.check.presenter

import android.app.Dialog
import android.content.Context
import android.text.TextUtils

import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.account.identityverify.UserEntityVerifyInterceptor
import com.cytavel.userbundle.business.account.model.entity.UserOffDeleteCheckBean
import com.cytavel.userbundle.business.deleteaccount.DeleteAccountService
import com.cytavel.userbundle.business.deleteaccount.check.DeleteAccountActivity
import com.cytavel.userbundle.business.deleteaccount.check.model.api.DeleteAccountAction
import com.cytavel.userbundle.business.deleteaccount.check.model.api.DeleteAccountCheckAction
import com.cytavel.userbundle.business.deleteaccount.success.DeleteAccountSuccessActivity
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.ImageCaptchaAction
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.view.ImageCaptchaView
import com.cytavel.userbundle.net.UserAuthClient
import com.cytavel.userbundle.net.UserNetClient

import kotlinx.coroutines.launch

/**
 * Acts both as the presenter for the view and as the listener of the image-captcha view it
 * creates; voluntaryWaiver is only copied into the delete request.
 */
class DeleteAccountPresenterImpl(
    context: Context,
    val view: DeleteAccountPresenter.View,
    private val voluntaryWaiver: Boolean
) : AbstractMustLoginPresenter(context, view),
    DeleteAccountPresenter,
    ImageCaptchaView.OnCaptchaImageListener {

    /**
     * Set by both entry points and reused by onInputFinish and onCaptchaRefresh, which receive no
     * phone of their own.
     */
    private var phone: String? = null

    //弹窗中的图片验证
    private var dialog: Dialog? = null
    /**
     * Every use is a safe call, so after it is nulled (SMS sent or dialog closed) image refreshes
     * and clears do nothing.
     */
    private var imageCaptCha: ImageCaptchaView? = null

    /**
     * The phone is stored before the check, so later captcha callbacks within this presenter see
     * the same number.
     */
    override fun submitCancellation(phone: String?, code: String) {
        this.phone = phone
        checkAccount(phone, code)
    }

    /**
     * 账号校验
     */
    private fun checkAccount(phone: String?, smsCode: String) {
        // Each branch below hides the loading indicator before checking isDestroy, so the
        // indicator is cleared even when no dialog follows.
        view.showLoading(getString(R.string.str_delete_account_ing))
        coroutine.launch {
            val action = DeleteAccountCheckAction(phone, smsCode)
            val response = UserNetClient
                .create(DeleteAccountService::class.java)
                .checkDeleteAccount(action)
                .await()
            view.hideLoading()
            if (response.isSuccess) {
                // No dialog is built once the presenter is destroyed, since the context may no
                // longer be able to show one.
                if (isDestroy) return@launch
                EasyBikeDialog.Builder(context)
                    .setTitle(R.string.str_delete_account_confirm_title)
                    .setMessage(R.string.str_delete_account_confirm_content)
                    .setConfirmButton(R.string.str_delete_account_confirm) { dialog, _ ->
                        dialog.dismiss()
                        // The flag is named only when true; otherwise DeleteAccountAction's own
                        // default for voluntaryWaiver applies. Both requests reuse the verifyCode
                        // returned by the check, not the SMS code the user typed.
                        if (voluntaryWaiver) {
                            startDeleteAccount(
                                DeleteAccountAction(
                                    mobile = phone,
                                    verifyCode = response.data.verifyCode,
                                    voluntaryWaiver = voluntaryWaiver
                                )
                            )
                        } else {
                            startDeleteAccount(
                                DeleteAccountAction(
                                    mobile = phone,
                                    verifyCode = response.data.verifyCode
                                )
                            )
                        }
                    }
                    .setCancelButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                    .create()
                    .show()
            } else if (response.isApiFailed) {
                if (isDestroy) return@launch
                // Code 3005 gets a dedicated explanation dialog with a single acknowledge button;
                // every other API failure goes to the shared onFailed handling.
                if (response.code == 3005) {
                    EasyBikeDialog.Builder(context)
                        .setTitle(R.string.str_delete_account_fail_reason_4)
                        .setConfirmButton(R.string.str_know) { dialog, _ -> dialog.dismiss() }
                        .create()
                        .show()
                } else {
                    onFailed(response.code, response.msg)
                }
            }
        }
    }

    override fun queryCancelStatus(phone: String?) {
        this.phone = phone
        // The first request carries no image captcha; a later one from onInputFinish carries the
        // text the user typed.
        initSendCaptcha(phone, null)
    }

    private fun initSendCaptcha(phone: String?, imageCaptcha: String?) {
        view.showLoading()
        coroutine.launch {
            val resp = UserAuthClient
                .create(LoginService::class.java)
                .fetchCaptcha(CaptchaAction(imageCaptcha, phone, "3"))
                .await()

            view.hideLoading()
            // Outcomes that are neither success nor API failure only hide the loading indicator.
            if (resp.isSuccess) {
                if (isDestroy) return@launch
                applyCaptchaInfo(resp.data)
            } else if (resp.isApiFailed) {
                view.showMessage(resp.msg)
                // On an API failure the message is shown and the view is still told
                // onDeleteAccountConfirmed.
                view.onDeleteAccountConfirmed()
            }
        }
    }

    private fun applyCaptchaInfo(response: CaptchaInfo) {
        // isOk ends the captcha cycle: a showing dialog is closed and the view reference dropped,
        // so a later image-required response builds a fresh view.
        if (response.isOk) {
            view.showMessage(getString(R.string.get_vercode_success))
            if (dialog != null && dialog?.isShowing == true) {
                dialog?.dismiss()
                imageCaptCha?.inActive()
            }
            imageCaptCha = null
            view.onDeleteAccountRejected()
            return
        }
        // imageStatus 2 means the typed image text was rejected and a new image came back. Values
        // other than 1 and 2 with isOk false change nothing.
        when (response.imageStatus) {
            2 -> {
                view.showMessage(getString(R.string.captcha_image_error))
                // If no captcha view exists, only the error message is shown.
                imageCaptCha?.let { captchaView ->
                    captchaView.onCaptchaClear()
                    captchaView.onCaptchaImage(response.imageCaptcha)
                }
            }
            // Image required: a showing dialog's view gets the new image; otherwise a new captcha
            // view is created and a dialog opened.
            1 -> {
                if (dialog?.isShowing == true && imageCaptCha != null) {
                    imageCaptCha?.onCaptchaClear()
                    imageCaptCha?.onCaptchaImage(response.imageCaptcha)
                    return
                }
                val imageCaptchaView =
                    ImageCaptchaView(context).apply {
                        // Registering this presenter routes the view's input, refresh and close
                        // events back into onInputFinish, onCaptchaRefresh and onCaptchaClose.
                        setOnCaptchaImageListener(this@DeleteAccountPresenterImpl)
                    }
                imageCaptCha = imageCaptchaView.apply {
                    onCaptchaImage(response.imageCaptcha)
                }
                if (dialog == null || dialog?.isShowing != true) {
                    // The dialog is not cancelable, so it closes only through onCaptchaClose, a
                    // successful SMS response or onDestroy.
                    dialog = EasyBikeDialog.Builder(context)
                        .setCustomView(imageCaptchaView)
                        .setCancelable(false)
                        .create()
                    dialog?.apply {
                        // Activation waits for the show event, so the view is activated only once
                        // it is on screen.
                        setOnShowListener { _ -> imageCaptCha?.active() }
                        show()
                    }
                }
            }
        }
    }

    /**
     * Only a new image is fetched for the stored phone; on failure the current image stays in
     * place.
     */
    override fun onCaptchaRefresh() {
        view.showLoading()
        coroutine.launch {
            val response = UserAuthClient
                .create(LoginService::class.java)
                .fetchImageCaptcha(ImageCaptchaAction(phone))
                .await()
            view.hideLoading()
            if (response.isSuccess) {
                imageCaptCha?.onCaptchaClear()
                imageCaptCha?.onCaptchaImage(response.data.imageCaptcha)
            }
        }
    }

    override fun onInputFinish(content: String?) {
        // The typed text is sent with the SMS request, and the reply goes through applyCaptchaInfo
        // again: success closes the dialog, while status 2 shows a new image.
        initSendCaptcha(phone, content)
    }

    override fun onCaptchaClose() {
        dialog?.dismiss()
        // Dropping the reference makes any later image responses no-ops until a new view is
        // created.
        imageCaptCha = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the captcha dialog so it is not left showing after the presenter is torn down.
        dialog?.dismiss()
    }

    private fun startDeleteAccount(action: DeleteAccountAction) {
        // This is reached both from the confirm dialog and again after identity verification,
        // always with the same action object.
        view.showLoading(getString(R.string.str_delete_account_ing))
        coroutine.launch {
            val response = UserNetClient
                .create(DeleteAccountService::class.java)
                .deleteAccount(action)
                .await()
            view.hideLoading()
            if (response.isSuccess) {
                //注销成功后清除登录信息
                LogoutCommandImpl(context, null).execute()
                //展示结果页
                DeleteAccountSuccessActivity.startSuccessPageByAb(context)
            } else if (response.isApiFailed) {
                when (response.code) {
                    // For 3003 and 3116 the user is offered a restart of the delete screen with
                    // the waiver flag set to true, which leads to a new request carrying
                    // voluntaryWaiver.
                    3003, 3116 -> {
                        EasyBikeDialog.Builder(context)
                            .setTitle(getString(R.string.str_delete_account_waive_welfare))
                            .setConfirmButton(R.string.str_delete_account_confirm){dialog, _ ->
                                dialog.dismiss()
                                DeleteAccountActivity.startAccountCancelWithWaiver(context, true)
                            }
                            .setCancelButton(R.string.cancel) { dialog, _ ->
                                dialog.dismiss()
                            }
                            .create()
                            .show()
                    }
                    311101,
                    311102,
                    311103-> {
                        // data is cast to UserOffDeleteCheckBean. The entry matching the response
                        // code is the last one in the list; for code 311101 and entries [311101 A,
                        // 311102 B, 311101 C], C is used. A redirect dialog appears only when that
                        // entry has both a message and a URL; every missing piece falls back to
                        // onFailed.
                        if (response.data != null && (response.data as UserOffDeleteCheckBean).interceptList != null) {
                            val interceptList = (response.data as UserOffDeleteCheckBean).interceptList!!
                            if (interceptList.isNotEmpty()) {
                                val offDeleteCheckModel =
                                    interceptList.lastOrNull {
                                        it.code == response.code
                                    }
                                if (offDeleteCheckModel != null && !TextUtils.isEmpty(
                                        offDeleteCheckModel.msg
                                    ) && !TextUtils.isEmpty(
                                        offDeleteCheckModel.redirectUrl
                                    )
                                ) {
                                    EasyBikeDialog.Builder(context)
                                        .setTitle(offDeleteCheckModel.msg)
                                        .setConfirmButton(R.string.str_delete_account_to_deal
                                        ) { dialog, _ ->
                                            dialog.dismiss()
                                            // The redirect URL comes from the server response and
                                            // is opened as given.
                                            WebStarter.create(context)
                                                .setUrl(offDeleteCheckModel.redirectUrl)
                                                .start()
                                        }
                                        .setCancelButton(R.string.str_delete_account_check_cancel
                                        ) { dialog, _ -> dialog.dismiss() }
                                        .create()
                                        .show()
                                } else {
                                    onFailed(response.code, response.msg)
                                }
                            } else {
                                onFailed(response.code, response.msg)
                            }
                        } else {
                            onFailed(response.code, response.msg)
                        }
                    }

                    // The same action is passed on, so the retry keeps mobile, verifyCode and the
                    // waiver flag and only gains the auth token.
                    6005 -> {
                        // 需要身份核验，通过后重新发起注销
                        verifyVoiceCodeLogin(
                            response.data?.authUrl,
                            response.data?.authToken,
                            action.mobile,
                            action
                        )
                    }

                    else -> {
                        onFailed(response.code, response.msg)
                    }

                }
            }
        }
    }

    private fun verifyVoiceCodeLogin(
        authUrl: String?,
        authToken: String?,
        phoneNum: String?,
        action: DeleteAccountAction
    ) {
        // Without both a URL and a token, verification cannot start; a generic failure message is
        // shown and nothing is retried.
        if (authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            view.showMessage(getString(R.string.str_delete_account_fail))
            return
        }
        UserEntityVerifyInterceptor.verifyIdentity(
            context,
            authUrl,
            authToken,
            phoneNum,
            { token ->
                action.authToken = token
                // The token is written into the shared action before the retry. If the server
                // answers 6005 again, another verification round starts.
                startDeleteAccount(action)
            },
            {
                // A failed verification only shows a message; the delete request is not sent
                // again.
                view.showMessage(getString(R.string.user_string_account_verify_fail))

            }
        )
    }
}
