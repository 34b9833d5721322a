/*
 * Runs an account deletion flow in which the user passes a swipe captcha and the presenter then
 * sends a delete request carrying the captcha offset, with the offline flag set to true. Two
 * families of methods exist: one keyed by phone number, and one that also sends encryptUid and
 * scenes. Each request method builds its own DeleteAccountAction and launches it on the inherited
 * coroutine scope. It then branches on the response code: it either finishes the deletion,
 * re-shows the captcha error, asks the user to waive welfare, shows an intercept message, or runs
 * identity verification and resends. All flows share one lazily built captcha dialog and the view.
 */
package com.cytavel.userbundle.business.deleteaccount.rule.presenter

import android.content.Context
import android.text.TextUtils
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.bundlelibrary.util.FingerPrintHelper
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.business.account.identityverify.UserEntityVerifyInterceptor
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigsApolloPlusAction
import com.cytavel.userbundle.business.deleteaccount.DeleteAccountService
import com.cytavel.userbundle.business.deleteaccount.OfflineDeleteSwipeCaptcha
import com.cytavel.userbundle.business.deleteaccount.check.model.api.DeleteAccountAction
import com.cytavel.userbundle.business.deleteaccount.listener.OnOfflineDeleteSwipeCaptchaListener
import com.cytavel.userbundle.business.deleteaccount.success.DeleteAccountSuccessActivity
import com.cytavel.userbundle.business.setinfo.model.SetInfoService
import com.cytavel.userbundle.business.setinfo.model.entity.UserConfigsApolloModel
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.UserUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch

/**
 * Presenter behind the delete-account check screen; the host context must be a BaseActivity, since
 * almost every callback casts it to one.
 */
