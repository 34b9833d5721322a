/*
 * Runs the login screen: it picks which login strategy fragment to show from the launch intent,
 * cached account data and module configuration, then drives the Alipay, WeChat, external-app and
 * SMS or voice code flows. handleIntent picks the first strategy, and applyLoginStrategy switches
 * LoginStrategyManager and binds a fragment built by the view. Each strategy then gets a Bundle
 * through applyArguments. Network work runs in the presenter's coroutine scope or in an RxJava
 * stream and shows and hides loading on messageView. A flow ends either in dispatchLoginSuccess,
 * which hands off to iLoginCheck.logoutThenLogin, or in updateStrategyAfterFailure, which may call
 * onStrategySelected to move to another strategy. Fields such as defaultLoginEnabled,
 * skipLoginStrategy, isFromTokenInvalid and lastLoginType are filled in init and handleIntent and
 * read by every later strategy choice.
 */
package com.cytavel.userbundle.business.login.presenter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import cn.com.zrent.app.R
import com.google.gson.Gson
import com.cytavel.advertbundle.ubt.AttributionEventHelper
import com.cytavel.alipayauth.base.AliPayPlatform
import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.component.logger.Logger
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.router.HelloRouter
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.account.identityverify.UserEntityVerifyInterceptor
import com.cytavel.userbundle.business.account.switchaccount.utils.LoginInfoListSave
import com.cytavel.userbundle.business.captcha.SendCodeV2Callback
import com.cytavel.userbundle.business.captcha.UserSwipeCaptcha
import com.cytavel.userbundle.business.confirmphone.UserConfirmPhoneActivity
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.allogin.controler.AlLoginI
import com.cytavel.userbundle.business.login.allogin.controler.AlLoginImpl
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.hiubt.UserHiUbtManager
import com.cytavel.userbundle.business.login.i18n.LoginLocaleSource
import com.cytavel.userbundle.business.login.i18n.UserI18n
import com.cytavel.userbundle.business.login.loginstrategy.LoginStrategyManager
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.api.ThirdAuthLoginAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.quicklogin.UserQuickLoginManager
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils.LoginRecommend
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenter
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenterImpl
import com.cytavel.userbundle.config.ThirdPartyAuthConfig
import com.cytavel.userbundle.net.UserAuthClient
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.ubt.login.LoginFullChainTrackHelper
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.utils.UserUtils
import com.cytavel.wechatauth.WeChatAuthModuleCore
import com.cytavel.wechatauth.callback.AuthFinishCallBack
import com.cytavel.wechatauth.config.Constants
import com.cytavel.wechatauth.utils.AuthUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.net.URLEncoder
import java.util.Date

/**
 * Presenter behind NewLoginPresenter.View. When disableClearAllLoginStack is true, the other
 * screens tracked by LoginStackManager are not finished at construction.
 */
