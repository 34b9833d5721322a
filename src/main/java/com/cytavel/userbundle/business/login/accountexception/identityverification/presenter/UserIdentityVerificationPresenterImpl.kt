/*
 * Runs an identity check for account retrieval or login recovery. It reads its mode from the
 * launching intent and checks the user's input. It then runs either an ID card check followed by
 * face authentication, or an external identity verification flow. It ends by logging in again or
 * by opening LoginChangeMobileActivity. Every network call runs in the presenter's coroutine and
 * reports back through the view's loading, message and error methods. handleIntent should run
 * before checkIdentityVerification, because it fills the mode, phone, login type and token flag
 * that later requests and bundles read. The remote faceVerifyEnabled flag is fetched again on each
 * check and reused by the steps that follow.
 */
package com.cytavel.userbundle.business.login.accountexception.identityverification.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.bundlelibrary.util.FingerPrintHelper
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.facebundle.FaceAuth
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.facebundle.model.FaceAuthConfig
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.identityverify.IdentityVerify
import com.cytavel.identityverify.IdentityVerifyListener
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.router.HelloRouter
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListenerV2
import com.cytavel.userbundle.business.login.accountexception.loginchangemobile.LoginChangeMobileActivity
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.CheckIDCardInfoMatchAction
import com.cytavel.userbundle.business.login.model.api.ContinueLoginAction
import com.cytavel.userbundle.business.login.model.api.GetUserFaceAuthInfoAction
import com.cytavel.userbundle.business.login.model.api.UserAuthVerificationAction
import com.cytavel.userbundle.business.login.model.api.UserDesensitizationAction
import com.cytavel.userbundle.business.login.model.api.UserDesensitizationByPhoneAction
import com.cytavel.userbundle.business.login.model.entity.LoginFaceAuthInfo
import com.cytavel.userbundle.business.login.model.entity.UserAuthVerificationInfo
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.net.UserNetClient

import kotlinx.coroutines.launch