class OfflineDeleteAccountCheckInitPresenterImpl
constructor(
    context: Context, val view: OfflineDeleteAccountCheckInitPresenter.View) : AbstractMustLoginPresenter(context, view), OfflineDeleteAccountCheckInitPresenter {

    /**
     * 滑动验证码
     */
    private val offlineDeleteSwipeCaptcha: OfflineDeleteSwipeCaptcha by lazy {
        // Created on first use and then shared by both entry points and every response handler, so
        // showCheckError and dismiss act on the same dialog the user swiped; the cast throws if
        // the context is not a BaseActivity.
        OfflineDeleteSwipeCaptcha(context as BaseActivity, FingerPrintHelper.getFingerPrint(context))
    }

    // Entry point for the uid-based flow: the captcha is shown for scene 7, and a passed swipe
    // sends deleteAccountWithUid with scenes 4.
    override fun submitOfflineDelete(
        phoneNumber: String?, encryptUid: String?, authToken: String?
    ) {
        // The listener outlives this call: it is handed down with each request so that a
        // wrong-captcha response (107) can reattach it and a new swipe resends.
        val listener = object : OnOfflineDeleteSwipeCaptchaListener {
            override fun onSuccess(xOffset: Int) {
                // Drops the callback once the host activity is finishing, so no request is sent
                // for a screen that is closing.
                if (UserUtils.isActivityFinishing(context as BaseActivity)) return
                // Here `this` is the anonymous listener itself, not the presenter. The literal 4
                // becomes request.scenes.
                deleteAccountWithUid(phoneNumber, encryptUid, authToken, 4, xOffset, this)
            }

            override fun onFail(code: Int, msg: String?) {
                if (UserUtils.isActivityFinishing(context as BaseActivity)) return
                var message = msg
                // Code 2000 is replaced by a localized request-error text; any other code shows
                // msg as given, or an empty string when msg is null. Example: onFail(2000, "x")
                // shows the resource string, not "x".
                if (code == 2000) {
                    message = getString(R.string.swipe_captcha_request_error)
                } else if (message == null) {
                    message = ""
                }
                view.showMessage(message)
            }
        }
        // The dialog calls the listener back; nothing is sent until onSuccess fires.
        offlineDeleteSwipeCaptcha.showWithScenes(phoneNumber, 7, listener)
    }

    // Phone-only entry point: same captcha handling as submitOfflineDelete, but success goes to
    // deleteAccount, with no encryptUid or scenes.
    override fun checkOfflineStatus(phoneNumber: String?, authToken: String?) {
        val listener = object : OnOfflineDeleteSwipeCaptchaListener {
            override fun onSuccess(xOffset: Int) {
                if (UserUtils.isActivityFinishing(context as BaseActivity)) return
                deleteAccount(phoneNumber, authToken, xOffset, this)
            }

            override fun onFail(code: Int, msg: String?) {
                if (UserUtils.isActivityFinishing(context as BaseActivity)) return
                var message = msg
                if (code == 2000) {
                    message = getString(R.string.swipe_captcha_request_error)
                } else if (message == null) {
                    message = ""
                }
                view.showMessage(message)
            }
        }
        // Unlike submitOfflineDelete, no scene number is passed here.
        offlineDeleteSwipeCaptcha.show(phoneNumber, listener)
    }

    // Fetches a single config key and shows it as a hint; any failure falls through to
    // ApiObserver's own handling.
    override fun loadOfflineHint() {
        // The work is subscribed on the IO scheduler and observed on the main thread, so the view
        // call in onApiSuccess runs on the UI thread. The stream is also routed through the base
        // presenter's autoDispose().
        UserNetClient.getService(SetInfoService::class.java)
            .getUserConfigsApollo(UserConfigsApolloPlusAction(arrayOf("userLogoffHint"))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).`as`(autoDispose())
            .subscribe(object : ApiObserver<UserConfigsApolloModel>() {
                override fun onApiSuccess(data: UserConfigsApolloModel?) {
                    super.onApiSuccess(data)
                    // Keeps the base observer's success handling, then stops if the activity is
                    // finishing.
                    if (UserUtils.isActivityFinishing(context as BaseActivity)) return
                    // Null data or null configs show nothing.
                    data?.configs?.let {
                        // A missing key or a non-String value returns silently. Example:
                        // {"userLogoffHint": 5} shows no hint.
                        val string = (it.get("userLogoffHint") as? String) ?: return
                        view.showOfflineHint(string)
                    }
                }
            })
    }

    // Sends a phone-based delete. Callers are checkOfflineStatus, the waive dialog in
    // deleteAccountWaiveWelfare, and the identity-verification retry. The request carries no
    // encryptUid, scenes or voluntaryWaiver.
    fun deleteAccount(
        phoneNumber: String?,
        authToken: String?,
        xOffset: Int,
        listener: OnOfflineDeleteSwipeCaptchaListener?
        ) {
        // The loading indicator is shown before launching and hidden as soon as the awaited
        // response arrives, before any branch runs.
        view.showLoading()

        val request = DeleteAccountAction()
        request.mobile = phoneNumber
        request.offLine = true
        request.authToken = authToken
        // The offset goes out as its decimal text. Example: a swipe ending at 132 sends captcha
        // "132".
        request.captcha = xOffset.toString()

        // Inside the block, the local val named coroutine shadows the scope and holds the pending
        // call.
        coroutine.launch {
            val coroutine = UserNetClient.getService(DeleteAccountService::class.java).deleteAccount(request)
            val response = coroutine.await()
            view.hideLoading()
            // On success the captcha is closed, the logout command runs, and only then does the
            // success page open.
            if (response.isSuccess) {
                offlineDeleteSwipeCaptcha.dismiss()
                LogoutCommandImpl(context, null).execute()
                DeleteAccountSuccessActivity.startSuccessPageByAb(context)
            } else if (response.isApiFailed) {
                // The finishing check guards only the failure branch; the success path above runs
                // regardless.
                if (UserUtils.isActivityFinishing(context as BaseActivity)) return@launch

                when (response.code) {
                    107 //验证码不正确(滑动验证码)
                    -> {
                        // Keeps the captcha open, shows the check-error text, and passes the same
                        // listener, so a new swipe re-enters onSuccess and sends a fresh
                        // deleteAccount.
                        offlineDeleteSwipeCaptcha.showCheckError(true,context.getString(R.string.swipe_captcha_check_error), listener)
                    }
                    // Both codes close the captcha and ask the user to waive welfare; cancel only
                    // closes the dialog.
                    3003
                    ,3116
                    -> {
                        offlineDeleteSwipeCaptcha.dismiss()
                        val easyBikeDialog = EasyBikeDialog.Builder(context).setTitle(getString(R.string.str_delete_account_waive_welfare))
                            .setConfirmButton(R.string.str_delete_account_confirm) { easyBikeDialog, _ ->
                                easyBikeDialog.dismiss()
                                // The resend reuses the xOffset from the first swipe and sets
                                // voluntaryWaiver to true.
                                deleteAccountWaiveWelfare(phoneNumber, authToken, xOffset, listener, true)
                            }
                            .setCancelButton(R.string.cancel) { easyBikeDialog, _ -> easyBikeDialog.dismiss() }
                            .create()
                        easyBikeDialog.show()
                    }
                    // Looks for a server-supplied message for this code. Example: entries
                    // (311101,"a"), (311102,"b"), (311101,"c") with code 311101 pick "c", because
                    // lastOrNull keeps the last match.
                    311101,311102,311103  -> {
                        offlineDeleteSwipeCaptcha.dismiss()
                        // A null or empty interceptList gives null without searching.
                        val interceptInfo = if (response.data?.interceptList != null && response.data?.interceptList?.isNotEmpty() == true) {
                            response.data?.interceptList?.lastOrNull { it -> it.code == response.code }
                        } else {
                            null
                        }

                        // If there is no matching entry, or its msg is empty, the failure is
                        // reported through onFailed with the server's code and msg.
                        if (interceptInfo == null || TextUtils.isEmpty(interceptInfo.msg)) {
                            onFailed(response.code, response.msg)
                            return@launch
                        }
                        // The dialog's title is the intercept message; its single button only
                        // closes it, so nothing is resent.
                        val easyBikeDialog = EasyBikeDialog.Builder(context).setTitle(interceptInfo.msg)
                            .setConfirmButton(R.string.str_know) { easyBikeDialog, _ ->
                                easyBikeDialog.dismiss()
                            }
                            .create()
                        easyBikeDialog.show()
                    }
                    // Code 6005 means the response should carry authUrl and authToken for identity
                    // verification; the captcha is closed before verifying.
                    6005 -> {
                        offlineDeleteSwipeCaptcha.dismiss()
                        // request.mobile holds the same value as phoneNumber here.
                        verifyAccountAndDelete(
                            response.data?.authUrl, response.data?.authToken, request.mobile, xOffset, request, listener
                        )
                    }
                    else -> {
                        // Any other code is reported through onFailed first, and the captcha is
                        // closed afterwards.
                        onFailed(response.code, response.msg)
                        offlineDeleteSwipeCaptcha.dismiss()
                    }
                }
            }
        }
    }

    // Uid-based twin of deleteAccount, adding encryptUid and scenes to the request. On success it
    // neither runs the logout command nor uses the A/B success page; instead it opens the success
    // page with encryptUid.
    fun deleteAccountWithUid(  phoneNumber: String?,
        encryptUid: String?,
        authToken: String?,
        scenes: Int,
        xOffset: Int,
        listener: OnOfflineDeleteSwipeCaptchaListener?
    ) {
        view.showLoading()

        val request = DeleteAccountAction()
        request.mobile = phoneNumber
        request.encryptUid = encryptUid
        request.scenes = scenes
        request.offLine = true
        request.authToken = authToken
        request.captcha = xOffset.toString()

        coroutine.launch {
            val coroutine = UserNetClient.getService(DeleteAccountService::class.java).deleteAccount(request)
            val response = coroutine.await()
            view.hideLoading()
            if (response.isSuccess) {
                offlineDeleteSwipeCaptcha.dismiss()
                // encryptUid is passed to the success page as given, including null.
                DeleteAccountSuccessActivity.startSuccessPageWithUid(context,encryptUid)
            } else if (response.isApiFailed) {
                // As in deleteAccount, only the failure branch checks whether the activity is
                // finishing.
                if (UserUtils.isActivityFinishing(context as BaseActivity)) return@launch

                when (response.code) {
                    107 //验证码不正确(滑动验证码)
                    -> {
                        offlineDeleteSwipeCaptcha.showCheckError(true,context.getString(R.string.swipe_captcha_check_error), listener)
                    }
                    3003
                    ,3116
                    -> {
                        offlineDeleteSwipeCaptcha.dismiss()
                        val easyBikeDialog = EasyBikeDialog.Builder(context).setTitle(getString(R.string.str_delete_account_waive_welfare))
                            .setConfirmButton(R.string.str_delete_account_confirm) { easyBikeDialog, _ ->
                                easyBikeDialog.dismiss()
                                // The confirm button resends through the uid variant with
                                // voluntaryWaiver true, carrying scenes and the original xOffset
                                // along.
                                deleteAccountWaiveWelfareWithUid(phoneNumber, authToken, xOffset, encryptUid,scenes,listener, true)
                            }
                            .setCancelButton(R.string.cancel) { easyBikeDialog, _ -> easyBikeDialog.dismiss() }
                            .create()
                        easyBikeDialog.show()
                    }
                    311101,311102,311103  -> {
                        offlineDeleteSwipeCaptcha.dismiss()
                        val interceptInfo = if (response.data?.interceptList != null && response.data?.interceptList?.isNotEmpty() == true) {
                            // Same last-match lookup as in deleteAccount: the last interceptList
                            // entry whose code equals response.code.
                            response.data?.interceptList?.lastOrNull { it -> it.code == response.code }
                        } else {
                            null
                        }

                        if (interceptInfo == null || TextUtils.isEmpty(interceptInfo.msg)) {
                            onFailed(response.code, response.msg)
                            return@launch
                        }
                        val easyBikeDialog = EasyBikeDialog.Builder(context).setTitle(interceptInfo.msg)
                            .setConfirmButton(R.string.str_know) { easyBikeDialog, _ ->
                                easyBikeDialog.dismiss()
                            }
                            .create()
                        easyBikeDialog.show()
                    }
                    6005 -> {
                        offlineDeleteSwipeCaptcha.dismiss()
                        // Scenes goes to the verification retry as the literal 4; when the flow
                        // starts from submitOfflineDelete, this equals the scenes already sent.
                        verifyAccountAndDeleteWithUid(
                            response.data?.authUrl, response.data?.authToken, request.mobile, xOffset, encryptUid,4,request, listener
                        )
                    }
                    else -> {
                        onFailed(response.code, response.msg)
                        offlineDeleteSwipeCaptcha.dismiss()
                    }
                }
            }
        }
    }


    // Resends a phone-based delete with voluntaryWaiver set. Here 3003 has no case of its own and
    // falls to the else branch, while 3116 shows a second dialog.
    fun deleteAccountWaiveWelfare(
        phoneNumber: String?,
        authToken: String?,
        xOffset: Int,
        listener: OnOfflineDeleteSwipeCaptchaListener?,
        voluntaryWaiver: Boolean?
    ) {
        view.showLoading()
        val request = DeleteAccountAction()
        request.mobile = phoneNumber
        request.offLine = true
        request.authToken = authToken
        request.captcha = xOffset.toString()
        // A nullable Boolean is copied as is, so a null here sends no value for voluntaryWaiver.
        request.voluntaryWaiver = voluntaryWaiver

        coroutine.launch {
            val coroutine = UserNetClient.getService(DeleteAccountService::class.java).deleteAccount(request)
            val response = coroutine.await()
            view.hideLoading()
            if (response.isSuccess) {
                offlineDeleteSwipeCaptcha.dismiss()
                LogoutCommandImpl(context, null).execute()
                DeleteAccountSuccessActivity.startSuccessPageByAb(context)
            } else if (response.isApiFailed) {
                if (UserUtils.isActivityFinishing(context as BaseActivity)) return@launch
                when (response.code) {
                    // Unlike the first-pass handlers, this branch does not dismiss the captcha,
                    // which was already closed before the waiver dialog appeared.
                    3116 -> {
                        val easyBikeDialog = EasyBikeDialog.Builder(context).setTitle(getString(R.string.str_delete_account_waive_welfare))
                            .setConfirmButton(R.string.str_delete_account_click_cancel) { easyBikeDialog, _ ->
                                easyBikeDialog.dismiss()
                                // The confirm button goes back to deleteAccount, which builds a
                                // request without voluntaryWaiver; if that returns 3003 or 3116,
                                // deleteAccount shows its own waiver dialog.
                                deleteAccount(phoneNumber, authToken, xOffset, listener)
                            }
                            .setCancelButton(R.string.cancel) { easyBikeDialog, _ -> easyBikeDialog.dismiss() }
                            .create()
                        easyBikeDialog.show()
                    }
                    107 //验证码不正确(滑动验证码)
                    -> {
                        // Keeps the captcha open with its error text and the same listener; a new
                        // swipe then runs the original listener's onSuccess, not this waiver path.
                        offlineDeleteSwipeCaptcha.showCheckError(
                            true,
                            context.getString(R.string.swipe_captcha_check_error),
                            listener
                        )
                    }
                    311101,311102,311103  -> {
                        offlineDeleteSwipeCaptcha.dismiss()
                        val interceptInfo = if (response.data?.interceptList != null && response.data?.interceptList?.isNotEmpty() == true) {
                            response.data?.interceptList?.lastOrNull { it -> it.code == response.code }
                        } else {
                            null
                        }

                        if (interceptInfo == null || TextUtils.isEmpty(interceptInfo.msg)) {
                            onFailed(response.code, response.msg)
                            return@launch
                        }
                        val easyBikeDialog = EasyBikeDialog.Builder(context).setTitle(interceptInfo.msg)
                            .setConfirmButton(R.string.str_know) { easyBikeDialog, _ ->
                                easyBikeDialog.dismiss()
                            }
                            .create()
                        easyBikeDialog.show()
                    }
                    6005 -> {
                        offlineDeleteSwipeCaptcha.dismiss()
                        // The verification retry goes through deleteAccount, so the resend after
                        // verification carries no voluntaryWaiver.
                        verifyAccountAndDelete(
                            response.data?.authUrl, response.data?.authToken, request.mobile, xOffset, request, listener
                        )
                    }
                    else -> {
                        // onFailed runs before the captcha is dismissed, the same order as in the
                        // other handlers.
                        onFailed(response.code, response.msg)
                        offlineDeleteSwipeCaptcha.dismiss()
                    }
                }
            }
        }
    }
    // Uid-based waiver resend. Unlike deleteAccountWithUid, success here runs the logout command
    // and opens the A/B success page without encryptUid.
    fun deleteAccountWaiveWelfareWithUid(
        phoneNumber: String?,
        authToken: String?,
        xOffset: Int,
        encryptUid: String?,
        scenes: Int,
        listener: OnOfflineDeleteSwipeCaptchaListener?,
        voluntaryWaiver: Boolean?
    ) {
        view.showLoading()
        val request = DeleteAccountAction()
        request.mobile = phoneNumber
        request.offLine = true
        request.authToken = authToken
        request.captcha = xOffset.toString()
        request.voluntaryWaiver = voluntaryWaiver
        // scenes and encryptUid are set after voluntaryWaiver; the order of these setters has no
        // effect, since the request is only sent inside the launch below.
        request.scenes = scenes
        request.encryptUid = encryptUid
        coroutine.launch {
            val coroutine = UserNetClient.getService(DeleteAccountService::class.java).deleteAccount(request)
            val response = coroutine.await()
            view.hideLoading()
            if (response.isSuccess) {
                offlineDeleteSwipeCaptcha.dismiss()
                LogoutCommandImpl(context, null).execute()
                DeleteAccountSuccessActivity.startSuccessPageByAb(context)
            } else if (response.isApiFailed) {
                if (UserUtils.isActivityFinishing(context as BaseActivity)) return@launch
                when (response.code) {
                    // 3116 on a waiver request offers a second confirmation; 3003 here falls to
                    // the else branch.
                    3116 -> {
                        val easyBikeDialog = EasyBikeDialog.Builder(context).setTitle(getString(R.string.str_delete_account_waive_welfare))
                            .setConfirmButton(R.string.str_delete_account_click_cancel) { easyBikeDialog, _ ->
                                easyBikeDialog.dismiss()
                                // The retry goes through deleteAccountWithUid, so it is sent
                                // without voluntaryWaiver.
                                deleteAccountWithUid(phoneNumber, encryptUid, authToken, scenes, xOffset, listener)
                            }
                            .setCancelButton(R.string.cancel) { easyBikeDialog, _ -> easyBikeDialog.dismiss() }
                            .create()
                        easyBikeDialog.show()
                    }
                    // A wrong captcha reuses the listener passed in, so a fresh swipe follows that
                    // listener's own path.
                    107 //验证码不正确(滑动验证码)
                    -> {
                        offlineDeleteSwipeCaptcha.showCheckError(
                            true,
                            context.getString(R.string.swipe_captcha_check_error),
                            listener
                        )
                    }
                    311101,311102,311103  -> {
                        offlineDeleteSwipeCaptcha.dismiss()
                        // A null or empty list skips the search; otherwise the last entry whose
                        // code matches is chosen.
                        val interceptInfo = if (response.data?.interceptList != null && response.data?.interceptList?.isNotEmpty() == true) {
                            response.data?.interceptList?.lastOrNull { it -> it.code == response.code }
                        } else {
                            null
                        }

                        if (interceptInfo == null || TextUtils.isEmpty(interceptInfo.msg)) {
                            onFailed(response.code, response.msg)
                            return@launch
                        }
                        val easyBikeDialog = EasyBikeDialog.Builder(context).setTitle(interceptInfo.msg)
                            .setConfirmButton(R.string.str_know) { easyBikeDialog, _ ->
                                easyBikeDialog.dismiss()
                            }
                            .create()
                        easyBikeDialog.show()
                    }
                    6005 -> {
                        offlineDeleteSwipeCaptcha.dismiss()
                        // Unlike deleteAccountWithUid, this passes the scenes parameter through
                        // rather than a literal.
                        verifyAccountAndDeleteWithUid(
                            response.data?.authUrl, response.data?.authToken, request.mobile, xOffset, encryptUid, scenes, request, listener
                        )
                    }
                    else -> {
                        onFailed(response.code, response.msg)
                        offlineDeleteSwipeCaptcha.dismiss()
                    }
                }
            }
        }
    }

    /**
     * 【操作】-【异常】-【6005 】-【验证身份】
     */
    private fun verifyAccountAndDelete(
        authUrl: String?, authToken: String?, phoneNumber: String?, xOffset: Int,
        request: DeleteAccountAction,
        listener: OnOfflineDeleteSwipeCaptchaListener?
    ) {
        // Verification needs both values; if either is null or empty, a generic deletion-failure
        // message is shown and nothing is sent.
        if (authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            view.showMessage(getString(R.string.str_delete_account_fail))
            return
        }
        // On success, verifyIdentity hands back a new token, which replaces the old authToken in a
        // fresh deleteAccount with the original xOffset. Of the passed request, only mobile is
        // read.
        UserEntityVerifyInterceptor.verifyIdentity(
            context, authUrl, authToken, phoneNumber,
            { token ->
                deleteAccount(
                       request.mobile, token, xOffset, listener
                   )
            },
            {
                // On verification failure only a message is shown; the captcha was already
                // dismissed by the caller.
                view.showMessage(getString(R.string.user_string_account_verify_fail))
            }
        )
    }

    /**
     * 【操作】-【异常】-【6005 】-【验证身份】
     */
    private fun verifyAccountAndDeleteWithUid(
        authUrl: String?, authToken: String?, phoneNumber: String?, xOffset: Int,
        encryptUid: String?,
         scenes: Int,
        request: DeleteAccountAction,
        listener: OnOfflineDeleteSwipeCaptchaListener?
    ) {
        // Same precondition as verifyAccountAndDelete: an empty authUrl or authToken stops here
        // with the generic failure message.
        if (authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            view.showMessage(getString(R.string.str_delete_account_fail))
            return
        }
        // phoneNumber goes to the verifier, while the retry reads request.mobile; callers pass the
        // same value for both.
        UserEntityVerifyInterceptor.verifyIdentity(
            context, authUrl, authToken, phoneNumber,
            { token ->
                // Retries with the token the verification step hands back and the given scenes.
                deleteAccountWithUid(
                    request.mobile, encryptUid, token, scenes, xOffset, listener
                )
            },
            {
                // A verification failure ends the flow with this message; no request is resent.
                view.showMessage(getString(R.string.user_string_account_verify_fail))
            }
        )
    }

}