class NewLoginPresenterImpl(
    context: Context,
    view: NewLoginPresenter.View,
    private val disableClearAllLoginStack: Boolean = false
) : AbstractPresenter(context, view), NewLoginPresenter {

    /**
     * Filled by handleIntent from the "loginParams" extra. parseLoginParams falls back to a
     * default LoginParams, so after handleIntent this is never null.
     */
    private var loginParams: LoginParams? = null
    /**
     * Read from the intent in both handleIntent and onNewIntent. It is only forwarded to
     * strategies as the "disableAutoFillPhoneNum" argument.
     */
    private var disableAutoFillPhoneNum = false
    /**
     * Set once in handleIntent and also persisted to shared preferences. It is passed to every
     * strategy as "isFromTokenInValid", and it makes onBackPressed route to the home page.
     */
    private var isFromTokenInvalid = false

    /**
     * Public alias of the view. All loading, message, fragment creation and finish calls go
     * through it, and handleWeChatLoginFailure casts it to LoginActivity.
     */
    val messageView: NewLoginPresenter.View = view
    /**
     * The factory object is passed as the lazy initializer, so it runs once, on the first
     * dispatchLoginSuccess call.
     */
    private val iLoginCheck: ILoginCheck by lazy(ILoginCheckFactory(context, this))
    /**
     * Holds the current strategy and its bound fragment. Every strategy switch in this class goes
     * through switchStrategy and bindFragment on this instance.
     */
    private val loginStrategyManager: LoginStrategyManager by lazy {
        LoginStrategyManager(context)
    }
    /**
     * Built lazily and used only by loginWithWeChatCode.
     */
    private val weChatLoginPresenterImpl: WeChatLoginPresenterImpl by lazy(WeChatLoginPresenterFactory(context, this))
    /**
     * Built lazily and used only by loginWithAliAuthCode.
     */
    private val alLoginImpl: AlLoginImpl by lazy {
        AlLoginImpl.create(context, this)
    }

    // 快捷登录标记
    private var defaultLoginEnabled = true
    // 跳过登陆策略
    private var skipLoginStrategy = -1
    // 协议勾选状态
    private var protocolChecked = false
    // 最近一次登录方式
    private var lastLoginType = -1

    /**
     * The order matters: the cache is cleared and quick-login state reset before lastLoginType is
     * loaded, and lastLoginType must be loaded before handleIntent reads it in the DEFAULT branch.
     */
    init {
        // Any loginType other than "switchAccount", null included, runs a logout command that
        // clears cached login info; the switch-account entry keeps it.
        if (view.loginType != "switchAccount") {
            clearLoginInfoCache()
        }
        UserQuickLoginManager.updateQuickLoginState(context, false)
        // Finishes the other login screens tracked by the stack manager unless the constructor
        // flag says otherwise.
        if (!disableClearAllLoginStack) LoginStackManager.getInstance().finishAll()
        // Sets lastLoginType from the current cached account, or leaves -1 when there is none.
        loadLoirginTypeFromCache()
    }

    override fun handleIntent(intent: Intent) {
        try {
            //获取是否安装了支付宝
            UserPlatformUtils.isAlipayInstalled(context)
        } catch (e: Exception) {
        }
        //login params
        this.loginParams = parseLoginParams(intent.getStringExtra("loginParams"))
        // Shares the parsed params with UserPlatformUtils so that code outside this presenter can
        // read them.
        UserPlatformUtils.setLoginParams(this.loginParams)
        // A missing extra counts as false, so auto-fill stays enabled by default.
        disableAutoFillPhoneNum = readDisableAutoFillPhone(intent)
        //配置项是否支持其他登录方式
        val moduleConfig = UserModuleConfigInstance.getInitConfig()
        //中间层是否存在
        val platFormType = MobTechAuthUtil.getPlatformType(context)
        //获取缓存的快捷登录号码
        val quickPhoneCache = SPHandle.getInstance(context, "sp_user_login_quick_login").getString(
            "user_login_quick_login_phone"
        )
        //优先是否快捷登录标记
        defaultLoginEnabled = intent.getBooleanExtra("isOpenQuickLogin", false)
        // The pre-phone track is sent only when the caller asked for quick login, and it uses the
        // cached quick-login phone, which may be empty.
        if (defaultLoginEnabled) {
            LoginFullChainTrackHelper.trackMobilePrePhone(
                context,
                quickPhoneCache,
                MobTechAuthUtil.getQuickLoginPlatformOperatorType(context)
            )
        }
        //token失效标记
        isFromTokenInvalid = intent.getBooleanExtra("isFromTokenInValid", false)
        // The source comes from two places: the "extendValue" extra, which becomes an empty string
        // when absent, and the "source" query parameter of the data URI, which can be null.
        UserHiUbtManager.updateSource(
            intent.getStringExtra("extendValue") ?: "",
            intent.data?.getQueryParameter("source")
        )
        //跳过登陆策略
        skipLoginStrategy = intent.getIntExtra("skipLoginStrategy", -1)
        // Persists the token-invalid flag so that readers of the "sp_user_login" preferences
        // outside this class see the same value.
        SPHandle.getInstance(context, "sp_user_login")
            .putBoolean("user_login_is_from_token_invalid", isFromTokenInvalid)
        // Only the EXTERNAL_AUTH branch below uses this app info.
        val clientInfo = UserPlatformUtils.getHelloAppInfo(context)
        val args = Bundle()
        // A strategy given by the URI or extra and recognised by parseStrategy takes priority over
        // every rule below.
        val strategyFromUri = readLoginStrategyParam(intent)
        val loginStrategy = loginStrategyManager.parseStrategy(strategyFromUri)
        // The branches run in priority order. The first is an explicit strategy; the second is
        // EXTERNAL_AUTH, which needs config, an installed app and versionCode of at least 1069815,
        // with a null version treated as -1 and failing. Next comes PREFERENCE when the grey
        // recommend is not NOT_RECOMMEND and not skipped, then DEFAULT, then NORMAL. Each branch
        // records its choice with putPathString.
        if (loginStrategy != null) {
            applyLoginStrategy(loginStrategy)
            ThirdPartyAuthConfig.putPathString("loginStrategy:$loginStrategy")
            val initialPhone = readPhoneParam(intent)
            // Only an explicitly requested strategy receives the phone from the intent, and it
            // gets an empty string when none was given.
            args.putString("specifiedPhoneNum", initialPhone)
        } else if (moduleConfig?.useExternalLogin == true
            && clientInfo.installed
            && (clientInfo.versionCode ?: -1) >= 1069815
        ) {
            // EXTERNAL_AUTH is chosen only when useExternalLogin is exactly true; a null config
            // falls through.
            val finalStrategy = LoginStrategy.EXTERNAL_AUTH
            applyLoginStrategy(finalStrategy)
            ThirdPartyAuthConfig.putPathString("loginStrategy:$finalStrategy")
        } else if (UserLoginGreyUtils.getLoginRecommend(context) != LoginRecommend.NOT_RECOMMEND &&
            !(skipLoginStrategy == LoginStrategy.PREFERENCE.ordinal)
        ) {
            // Passing skipLoginStrategy equal to PREFERENCE's ordinal lets the caller bypass this
            // branch even when a recommendation exists.
            val finalStrategy = LoginStrategy.PREFERENCE
            applyLoginStrategy(finalStrategy)
            ThirdPartyAuthConfig.putPathString("loginStrategy:$finalStrategy")
        } else if (platFormType != null && defaultLoginEnabled && !TextUtils.isEmpty(quickPhoneCache)
            && skipLoginStrategy != LoginStrategy.QUICK.ordinal && lastLoginType != 3
        ) {
            // DEFAULT needs all of these: a platform type, the quick-login flag, a cached quick
            // phone, skipLoginStrategy not equal to QUICK's ordinal, and lastLoginType not 3. For
            // example, a platform present, isOpenQuickLogin true, a cached phone, skip -1 and
            // lastLoginType 2 land here.
            val finalStrategy = LoginStrategy.DEFAULT
            applyLoginStrategy(finalStrategy)
            ThirdPartyAuthConfig.putPathString("loginStrategy:$finalStrategy")
        } else {
            // NORMAL is the fallback when no earlier condition holds.
            val finalStrategy = LoginStrategy.NORMAL
            applyLoginStrategy(finalStrategy)
            ThirdPartyAuthConfig.putPathString("loginStrategy:$finalStrategy")
        }
        // dispatch new args
        loginStrategyManager.getCurrentStrategy()?.let { strategy ->
            args.putBoolean("isFromTokenInValid", isFromTokenInvalid)
            // The first screen never shows a back icon. switchLoginStrategy shows it for NORMAL
            // when the user switches later.
            args.putBoolean("isBackIconVisible", false)
            args.putBoolean("disableAutoFillPhoneNum", disableAutoFillPhoneNum)
            UserHiUbtManager.getSource()?.let {
                args.putString("source", it)
            }
            // These arguments are merged into the Bundle that may already hold specifiedPhoneNum.
            // When no strategy is current, the Bundle is dropped.
            strategy.applyArguments(args)
        }
        // Uploads the event params after the chosen strategy path has been recorded.
        ThirdPartyAuthConfig.uploadEventParams()
    }

    /**
     * Used by onStrategySelected for switches made inside the screen. It builds a new Bundle, so
     * specifiedPhoneNum and source from handleIntent are not passed again; NORMAL gets a back icon
     * and ALI gets isQuickLogin false.
     */
    private fun switchLoginStrategy(targetLoginStrategy: LoginStrategy) {
        applyLoginStrategy(targetLoginStrategy)
        // dispatch new args
        loginStrategyManager.getCurrentStrategy()?.let { strategy ->
            val args = Bundle()
            args.putBoolean("isFromTokenInValid", isFromTokenInvalid)
            if (targetLoginStrategy == LoginStrategy.NORMAL) {
                args.putBoolean("isBackIconVisible", true)
            }
            if (targetLoginStrategy == LoginStrategy.ALI) {
                args.putBoolean("isQuickLogin", false)
            }
            args.putBoolean("disableAutoFillPhoneNum", disableAutoFillPhoneNum)
            strategy.applyArguments(args)
        }
    }

    /**
     * The strategy must be switched before createStrategyFragment, because the fragment class is
     * read from the now-current strategy. When there is no class, null is bound.
     */
    fun applyLoginStrategy(loginStrategy: LoginStrategy) {
        loginStrategyManager.switchStrategy(loginStrategy)
        val strategyFragment = createStrategyFragment()
        loginStrategyManager.bindFragment(strategyFragment)
    }

    /**
     * The data URI's query parameter wins over the extra. It returns an empty string when neither
     * is present, and that string is what parseStrategy receives.
     */
    private fun readLoginStrategyParam(intent: Intent): String {
        val strategyFromUri = intent.data?.getQueryParameter("loginStrategy")
            ?: intent.getStringExtra("loginStrategy")
        return strategyFromUri ?: ""
    }

    /**
     * Same precedence as the strategy: URI query first, then extra, then an empty string.
     */
    private fun readPhoneParam(intent: Intent): String {
        return intent.data?.getQueryParameter("phone")
            ?: (intent.getStringExtra("phone") ?: "")
    }

    private fun readDisableAutoFillPhone(intent: Intent): Boolean {
        return intent.getBooleanExtra("disableAutoFillPhoneNum", false)
    }

    /**
     * Returns null when the current strategy has no fragment class; otherwise the view creates the
     * fragment.
     */
    private fun createStrategyFragment(): Fragment? {
        val klass = loginStrategyManager.getFragmentClass() ?: return null
        return messageView.createContentFragment(klass)
    }

    /**
     * Handles the callback URI from the external app. It returns without feedback when the string
     * is blank, when the URI is opaque (Uri.getQueryParameter throws on non-hierarchical URIs), or
     * when encryptUserInformation is missing or blank.
     */
    override fun onExternalAuthResult(fullUriString: String?) {
        if (fullUriString.isNullOrBlank()) {
            return
        }
        val uri = fullUriString.toUri()
        if (!uri.isHierarchical) {
            return
        }
        val encryptUserInformation = uri.getQueryParameter("encryptUserInformation")
        if (encryptUserInformation.isNullOrBlank()) {
            return
        }
        val loading = UserI18n.getLocalizedText(
            context,
            getLoginLocale(),
            "login.loading_logging_in",
            R.string.login_wait_info
        )
        messageView.showLoading(loading)
        coroutine.launch {
            val service = UserNetClient.getService(LoginService::class.java)
            // The access code is rebuilt from the full URI string by extractEncryptedUserInfo, so
            // it is a URL-encoded JSON object rather than the raw query value read above.
            val action = ThirdAuthLoginAction().apply {
                this@apply.accessCode = extractEncryptedUserInfo(fullUriString)
            }
            // ssid and clientId are set only when a context is available; otherwise the request
            // goes out without them.
            context?.let { ctx ->
                action.ssid = UserUtils.getSsid(ctx)
                action.clientId = ClientIdUtils.getClientId(ctx)
            }
            // await suspends the coroutine until the third-party-auth login returns.
            val response = service.loginByThirdAuth(action).await()
            // Loading is hidden before branching, so a response that is neither success nor API
            // failure ends silently.
            messageView.hideLoading()
            if (response.isSuccess) {
                // Success is dispatched with login type 7, the same value passed on failure below,
                // which updateStrategyAfterFailure compares with the cached last login type when
                // the strategy is PREFERENCE.
                dispatchLoginSuccess(7, response.data)
            } else if (response.isApiFailed) {
                //展示提示
                val failedHint = UserI18n.getLocalizedText(
                    context,
                    getLoginLocale(),
                    "login.error_login_failed",
                    R.string.login_quick_login_fail
                )
                messageView.showMessage(failedHint)
                // With EXTERNAL_AUTH current, this moves the screen to PREFERENCE.
                updateStrategyAfterFailure(null, 7)
            }
        }
    }

    /**
     * Turns the encryptUserInformation query value into URL-encoded JSON. For example, "a=1&b=x=y"
     * splits on "&" and then at the first "=", giving {"a":"1","b":"x=y"}, which is then UTF-8
     * URL-encoded. getQueryParameter has already decoded the value, so any "&" inside a field must
     * have been percent-encoded in the outer URI.
     */
    private fun extractEncryptedUserInfo(raw: String?): String? {
        if (raw.isNullOrEmpty()) return null
        return try {
            val uri = Uri.parse(raw)
            val encryptString = uri.getQueryParameter("encryptUserInformation") ?: return null
            val params = JSONObject()
            encryptString.split("&").forEach { pair ->
                val idx = pair.indexOf("=")
                // Pairs with no "=" or with "=" at index 0 have no key and are skipped. A repeated
                // key overwrites the earlier value in the JSONObject.
                if (idx > 0) {
                    params.putOpt(pair.substring(0, idx), pair.substring(idx + 1))
                }
            }
            // Any exception, including the one thrown for an opaque URI, makes the function return
            // null.
            URLEncoder.encode(params.toString(), "UTF-8")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    /**
     * Acts only when the new intent names a strategy that parseStrategy recognises; otherwise the
     * current screen is left as it is. isFromTokenInvalid is not read again, so the value from the
     * first intent is reused.
     */
    override fun onNewIntent(intent: Intent) {
        disableAutoFillPhoneNum = readDisableAutoFillPhone(intent)
        val strategyFromUri = readLoginStrategyParam(intent)
        val targetLoginStrategy = loginStrategyManager.parseStrategy(strategyFromUri)
        // 解析参数
        val phone = readPhoneParam(intent)
        // 以下场景需定位到指定strategy
        if (targetLoginStrategy != null) {
            // dispatch back to old strategy
            loginStrategyManager.getCurrentStrategy()?.dispatchBack()
            applyLoginStrategy(targetLoginStrategy)
            ThirdPartyAuthConfig.putPathString("loginStrategy:$targetLoginStrategy")
            // dispatch new args
            loginStrategyManager.getCurrentStrategy()?.let { strategy ->
                val args = Bundle()
                args.putBoolean("isFromTokenInValid", isFromTokenInvalid)
                // Only NORMAL receives the phone and the auto-fill flag here, and it hides the
                // back icon as on first entry.
                if (targetLoginStrategy == LoginStrategy.NORMAL) {
                    args.putBoolean("isBackIconVisible", false)
                    args.putString("specifiedPhoneNum", phone)
                    args.putBoolean("disableAutoFillPhoneNum", disableAutoFillPhoneNum)
                }
                strategy.applyArguments(args)
            }
        }
    }

    /**
     * Only a QUICK request is resolved again against the current state; any other strategy is
     * switched to directly. For example: QUICK requested, quick-login flag false, recommend
     * ALI_RECOMMEND, Alipay installed, useAliPayLogin null (since != false counts as allowed) and
     * skip -1 give ALI.
     */
    override fun onStrategySelected(loginStrategy: LoginStrategy) {
        var localLoginStrategy = loginStrategy
        var isAliPayInstal = false //支付宝客户端是否安装
        try {
            // Any exception from the install check leaves the flag false, which rules out the ALI
            // choice below.
            isAliPayInstal = UserPlatformUtils.isAlipayInstalled(context)
        } catch (e: Exception) {
        }
        //配置项是否支持其他登录方式
        val moduleConfig = UserModuleConfigInstance.getInitConfig()
        //获取缓存的快捷登录号码
        val quickPhoneCache = SPHandle.getInstance(context, "sp_user_login_quick_login").getString(
            "user_login_quick_login_phone"
        )
        if (localLoginStrategy == LoginStrategy.QUICK) {
            // Unlike handleIntent's DEFAULT branch, this check does not require a platform type or
            // look at lastLoginType.
            if (defaultLoginEnabled && !TextUtils.isEmpty(quickPhoneCache)
                && skipLoginStrategy != LoginStrategy.QUICK.ordinal) {
                localLoginStrategy = LoginStrategy.QUICK
            } else if (UserLoginGreyUtils.getLoginRecommend(context) == LoginRecommend.ALI_RECOMMEND) {
                // When the Alipay conditions fail under ALI_RECOMMEND, the result is NORMAL, not a
                // WeChat fallback.
                if (isAliPayInstal && moduleConfig?.useAliPayLogin != false
                    && skipLoginStrategy != LoginStrategy.ALI.ordinal) {
                    localLoginStrategy = LoginStrategy.ALI
                } else {
                    localLoginStrategy = LoginStrategy.NORMAL
                }
            } else if (UserLoginGreyUtils.getLoginRecommend(context) == LoginRecommend.WECHAT_RECOMMEND
                && moduleConfig?.useWeChatLogin != false
            ) {
                localLoginStrategy = LoginStrategy.WE_CHAT
            } else {
                localLoginStrategy = LoginStrategy.NORMAL
            }
        }
        // Every path, including unchanged non-QUICK requests, goes through switchLoginStrategy,
        // which rebinds the fragment and pushes fresh arguments.
        switchLoginStrategy(localLoginStrategy)
    }

    /**
     * Alipay login first fetches auth info from the server, then starts the Alipay SDK through
     * startAliPayAuth. When the API call fails, it reports the error and falls back with login
     * type 2.
     */
    override fun onAliLogin(isAlEasyLogin: Boolean) {
        UserLoginUbt.initLoginTag()
        val loading = UserI18n.getLocalizedText(
            context,
            getLoginLocale(),
            "login.loading",
            R.string.loading_msg
        )
        messageView.showLoading(loading)
        coroutine.launch {
            val service = UserNetClient.getService(LoginService::class.java)
            val action = AuthAction()
            //获取授权信息
            val response = service.getAuthInfo(action).await()
            // The track records the response code and message, its success flag, and whether the
            // code equals -10001.
            LoginFullChainTrackHelper.trackApiResult(
                context,
                "alipayLoginAuthInfo",
                "支付宝登录获取授权信息",
                response.code,
                response.msg,
                response.isSuccess,
                response.code == -10001,
                "user.account.authInfo"
            )
            messageView.hideLoading()
            if (response.isSuccess) {
                // isAlEasyLogin is carried through the SDK callback into loginWithAliAuthCode and
                // the fallback logic.
                startAliPayAuth(response.data, isAlEasyLogin)
            } else if (response.isApiFailed) {
                UserUtils.uploadLoginError(
                    context,
                    response.code,
                    response.msg,
                    1,
                    "支付宝登陆授权环节失败"
                )
                // With ALI current and type 2, this switches to QUICK when isAlEasyLogin is true
                // and to NORMAL otherwise.
                updateStrategyAfterFailure(isAlEasyLogin, 2)
            }
            // These steps run whatever the response was: the custom event, the stored begin time
            // and the button click track.
            UbtUtil.addPlatformCustomEvent("click_alipay_login", null)
            // Stores the start time as text formatted by UserUtils.formatDate under the action
            // begin-time preference.
            SPHandle.getInstance(
                context,
                "sp_user_login_action_begin_time_config"
            )
                .putString(
                    "user_login_action_begin_time",
                    UserUtils.formatDate(Date())
                )
            // The page name in this track depends on whether the current strategy is QUICK.
            trackLoginButtonClick()
        }

    }

    /**
     * WeChat login fetches the same auth info as Alipay but sends no API tracking. The
     * isWeChatEasyLogin flag is forwarded to startWeChatAuth.
     */
    override fun onWeChatLogin(isWeChatEasyLogin: Boolean) {
        UserLoginUbt.initLoginTag()
        val loading = UserI18n.getLocalizedText(
            context,
            getLoginLocale(),
            "login.loading",
            R.string.loading_msg
        )
        messageView.showLoading(loading)
        coroutine.launch {
            val service = UserNetClient.getService(LoginService::class.java)
            val action = AuthAction()
            //获取授权信息
            val response = service.getAuthInfo(action).await()
            messageView.hideLoading()
            if (response.isSuccess) {
                startWeChatAuth(response.data, isWeChatEasyLogin)
            } else if (response.isApiFailed) {
                // An API failure shows a message and falls back only when the screen, cast to
                // LoginActivity, is neither destroyed nor finishing.
                if (context != null) {
                    val activity = context as LoginActivity
                    if (!activity.isDestroyed && !activity.isFinishing) {
                        val failedHint = UserI18n.getLocalizedText(
                            context,
                            getLoginLocale(),
                            "login.error_wechat_login_failed",
                            R.string.we_chat_login_failure
                        )
                        messageView.showMessage(failedHint)
                        // With WE_CHAT current, type 4 switches to NORMAL; with PREFERENCE
                        // current, it switches to QUICK when the cached last type is also 4.
                        updateStrategyAfterFailure(null, 4)
                    }
                }
            }
        }
    }

    /**
     * Login through the external app. When the app is missing, it opens config.openUrl in a web
     * page, or shows a failure when no URL is set. When installed, the versionCode decides between
     * a failure (null), a deep link (at least 1069815) and a "version too low" message. isIcon
     * true suppresses every strategy fallback.
     */
    override fun onHelloAppLogin(isIcon: Boolean) {
        UserLoginUbt.initLoginTag()
        val info = UserPlatformUtils.getHelloAppInfo(context)
        val config = UserModuleConfigInstance.getInitConfig()
        if (!info.installed) {
            if (TextUtils.isEmpty(config?.openUrl)) {
                messageView.showMessage(
                    UserI18n.getLocalizedText(
                        context,
                        getLoginLocale(),
                        "login.error_login_failed",
                        R.string.login_quick_login_fail
                    )
                )
                if (!isIcon) {
                    updateStrategyAfterFailure(null, 7)
                }
            } else {
                WebStarter.create(context)
                    .setUrl(config?.openUrl)
                    .start()
            }
        } else {
            val versionCode = info.versionCode
            // A null version counts as a failure, not as too low.
            if (versionCode == null) {
                messageView.showMessage(
                    UserI18n.getLocalizedText(
                        context,
                        getLoginLocale(),
                        "login.error_login_failed",
                        R.string.login_quick_login_fail
                    )
                )
                if (!isIcon) {
                    updateStrategyAfterFailure(null, 7)
                }
            } else if (versionCode >= 1069815) {
                val targetUrl = config?.helloThirdAuthUrl
                val platform = config?.platform
                val callbackUrl = config?.callbackUrl
                val systemCode = config?.systemCode
                val source = config?.source
                val platformBackUrl = config?.openUrl
                // All six config values must be non-empty; if any one is missing, the same failure
                // message and fallback as other errors follow.
                if (!platform.isNullOrEmpty() && !callbackUrl.isNullOrEmpty() && !systemCode.isNullOrEmpty() && !source.isNullOrEmpty() && !platformBackUrl.isNullOrEmpty() && !targetUrl.isNullOrEmpty()) {
                    // The five values are appended as query parameters in the order platform,
                    // callbackUrl, systemCode, source, openUrl; appendQueryParameter
                    // percent-encodes each value.
                    val targetUri = Uri.parse(targetUrl).buildUpon()
                        .appendQueryParameter("platform", platform)
                        .appendQueryParameter("callbackUrl", callbackUrl)
                        .appendQueryParameter("systemCode", systemCode)
                        .appendQueryParameter("source", source)
                        .appendQueryParameter("openUrl", platformBackUrl)
                        .build()
                    val intent = Intent(Intent.ACTION_VIEW, targetUri)
                    // NEW_TASK lets startActivity work even when the context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // Any launch error, for example no app handling the URI, is treated like the
                    // other failures.
                    try {
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        messageView.showMessage(
                            UserI18n.getLocalizedText(
                                context,
                                getLoginLocale(),
                                "login.error_login_failed",
                                R.string.login_quick_login_fail
                            )
                        )
                        if (!isIcon) {
                            updateStrategyAfterFailure(null, 7)
                        }
                    }
                } else {
                    messageView.showMessage(
                        UserI18n.getLocalizedText(
                            context,
                            getLoginLocale(),
                            "login.error_login_failed",
                            R.string.login_quick_login_fail
                        )
                    )
                    if (!isIcon) {
                        updateStrategyAfterFailure(null, 7)
                    }
                }
            } else {
                // Too-low versions only show a message and never change strategy, whatever isIcon
                // is.
                messageView.showMessage(
                    UserI18n.getLocalizedText(
                        context,
                        getLoginLocale(),
                        "login.error_app_version_too_low",
                        R.string.user_login_app_version_too_low
                    )
                )
            }
        }
    }

    /**
     * First notifies the account service, if the router has one, that login was cancelled. Then,
     * only for token-invalid entries, it opens the home route.
     */
    override fun onBackPressed() {
        //通知登录取消
        val service = HelloRouter.getService(IAccountService::class.java)
        service?.notifyLoginCancel()
        returnToHomeIfFromTokenInvalid()
    }

    override fun setProtocolChecked(flag: Boolean) {
        protocolChecked = flag
    }

    /**
     * Overrides the isOpenQuickLogin value taken from the intent. Later QUICK resolution in
     * onStrategySelected and the 51000 branch of handleAliLoginFailure read it.
     */
    override fun setQuickLoginReady(flag: Boolean) {
        defaultLoginEnabled = flag
    }

    override fun setLoadingVisible(flag: Boolean) {
        // The loading shown here has no text, unlike the localized loading the login flows show.
        if (flag) messageView.showLoading() else messageView.hideLoading()
    }

    /**
     * Every successful login in this class ends here with a numeric login type: 7 for external
     * auth, 4 for WeChat and 2 for Alipay.
     */
    private fun dispatchLoginSuccess(loginType: Int, loginInfo: LoginInfo?) {
        iLoginCheck.logoutThenLogin(loginType, loginInfo)
    }

    /**
     * Used only by onBackPressed.
     */
    private fun returnToHomeIfFromTokenInvalid() {
        if (isFromTokenInvalid) {
            HelloRouter.build(context, "/app/home")
                .start()
        }
    }

    /**
     * Called only from onAliLogin. It chooses the one-click page name when the current strategy is
     * QUICK and the normal login page name otherwise, with the same button name in both cases.
     */
    private fun trackLoginButtonClick() {
        val strategy = loginStrategyManager.getCurrentStrategy()
        if (strategy != null && strategy.strategy == LoginStrategy.QUICK) {
            UbtUtil.addPlatformClickBtn(
                "APP_一键登录页",
                "APP_登录_支付宝快登",
                null
            )
        } else {
            UbtUtil.addPlatformClickBtn(
                "APP_登录页",
                "APP_登录_支付宝快登",
                null
            )
        }
    }

    /**
     * 清除登陆信息缓存
     */
    private fun clearLoginInfoCache() {
        // Runs a logout command whose callback is a LoginInfoCacheLogoutCallback; called only from
        // init.
        val command = LoginInfoCacheLogoutCallback()
        LogoutCommandImpl(context, command).execute()
    }

    /*
        *支付宝登陆授权
        */
    private fun startAliPayAuth(authInfo: AuthInfo?, isAlEasyLogin: Boolean) {
        // Loading is hidden again here, since onAliLogin has already hidden it. When authInfo is
        // null or its infoStr is empty, nothing further happens and no message is shown.
        messageView.hideLoading()
        if (authInfo != null && !TextUtils.isEmpty(authInfo.infoStr)) {
            val aliPayAuthInfo = AliPayAuthInfo()
            aliPayAuthInfo.orderInfo = (authInfo.infoStr)
            (HelloThirdPartyAuth.getTargetPlatform(
                "ALIPAY"
            ) as AliPayPlatform?)
                ?.startAuth(
                    context,
                    aliPayAuthInfo,
                    object : AuthListener<AliAuthResultModel> {
                        // authCode may be null if the result model is null; it is passed on to the
                        // server login as is.
                        override fun onSuccess(resultData: AliAuthResultModel?) {
                            loginWithAliAuthCode(resultData?.authCode, isAlEasyLogin)
                            LoginFullChainTrackHelper.track(
                                context,
                                LoginFullChainTrackHelper.Event(
                                    "alipayLoginAuth",
                                    "支付宝登录授权",
                                    "success",
                                    "200",
                                    "",
                                    "",
                                    ""
                                )
                            )
                        }

                        // A normalized code of "6001" is tracked with the fixed user-cancel label
                        // instead of the SDK message. The user still sees errMsg, or the localized
                        // unavailable text when errMsg is empty.
                        override fun onFailed(code: String, errMsg: String) {
                            val normalizedCode = LoginFullChainTrackHelper.normalizeSdkCode(code)
                            LoginFullChainTrackHelper.track(
                                context,
                                LoginFullChainTrackHelper.Event(
                                    "alipayLoginAuth",
                                    "支付宝登录授权",
                                    "failed",
                                    normalizedCode,
                                    if (normalizedCode == "6001") "用户取消" else errMsg,
                                    "",
                                    ""
                                )
                            )
                            val hint = if (TextUtils.isEmpty(errMsg)) {
                                UserI18n.getLocalizedText(
                                    context,
                                    getLoginLocale(),
                                    "login.error_alipay_unavailable",
                                    R.string.ali_login_platform_null
                                )
                            } else {
                                errMsg
                            }
                            messageView.showMessage(hint)
                            // Non-numeric SDK codes are uploaded as a null code.
                            UserUtils.uploadLoginError(
                                context,
                                code.toIntOrNull(),
                                errMsg,
                                1,
                                "支付宝登陆授权环节失败"
                            )
                            Logger.e("Login ali fail , code:$code, msg:$errMsg")
                            // Same fallback as a failed auth-info request: QUICK or NORMAL under
                            // ALI, depending on isAlEasyLogin.
                            updateStrategyAfterFailure(isAlEasyLogin, 2)
                        }
                    }
                )
                ?: messageView.showMessage(
                    UserI18n.getLocalizedText(
                        context,
                        getLoginLocale(),
                        "login.error_alipay_unavailable",
                        R.string.ali_login_platform_null
                    )
                )
        }
    }

    /**
     * 拉起微信授权
     */
    private fun startWeChatAuth(authInfo: AuthInfo?, isWeChatEasyLogin: Boolean) {
        // authInfo and isWeChatEasyLogin are not read here; the WeChat auth parameters come from
        // the module config instead.
        val isWechatInstalled = AuthUtils.isAPPInstalled(
            context,
            Constants.WECHAT_PACKAGENAME
        )
        // A missing WeChat app is tracked as failure "9000", then toasted, and then falls back
        // with type 4, but only when a context exists; either way the method returns.
        if (!isWechatInstalled) {
            LoginFullChainTrackHelper.track(
                context,
                LoginFullChainTrackHelper.Event(
                    "wechatLoginAuth",
                    "微信登录授权",
                    "failed",
                    "9000",
                    "未安装微信",
                    "",
                    ""
                )
            )
            if (context != null) {
                HMUIToast.toastFail(
                    context,
                    UserI18n.getLocalizedText(
                        context,
                        getLoginLocale(),
                        "login.error_wechat_not_installed",
                        R.string.user_str_wechat_not_install
                    )
                )
                updateStrategyAfterFailure(null, 4)
            }
            return
        }
        // The state, scope and app id come from UserModuleConfigInstance under the keys that the
        // auth module's Constants define.
        val params = JSONObject().apply {
            put(Constants.STATE, UserModuleConfigInstance.getWeChatAuthState())
            put(Constants.SCOPE, UserModuleConfigInstance.getWeChatAuthScope())
            put(Constants.APP_ID, UserModuleConfigInstance.getWeChatAuthAppId())
        }
        WeChatAuthModuleCore.doAuth(context, params, weChatAuthCallback)
    }

    /**
     * Receives the WeChat auth result. The module is closed on every path before the result is
     * handled.
     */
    private val weChatAuthCallback: AuthFinishCallBack = object : AuthFinishCallBack {
        override operator fun invoke(json: JSONObject?) {
            // A null result is tracked as 9001, and the auth module is closed before returning.
            if (json == null) {
                trackWeChatAuthResult(9001)
                WeChatAuthModuleCore.close()
                return
            }
            WeChatAuthModuleCore.close()
            val ctx = context
            if (ctx != null) {
                // Nothing is shown or tracked when the LoginActivity is destroyed or finishing,
                // except the null-result track above.
                val activity = ctx as LoginActivity
                if (!activity.isDestroyed && !activity.isFinishing) {
                    // A missing or non-integer errCode becomes -1, which trackWeChatAuthResult
                    // records as 9001.
                    val errCode = try {
                        json.getInt(Constants.ERR_CODE)
                    } catch (e: Exception) {
                        -1
                    }
                    trackWeChatAuthResult(errCode)
                    // Only 0 goes on to the server login. -2 and -4 show a toast and keep the
                    // current strategy; any other code also falls back with type 4.
                    when (errCode) {
                        0 -> loginWithWeChatCode(json)
                        -2 -> HMUIToast.toastFail(
                            context,
                            UserI18n.getLocalizedText(
                                ctx,
                                getLoginLocale(),
                                "login.error_wechat_auth_canceled",
                                R.string.auth_login_cancel
                            )
                        )
                        -4 -> HMUIToast.toastFail(
                            context,
                            UserI18n.getLocalizedText(
                                ctx,
                                getLoginLocale(),
                                "login.error_wechat_auth_refused",
                                R.string.auth_login_refuse
                            )
                        )
                        else -> {
                            HMUIToast.toastFail(
                                context,
                                UserI18n.getLocalizedText(
                                    ctx,
                                    getLoginLocale(),
                                    "login.error_wechat_login_failed",
                                    R.string.we_chat_login_failure
                                )
                            )
                            updateStrategyAfterFailure(null, 4)
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the WeChat error code to a tracking event. For example, -1 becomes 9001 with the
     * parameter-error label and status "failed"; 0 is tracked as "success" with an empty message;
     * unlisted codes get the generic exception label.
     */
    private fun trackWeChatAuthResult(rawErrCode: Int) {
        val errCode = if (rawErrCode == -1) 9001 else rawErrCode
        val message = when (errCode) {
            0 -> ""
            -2 -> "取消微信授权"
            -4 -> "拒绝微信授权"
            9001 -> "参数错误"
            9002 -> "授权失败"
            else -> "授权异常"
        }
        LoginFullChainTrackHelper.track(
            context,
            LoginFullChainTrackHelper.Event(
                "wechatLoginAuth",
                "微信登录授权",
                if (errCode == 0) "success" else "failed",
                errCode.toString(),
                message,
                "",
                ""
            )
        )
    }

    /**
     * Decides the next strategy from the current one and the failed login type. WE_CHAT with 4
     * goes to NORMAL. ALI with 2 goes to QUICK when isRecommend is true, else NORMAL.
     * EXTERNAL_AUTH always goes to PREFERENCE. Other strategies stay. Each switch goes through
     * onStrategySelected, so a QUICK target is resolved again there.
     */
    private fun updateStrategyAfterFailure(
        isRecommend: Boolean?,
        loginType: Int?
    ) {
        loginStrategyManager.getCurrentStrategy()?.let {
            when (it.strategy) {
                LoginStrategy.WE_CHAT -> {
                    if (loginType != null && loginType == 4) {
                        onStrategySelected(LoginStrategy.NORMAL)
                    }
                }
                LoginStrategy.ALI -> {
                    if (loginType != null && loginType == 2) {
                        onStrategySelected(if (isRecommend == true) LoginStrategy.QUICK else LoginStrategy.NORMAL)
                    }
                }
                // PREFERENCE compares the failure with the cached account. Example: the cached
                // loginType is 4 and WeChat fails with 4, so QUICK follows; a cached loginType of
                // 2 with a type-4 failure keeps PREFERENCE.
                LoginStrategy.PREFERENCE -> {
                    // check cache
                    val loginInfo = LoginInfoListSave
                        .getCurrentAccountInfo(context)
                    if (loginInfo == null) {
                        onStrategySelected(LoginStrategy.QUICK)
                        return
                    }
                    // 判断下本次失败的类型与上次登陆的类型 如果相同就改版快捷登录
                    val userLoginInfo = loginInfo
                        .loginInfo
                    // A missing loginInfo or a cached loginType of 0 also leads to QUICK.
                    if (userLoginInfo == null || userLoginInfo.loginType == 0) {
                        onStrategySelected(LoginStrategy.QUICK)
                        return
                    }
                    val lastType = userLoginInfo
                        .loginType
                    if (loginType != null && loginType == lastType) {
                        onStrategySelected(LoginStrategy.QUICK)
                    }
                }
                LoginStrategy.EXTERNAL_AUTH -> {
                    onStrategySelected(LoginStrategy.PREFERENCE)
                }
                else -> {}
            }
        }
    }

    /*
        *使用微信授权code登录
        */
    private fun loginWithWeChatCode(json: JSONObject?) {
        // A missing or unreadable code is sent as an empty string; the server decides the result.
        var code = ""
        if (json != null) {
            try {
                code = json.getString(Constants.CODE)
            } catch (e: Exception) {
            }
        }
        val action = WeChatLoginAction(code = code)
        action.locale = getLoginLocale()
        weChatLoginPresenterImpl.loginWithWeChat(
            action,
            object : WeChatLoginPresenter.WeChatLoginResult {
                override fun ubtBeforeLogin() {
                    val userLoginUBT = UserLoginUbt
                    userLoginUBT.userModuleExpose(
                        context,
                        userLoginUBT.loginGuid,
                        "微信登录"
                    )
                }

                override fun ubtAfterLogin(loginInfo: HiResponse<LoginInfo>?) {
                    val userLoginUBT = UserLoginUbt
                    userLoginUBT.userResultExpose(
                        context,
                        userLoginUBT.loginGuid,
                        "微信登录",
                        loginInfo?.isSuccess.toString(),
                        loginInfo?.code.toString(),
                        loginInfo?.msg,
                        null, null, null, null,
                        userLoginUBT.getLoginDuration()
                    )
                }

                /*
                                *请求失败
                                */
                override fun failure(loginInfo: HiResponse<LoginInfo>?) {
                    // A failure without a response object gives the user no feedback.
                    loginInfo?.let {
                        handleWeChatLoginFailure(it.code, it.msg)
                    }
                }

                override fun succeed(loginInfo: HiResponse<LoginInfo>?) {
                    // The WeChat success path is dispatched with type 4.
                    dispatchLoginSuccess(4, loginInfo?.data)
                }
            }
        )
    }

    /**
     * Shows the server message, or the localized WeChat failure text when the message is empty,
     * and then falls back with type 4. It returns early when the LoginActivity is finishing or
     * destroyed.
     */
    private fun handleWeChatLoginFailure(code: Int, msg: String?) {
        val activity = messageView as LoginActivity
        if (activity.isDestroyed || activity.isFinishing) return
        if (msg.isNullOrEmpty()) {
            HMUIToast.toastFail(
                context,
                UserI18n.getLocalizedText(
                    context,
                    getLoginLocale(),
                    "login.error_wechat_login_failed",
                    R.string.we_chat_login_failure
                )
            )
        } else {
            HMUIToast.toastFail(context, msg)
        }
        updateStrategyAfterFailure(null, 4)
    }

    /**
     * Every localized text and every request locale in this class comes from here.
     */
    private fun getLoginLocale(): String = LoginLocaleSource.currentLocale()

    /**
     * Reached from the Alipay succeed callback and through the companion bridge. A login counts
     * only when the token is non-empty. First-time users also get register attribution and
     * tracking events before the result is dispatched with type 2.
     */
    private fun handleLoginSuccess(loginInfo: LoginInfo?) {
        messageView.hideLoading()
        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.token)) {
            if (loginInfo.isUserFirstLogin) {
                AttributionEventHelper.addAttributionEvent("market_register", loginInfo.getGuid())
                UbtUtil.addPlatformCustomEvent("signup", null)
                UserUtils.trackUserEvent(context, EmptyUtils.nullToEmpty(loginInfo.getGuid()), "__register")
            }
            dispatchLoginSuccess(2, loginInfo)
        } else {
            val hint = UserI18n.getLocalizedText(
                context,
                getLoginLocale(),
                "login.error_login_failed",
                R.string.login_quick_login_fail
            )
            // An empty token shows the failure text but does not change strategy.
            messageView.showMessage(hint)
        }
    }

    /**
     * Routes Alipay login failures by server code. 6005 starts identity verification. 51000 and
     * 7000 report through onFailed when a message exists. 7001 opens phone confirmation and
     * finishes this screen. Any other code reports, uploads and falls back with type 2.
     */
    private fun handleAliLoginFailure(
        loginInfo: LoginInfo?,
        code: Int,
        msg: String?,
        isRecommend: Boolean?
    ) {
        Logger.e("Login ali fail , code:" + code + ",mobile:" + loginInfo?.mobile + ",msg:" + msg)
        when (code) {
            6005 -> {
                // The auth URL and token come from the failure payload. No phone is passed, so
                // isRecommend takes its default of false.
                verifyAliLogin(loginInfo?.authUrl, loginInfo?.authToken, null)
            }
            51000 -> {
                if (!msg.isNullOrEmpty()) onFailed(code, msg)
                // This switches directly through applyLoginStrategy, so no arguments are pushed to
                // the new strategy. DEFAULT here needs only a platform type and the quick-login
                // flag, not a cached phone.
                if (MobTechAuthUtil.getPlatformType(context) != null && defaultLoginEnabled) {
                    val finalStrategy = LoginStrategy.DEFAULT
                    applyLoginStrategy(finalStrategy)
                    ThirdPartyAuthConfig.putPathString("loginStrategy:$finalStrategy")
                } else {
                    val finalStrategy = LoginStrategy.NORMAL
                    applyLoginStrategy(finalStrategy)
                    ThirdPartyAuthConfig.putPathString("loginStrategy:$finalStrategy")
                }
            }
            7000 -> {
                com.cytavel.publicbundle.logger.Logger.log(
                    "Login ali fail , code:" + code + ",mobile:" + loginInfo?.mobile + ",verifyType:" + loginInfo?.verifyType
                )
                if (!msg.isNullOrEmpty()) onFailed(code, msg)
                // The next step comes from loginInfo.verifyType; the SMS and voice code pages both
                // finish this screen.
                handleVerifyType(loginInfo)
            }
            7001 -> {
                com.cytavel.publicbundle.logger.Logger.log(
                    "Login ali fail , code:" + code + ",mobile:" + loginInfo?.mobile
                )
                val bundle = Bundle()
                // LoginInfo is passed whole as a Serializable extra.
                bundle.putSerializable("LoginInfo", loginInfo)
                UserConfirmPhoneActivity.start(context, bundle)
                messageView.finish()
            }
            else -> {
                //展示提示
                onFailed(code, msg)
                UserUtils.uploadLoginError(
                    context,
                    code,
                    msg,
                    1,
                    "支付宝登陆授权环节失败"
                )
                updateStrategyAfterFailure(isRecommend, 2)
            }
        }
    }

    /**
     * Sends the Alipay auth code to the server. A recommended entry tags the request with the
     * "RECMD_ALIPAY" attribution label, and other entries send an empty label.
     */
    private fun loginWithAliAuthCode(authCode: String?, isRecommend: Boolean) {
        //是否来自推荐/快登页面
        //支付宝推荐登录
        val attributionLabel = if (isRecommend) "RECMD_ALIPAY" else ""
        alLoginImpl.login(
            LoginAuthAction(
                authCode, AppUtils.getVersionName(context), attributionLabel
            ).apply {
                this@apply.locale = getLoginLocale()
            },
            object : AlLoginI.AlLoginResult {
                /*
                            *请求失败
                            */
                override fun failure(loginInfo: HiResponse<LoginInfo>?) {
                    val realLoginInfo: LoginInfo? = loginInfo?.data
                    // Responses without a code are ignored and no message is shown.
                    if (loginInfo?.code == null) {
                        return
                    }
                    handleAliLoginFailure(realLoginInfo, loginInfo.code, loginInfo.msg, isRecommend)
                }

                override fun succeed(loginInfo: HiResponse<LoginInfo>?) {
                    //登陆成功
                    handleLoginSuccess(loginInfo?.data)
                }

                // Always sends one result event. A recommended entry sends a second one carrying
                // the Alipay login page and result identifiers.
                override fun ubtAfterLogin(loginInfo: HiResponse<LoginInfo>?) {
                    val userLoginUBT = UserLoginUbt
                    //UBT支付宝登录类型
                    userLoginUBT.userResultExpose(
                        context,
                        userLoginUBT.loginGuid,
                        "支付宝登录",
                        loginInfo?.isSuccess.toString(),
                        loginInfo?.code.toString(),
                        loginInfo?.msg,
                        null, null, null, null,
                        userLoginUBT.getLoginDuration()
                    )
                    //是否来自推荐或者快登页面
                    if (isRecommend) {
                        userLoginUBT.userResultExpose(
                            context,
                            userLoginUBT.loginGuid,
                            "支付宝登录",
                            loginInfo?.isSuccess.toString(),
                            loginInfo?.code.toString(),
                            loginInfo?.msg,
                            null, "usr_Alipay_Login_Page",
                            "usr_alipay_login_result",
                            "usr_alipay_login_result",
                            userLoginUBT.getLoginDuration()
                        )
                    }
                }

                override fun ubtBeforeLogin() {
                    val userLoginUBT = UserLoginUbt
                    userLoginUBT.userModuleExpose(
                        context,
                        userLoginUBT.loginGuid,
                        "支付宝登录"
                    )
                }
            }
        )
    }

    /**
     * Starts identity verification, or shows the generic failure text when the URL or token is
     * missing. On success, the token returned by the verifier drives a new login through
     * newEntityVerifyAliLogin.
     */
    private fun verifyAliLogin(
        url: String?,
        authToken: String?,
        phoneNum: String?,
        isRecommend: Boolean? = false
    ) {
        if (url.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            messageView.showMessage(
                UserI18n.getLocalizedText(
                    context,
                    getLoginLocale(),
                    "login.error_login_failed",
                    R.string.login_quick_login_fail
                )
            )
            return
        }
        UserEntityVerifyInterceptor.verifyIdentity(
            context,
            url,
            authToken,
            phoneNum,
            { token: String -> newEntityVerifyAliLogin(token, isRecommend) },
            {
                messageView.showMessage(
                    UserI18n.getLocalizedText(
                        context,
                        getLoginLocale(),
                        "login.error_account_verify_failed",
                        R.string.user_string_account_verify_fail
                    )
                )
            }
        )
    }

    /**
     * Shows the logging-in text, then runs the verification login action in the presenter's
     * coroutine scope. The action gets this presenter, and the companion bridge functions give it
     * access to private helpers such as handleLoginSuccess.
     */
    private fun newEntityVerifyAliLogin(authToken: String, isRecommend: Boolean?) {
        messageView.showLoading(
            UserI18n.getLocalizedText(
                context,
                getLoginLocale(),
                "login.loading_logging_in",
                R.string.login_wait_info
            )
        )
        coroutine.launch {
            NewEntityVerifyAliLoginAction(authToken, this@NewLoginPresenterImpl, isRecommend)()
        }
    }

    /*
        *处理中间层的verifyType，决定后续跳转方式
        */
    private fun handleVerifyType(loginInfo: LoginInfo?) {
        loginInfo?.let {
            when (it.verifyType) {
                "sms_verification_code" -> { //发送验证码
                    sendCodeV2(
                        it.mobile,
                    )
                }
                "voice_verification_code" -> { //需要发送语音验证码
                    openVoiceCodePage(
                        it.mobile
                    )
                }
            }
        }
    }

    /**
     * Leaves lastLoginType at -1 when there is no cached account; a cached account with no
     * loginInfo also gives -1.
     */
    private fun loadLoirginTypeFromCache() {
        val userDetailInfo = LoginInfoListSave
            .getCurrentAccountInfo(context)
        if (userDetailInfo == null) {
            return
        }
        val loginInfo = userDetailInfo.loginInfo
        lastLoginType = loginInfo?.loginType ?: -1
    }

    /**
     * Sends an SMS code for the phone. Under the login grey switch it goes through the swipe
     * captcha with scene "cn_s2001"; otherwise it calls the captcha API directly through RxJava.
     * Both paths open the verification page on success.
     */
    private fun sendCodeV2(phone: String) {
        if (UserLoginGreyUtils.isLoginGreyAllowed(context)) {
            val sgCaptchaAction = CaptchaAction(null, phone, "1")
            sgCaptchaAction.locale = getLoginLocale()
            UserSwipeCaptcha.sendCaptcha(
                context, "cn_s2001", sgCaptchaAction,
                object : SendCodeV2Callback {
                    override fun onSendFailure(error: Int?, message: String?, captchaInfo: CaptchaInfo?) {
                        // A null error or error 115 switches to the voice code page instead of
                        // showing a failure.
                        if (error == null || error == 115) {
                            openVoiceCodePage(phone)
                        } else {
                            onFailed(error, message)
                        }
                    }

                    override fun onSendSuccess(error: Int?, message: String?, captchaInfo: CaptchaInfo) {
                        // A send reported as successful still opens the page only when
                        // captchaInfo.isOk; otherwise nothing happens.
                        if (captchaInfo.isOk) {
                            openVerificationCodePage(phone)
                        }
                    }
                })
        } else {
            val service = UserAuthClient.getService(LoginService::class.java)
            val bizAction = CaptchaAction(null, phone, "1")
            bizAction.locale = getLoginLocale()

            // Results are delivered on the main thread. autoDispose ties the subscription to the
            // presenter's lifecycle.
            service.fetchCaptchaObservable(bizAction)
                .observeOn(AndroidSchedulers.mainThread()).`as`(autoDispose())
                .subscribe(object : Observer<HiResponse<CaptchaInfo>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(response: HiResponse<CaptchaInfo>) {
                        if (response.isSuccess) {
                            openVerificationCodePage(phone)
                        } else {
                            onFailed(response.code, response.msg)
                        }
                    }

                    // Stream errors show the generic failure message.
                    override fun onError(e: Throwable) {
                        messageView.showMessage(
                            UserI18n.getLocalizedText(
                                context,
                                getLoginLocale(),
                                "login.error_login_failed",
                                R.string.login_quick_login_fail
                            )
                        )
                    }

                    override fun onComplete() {
                    }
                })
        }
    }

    /**
     * The page gets the phone, the origin value 6 and the tracked source when one exists. This
     * login screen finishes after the page is started.
     */
    private fun openVerificationCodePage(phone: String) {
        val bundle = Bundle()
        bundle.putString("phone", phone)
        bundle.putInt("from", 6)
        UserHiUbtManager.getSource()?.let {
            bundle.putString("source", it)
        }
        VerificationCodeActivity.startWithBundle(context, bundle)
        messageView.finish()
    }

    /**
     * 打开语音验证码页面
     */
    private fun openVoiceCodePage(phone: String) {
        // Uses the same origin value 6 as the SMS page and also finishes this screen.
        VoiceCodeActivity.launch(context, phone, 6)
        messageView.finish()
    }

    /*
         *解析loginParams(Extensions)
         */
    private fun parseLoginParams(loginParamsStr: String?): LoginParams {
        return try {
            if (loginParamsStr == null || loginParamsStr.isBlank()) {
                LoginParams()
            } else {
                Gson().fromJson(loginParamsStr, LoginParams::class.java) ?: LoginParams()
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            LoginParams()
        }
    }

    /**
     * Static forwarders that let code outside the class, given a presenter, call its private
     * helpers and read its context and locale.
     */
    companion object {
        fun bridgeGetLoginLocale(presenter: NewLoginPresenterImpl): String = presenter.getLoginLocale()

        fun bridgeGetContext(presenter: NewLoginPresenterImpl): Context = presenter.context

        fun bridgeHandleLoginSuccess(presenter: NewLoginPresenterImpl, loginInfo: LoginInfo?) =
            presenter.handleLoginSuccess(loginInfo)

        fun bridgeHandleAliLoginFailure(
            presenter: NewLoginPresenterImpl, loginInfo: LoginInfo?, code: Int, msg: String?, isRecommend: Boolean?
        ) = presenter.handleAliLoginFailure(loginInfo, code, msg, isRecommend)

        fun bridgeOpenVerificationCodePage(presenter: NewLoginPresenterImpl, phone: String) =
            presenter.openVerificationCodePage(phone)

        fun bridgeOpenVoiceCodePage(presenter: NewLoginPresenterImpl, phone: String) =
            presenter.openVoiceCodePage(phone)
    }
}