class UserIdentityVerificationPresenterImpl(context: Context, val view: UserIdentityVerificationPresenter.View)
    : AbstractPresenter(context, view), UserIdentityVerificationPresenter {
    /**
     * Value 1 leads to continueLogin after face auth, and to the user_login tracking names. Any
     * other value opens LoginChangeMobileActivity. handleIntent replaces it with the intent extra,
     * which falls back to 0 when the extras exist but lack the key.
     */
    private var verificationType = 1
    /**
     * Comes from the intent. In non-1 mode it is replaced by the typed mobile after a successful
     * ID check. continueLogin sends it, and it is passed on to the change-mobile screen.
     */
    private var userPhone = ""
    private var loginType = 1
    private var isFromTokenInValid = false
    /**
     * Stays false until the first check reads the remote config. After that it holds the last
     * fetched value.
     */
    private var faceVerifyEnabled = false
    /**
     * Defaults to true, so the ID-card lookup is used and an ID number is required until
     * setSearchMode is called.
     */
    private var isIdCardCheck = true
    /**
     * The context must be a BaseActivity, or the cast throws when the captcha is first needed. The
     * captcha is built only on the first showSwipeCaptcha call.
     */
    private val helloSwipeCaptcha: HelloSwipeCaptcha by lazy {
        val activity = context as BaseActivity
        HelloSwipeCaptcha(activity, FingerPrintHelper.getFingerPrint(context))
    }
    /**
     * Lazy in name only, because init reads it and so creates it during construction.
     */
    private val iLoginCheck: LoginCheckImpl by lazy { LoginCheckImpl(context, view) }

    /**
     * checkIdentityVerification calls onNext(false) just before its request starts, and
     * onNext(true) when the ID check or the verification fails.
     */
    interface NextOnListener {
        fun onNext(checkInput: Boolean)
    }

    /**
     * After a successful relogin, the whole login stack is finished. The home route is opened only
     * when this screen was reached from an invalid token, so it is not left without a screen.
     */
    init {
        iLoginCheck.setOnLoginSuccessListener {
            LoginStackManager.getInstance().finishAll()
            if (isFromTokenInValid) {
                HelloRouter.build(context, "/app/home").navigate()
            }
        }
    }

    /**
     * A passed captcha hands its validate id to getAccountList. A failure shows the message only
     * when it is not empty.
     */
    override fun showSwipeCaptcha(personalNumber: String) {
        helloSwipeCaptcha.showPositiveV2(object : OnSwipeCaptchaListenerV2 {
            override fun onFail(code: Int, msg: String?, validateId: String?) {
                super.onFail(code, msg, validateId)
                if (!TextUtils.isEmpty(msg)) {
                    view.showError(msg)
                }
            }

            override fun onSuccess(validateId: String?) {
                super.onSuccess(validateId)
                getAccountList(personalNumber, validateId)
            }
        })
    }

    /**
     * Updates the view before storing the flag. getAccountList and the ID-number check in
     * checkIdentityVerification both read the flag.
     */
    override fun setSearchMode(isIdCardCheck: Boolean) {
        view.showSearchMode(isIdCardCheck)
        this.isIdCardCheck = isIdCardCheck
    }

    /**
     * Picks the phone-based endpoint when isIdCardCheck is false, otherwise the ID-card endpoint.
     * A null validateId is sent as an empty string. On success the view gets the data with a null
     * message; on failure it gets null data with the response message.
     */
    private fun getAccountList(personalNumber: String, validateId: String?) {
        view.showLoading()
        coroutine.launch {
            val response = if (!isIdCardCheck) {
                UserNetClient.create(LoginService::class.java).getDesensitizedUsersByPhone(
                        UserDesensitizationByPhoneAction(personalNumber, validateId
                                ?: "")).awaitHiResponse(this@UserIdentityVerificationPresenterImpl)
            } else {
                UserNetClient.create(LoginService::class.java).getDesensitizedUsers(
                        UserDesensitizationAction(personalNumber, validateId
                                ?: "")).awaitHiResponse(this@UserIdentityVerificationPresenterImpl)
            }
            view.hideLoading()
            if (response.isSuccess()) {
                view.showAccountList(response.data, null)
            } else {
                view.showAccountList(null, response.msg)
            }
        }
    }

    override fun getIdentityType(): Int {
        return verificationType
    }

    /**
     * When the intent has no extras, all fields keep their defaults, so verificationType stays 1
     * and showNoAccountFound is called. When extras exist but lack the type key, the type becomes
     * 0, which shows the retrieve-failed state.
     */
    override fun handleIntent(intent: Intent) {
        val data = intent.extras
        if (data != null) {
            verificationType = data.getInt("key_identity_verification_type", 0)
            userPhone = data.getString("key_identity_verification_user_phone", "")
            loginType = data.getInt("key_identity_verification_login_type", 1)
            isFromTokenInValid = data.getBoolean("isFromTokenInValid", false)
        }
        if (verificationType == 1) {
            view.showNoAccountFound()
        } else {
            view.showRetrieveFailed()
        }
    }

    /**
     * Checks run in this order: empty input, then phone length in mode 2, then the ID number when
     * ID-card search is on. Any failed check shows an error and sends no request. For example, in
     * mode 2 the 10-character input "1380013800" fails the length check. The click report reads
     * faceVerifyEnabled before this call refreshes it, so it reflects the previous check, and the
     * first call always reports.
     */
    fun checkIdentityVerification(nameOrMobile: String, encryptUid: String, idCardNum: String, nextOnListener: NextOnListener) {
        if (!faceVerifyEnabled) {
            reportClickIdCheck()
        }
        if (TextUtils.isEmpty(nameOrMobile)) {
            view.showError(getString(if (verificationType == 1) R.string.user_str_input_hl_name
            else R.string.user_str_input_hl_phone))
            return
        }
        if (verificationType == 2 && nameOrMobile.length != 11) {
            view.showError(getString(R.string.msg_phone_invalid))
            return
        }
        if (isIdCardCheck && TextUtils.isEmpty(idCardNum)) {
            view.showError(getString(R.string.person_passport_hint))
            return
        }
        nextOnListener.onNext(false)
        view.showLoading()
        coroutine.launch {
            // Remote config decides between ID card + face check and the identity verify flow
            faceVerifyEnabled = ConfigCenterManager.getInstance().getNamespace("Platform")
                    .getBoolean("user_retrieve_face_verify_enable", false) ?: false
            // When face verification is off, verifyUserAuth is sent with only encryptUid. On
            // success, the returned info goes to startUserAuthVerification with the typed text
            // used as the mobile.
            if (!faceVerifyEnabled) {
                val response = UserNetClient.create(LoginService::class.java)
                        .verifyUserAuth(UserAuthVerificationAction().apply {
                            this.encryptUid = encryptUid
                        })
                        .awaitHiResponse(this@UserIdentityVerificationPresenterImpl)
                view.hideLoading()
                if (response.isSuccess()) {
                    trackVerificationResult(true)
                    startUserAuthVerification(response.data, nameOrMobile, encryptUid)
                } else {
                    trackVerificationResult(false)
                    nextOnListener.onNext(true)
                }
                // Ends the coroutine here, so the ID card and face flow below runs only when the
                // config flag is on.
                return@launch
            }
            // Scene 1 sends the typed name with the intent's phone. Scene 2 sends the typed mobile
            // only when encryptUid is empty, and otherwise sends encryptUid.
            val response = UserNetClient.create(LoginService::class.java)
                    .checkIdCardInfoMatch(CheckIDCardInfoMatchAction().apply {
                        if (verificationType == 1) {
                            scene = 1
                            realName = nameOrMobile
                            mobile = userPhone
                        } else {
                            scene = 2
                            if (encryptUid == "") {
                                mobile = nameOrMobile
                            } else {
                                this.encryptUid = encryptUid
                            }
                        }
                        cardId = idCardNum
                        clientId = ClientIdUtils.getClientId(context)
                    })
                    .awaitHiResponse(this@UserIdentityVerificationPresenterImpl)
            if (response.isSuccess()) {
                trackIdCheckResult(true)
                view.hideLoading()
                // In mode 2, the typed number becomes userPhone, so the face-auth request and the
                // later change-mobile bundle use it.
                if (verificationType == 2) {
                    userPhone = nameOrMobile
                }
                // Loading is hidden before this call, and requestFaceAuth does not show it again.
                requestFaceAuth(userPhone, encryptUid, idCardNum)
            } else {
                view.hideLoading()
                trackIdCheckResult(false)
                nextOnListener.onNext(true)
            }
        }
    }

    private fun reportClickIdCheck() {
        HiUBT.getInstance().track(ClickButtonEvent("usr", "user_loginchange", "usr_accountretrieval_Idcheck"))
    }

    /**
     * Sends the face order id, userPhone, values read from LocationManager and the client id. On
     * success, the response data and loginType go to logoutThenLogin, whose success triggers the
     * listener set in init. On failure, loading is only hidden.
     */
    private fun continueLogin(faceOrderId: String) {
        view.showLoading()
        coroutine.launch {
            val response = UserNetClient.create(LoginService::class.java).continueLogin(
                    ContinueLoginAction().apply {
                        this.faceOrderId = faceOrderId
                        this.mobile = userPhone
                        this.adCode = LocationManager.getInstance().city
                        this.cityCode = LocationManager.getInstance().street
                        this.latitude = LocationManager.getInstance().latLng.latitude.toString()
                        this.longitude = LocationManager.getInstance().latLng.longitude.toString()
                        this.clientId = ClientIdUtils.getClientId(context)
                    })
                    .awaitHiResponse(this@UserIdentityVerificationPresenterImpl)
            if (response.isSuccess()) {
                view.hideLoading()
                iLoginCheck.logoutThenLogin(loginType, response.data)
            } else {
                view.hideLoading()
            }
        }
    }

    /**
     * Sends either the phone or encryptUid, chosen the same way as in the ID check. The scene is
     * verificationType as text, so mode 2 sends "2". Only a successful response starts face
     * authentication; a failure shows nothing.
     */
    private fun requestFaceAuth(userPhone: String, encryptUid: String, idCardNum: String) {
        coroutine.launch {
            val response = UserNetClient.create(LoginService::class.java)
                    .getFaceAuthInfo(GetUserFaceAuthInfoAction().apply {
                        if (encryptUid == "") {
                            mobile = userPhone
                        } else {
                            this.encryptUid = encryptUid
                        }
                        cardId = idCardNum
                        scene = verificationType.toString()
                        clientId = ClientIdUtils.getClientId(context)
                    })
                    .awaitHiResponse(this@UserIdentityVerificationPresenterImpl)
            if (response.isSuccess()) {
                view.hideLoading()
                startFaceAuth(response.data, encryptUid)
            }
        }
    }

    /**
     * On failure, shows errMsg, or the generic failure text when errMsg is blank. On success, mode
     * 1 continues the login with the face order id. Other modes open the change-mobile screen with
     * the order id, phone, encryptUid, login type and token flag.
     */
    private fun startFaceAuth(faceAuthInfo: LoginFaceAuthInfo, encryptUid: String) {
        FaceAuth.startAuth(FaceAuthConfig(
                context, faceAuthInfo.authInfo), object : IFaceAuth.OnAuthListener {
            override fun onAuthFail(errCode: String?, errMsg: String?) {
                trackFaceCheckResult(false)
                view.showMessage(if (errMsg.isNullOrBlank()) getString(R.string.autonym_failed) else errMsg)
            }

            override fun onAuthSuccess(data: AuthSuccessData?) {
                trackFaceCheckResult(true)
                if (verificationType == 1) {
                    continueLogin(faceAuthInfo.faceOrderId)
                } else {
                    LoginChangeMobileActivity.start(context, Bundle().apply {
                        putString("key_login_change_mobile_face_auth_order_id", faceAuthInfo.faceOrderId)
                        putString("key_login_change_mobile_user_phone", userPhone)
                        putString("key_login_change_mobile_encrypt_uid", encryptUid)
                        putInt("key_login_change_mobile_login_type", loginType)
                        putBoolean("isFromTokenInValid", isFromTokenInValid)
                    })
                }
            }
        })
    }

    /**
     * Does nothing unless both the info and its token are non-null. After the external flow
     * succeeds, verifyUserAuth is called again, this time with the mobile, the callback's token
     * and encryptUid.
     */
    private fun startUserAuthVerification(userAuthVerificationInfo: UserAuthVerificationInfo?, mobile: String, encryptUid: String) {
        if (userAuthVerificationInfo != null) {
            val verificationAuthToken = userAuthVerificationInfo.verificationAuthToken
            if (verificationAuthToken != null) {
                IdentityVerify.start(context, userAuthVerificationInfo.verificationAuthURL, verificationAuthToken, mobile, object : IdentityVerifyListener {

                    override fun onFail(authToken: String?) {
                        view.showMessage(getString(R.string.autonym_failed))
                    }

                    override fun onSuccess(authToken: String?) {
                        coroutine.launch {
                            val response = UserNetClient.create(LoginService::class.java)
                                    .verifyUserAuth(UserAuthVerificationAction().apply {
                                        this.mobile = mobile
                                        this.verificationAuthToken = authToken
                                        this.encryptUid = encryptUid
                                    }).awaitHiResponse(this@UserIdentityVerificationPresenterImpl)
                            view.hideLoading()
                            if (response.isSuccess()) {
                                LoginChangeMobileActivity.start(context, Bundle().apply {
                                    // Passes the token from the first verifyUserAuth response, not
                                    // the one returned by the callback.
                                    putString("key_login_change_mobile_verification_auth_token", userAuthVerificationInfo.verificationAuthToken)
                                    // This flow is entered only when faceVerifyEnabled was false.
                                    // The change type is therefore set unless a later check has
                                    // turned the flag on in the meantime.
                                    if (!faceVerifyEnabled) {
                                        putInt("key_login_change_mobile_change_type", 1)
                                    }
                                    putString("key_login_change_mobile_user_phone", userPhone)
                                    putString("key_login_change_mobile_encrypt_uid", encryptUid)
                                    putInt("key_login_change_mobile_login_type", loginType)
                                    putBoolean("isFromTokenInValid", isFromTokenInValid)
                                })
                            } else {
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Records an expose event under the user_loginchange page for the result of the first
     * verifyUserAuth call.
     */
    private fun trackVerificationResult(isSuccess: Boolean) {
        if (isSuccess) {
            HiUBT.getInstance().track(ExposeEvent("usr", "user_loginchange", "usr_accountrefund_verification_success",
                    "usr_accountrefund_verification_success", 1))
        } else {
            HiUBT.getInstance().track(ExposeEvent("usr", "user_loginchange", "usr_accountrefund_verification_success",
                    "usr_accountrefund_verification_success", 1))
        }
    }

    /**
     * The page and button ids follow verificationType: mode 1 uses the user_login risky-login id
     * check, and other modes use the user_loginchange account-retrieval id check. The "result"
     * entry holds one of two labels, chosen by isSuccess.
     */
    private fun trackIdCheckResult(isSuccess: Boolean) {
        val result = if (isSuccess) "成功" else "失败"
        if (verificationType == 1) {
            UbtUtil.addClickBtn("user_login",
                    "user_login_risklogin_idcheck",
                    "usr",
                    HashMap<String, String>().apply {
                        put("result", result)
                    })
        } else {
            UbtUtil.addClickBtn("user_loginchange",
                    "user_accountretrieval_idcheck",
                    "usr",
                    HashMap<String, String>().apply {
                        put("result", result)
                    })
        }
    }

    /**
     * Built the same way as trackIdCheckResult but with the face-check button ids. Both face-auth
     * callbacks call it before acting on the result.
     */
    private fun trackFaceCheckResult(isSuccess: Boolean) {
        val result = if (isSuccess) "成功" else "失败"
        if (verificationType == 1) {
            UbtUtil.addClickBtn("user_login",
                    "user_login_risklogin_facecheck",
                    "usr",
                    HashMap<String, String>().apply {
                        put("result", result)
                    })
        } else {
            UbtUtil.addClickBtn("user_loginchange",
                    "user_accountretrieval_facecheck",
                    "usr",
                    HashMap<String, String>().apply {
                        put("result", result)
                    })
        }

    }
}
