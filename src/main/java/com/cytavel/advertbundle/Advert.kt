/*
 * Wires the ads SDKs into the app. init stores the Application and the AdvertInterface, then
 * builds an HBAdsConfig whose location, click, mini-program, tracking and login callbacks route
 * back into this object or into router services. Ad clicks go through openWeb, which always waits
 * for login through actAfterLogin before launching the WebStarter. actAfterLogin runs the success
 * action at once if the account service reports a login; otherwise it registers a one-shot
 * observer and starts login. init must run before isLoggedIn or the SDK's hasLogin callback is
 * used, and app quit tears the SDK down through unregister.
 */
package com.cytavel.advertbundle

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.annotation.RequiresPermission
import androidx.work.Configuration
import androidx.work.WorkManager
import cn.com.zrent.app.R
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.config.AdsInfo
import com.cytavel.ads.config.HBAdClickListener
import com.cytavel.ads.config.HBAdLocationImpl
import com.cytavel.ads.config.HBAdUbtReportImpl
import com.cytavel.ads.config.HBAdsConfig
import com.cytavel.ads.config.IAdRouterHandler
import com.cytavel.ads.config.IOnAdsHandler
import com.cytavel.ads.config.IOnLoginCallback
import com.cytavel.ads.ext.logd
import com.cytavel.advertbundle.utils.AdUbtUtils
import com.cytavel.advertbundle.utils.AppQuitCallbackHelper
import com.cytavel.advertbundle.utils.AppQuitListener
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.mapbundle.LocationManager
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.platform.service.common.wxservice.IWXService
import com.cytavel.rewardad.RewardAd
import com.cytavel.rewardad.configs.RewardOptions
import com.cytavel.router.HelloRouter
import java.util.HashMap

object Advert {

    /** Define the entry of component */
    interface AdvertInterface {
        /** 退出回调所用的Activity */
        fun getActivityClass(): Class<out Activity>
        /** 绑定Context */
        fun bindContext(context: Context)
        /** 是否已登录 */
        fun isLogin(): Boolean
    }

    /** For implements with some part of api */
    abstract class AdvertInterfaceWrapper : AdvertInterface {
        /**
         * Returns null by default, so the config receives ads info only when a subclass overrides
         * this; init checks for the wrapper type before calling it.
         */
        open fun getAdsInfo(): AdsInfo? {
            return null
        }
    }

    /**
     * Assigned only by init; reading it earlier throws UninitializedPropertyAccessException
     * because it is lateinit.
     */
    @SuppressLint("StaticFieldLeak")
    lateinit var application: Application

    /**
     * Set only inside init and null until then, which makes prepareAds do nothing and makes
     * isLoggedIn throw.
     */
    var advertInterface: AdvertInterface? = null
        private set

    /**
     * The !! throws NullPointerException if init has not run; this getter also backs the SDK's
     * hasLogin callback.
     */
    @JvmStatic
    val isLoggedIn: Boolean
        get() = advertInterface!!.isLogin()

    /**
     * The ?. call skips binding silently when init has not run yet.
     */
    @JvmStatic
    fun prepareAds(context: Context) {
        advertInterface?.bindContext(context)
    }

    /**
     * envTag turns on release mode only when it equals "pro" exactly and case-sensitively, so
     * "prod" or "PRO" give a non-release config; getActivityClass of the given interface is handed
     * to the quit helper.
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    @JvmStatic
    fun init(application: Application, envTag: String, advertInterface: AdvertInterface) {
        // Start timestamp for the elapsed-time log written at the end of init.
        val time = System.currentTimeMillis()

        // Stored before any SDK setup because the callbacks created below read application and
        // advertInterface later, when the SDK invokes them.
        this.application = application
        this.advertInterface = advertInterface ?: throw IllegalStateException("You Should Init with A Valid AdvertInterface !")
        // 初始化退出回调
        AppQuitCallbackHelper(application, advertInterface.getActivityClass(), object : AppQuitListener {
            override fun onAppQuit() {
                unregister(application)
            }
        })

        // 初始化WorkManager
        WorkManager.initialize(application, Configuration.Builder().build())

        // 初始化HBMobileAds
        val config = HBAdsConfig(FetchManager.getInstance().getClient(BizTypeEnum.PLATFORM.bizType))
        // 设置是否为线上环境
        config.setRelease("pro" == envTag)
        // 如果注册的advertInterface实现了AdvertInterfaceWrapper，则使用AdvertInterfaceWrapper的getAdsInfo方法获取广告信息
        if (advertInterface is AdvertInterfaceWrapper) {
            // Only wrapper subclasses can supply AdsInfo; a plain AdvertInterface leaves it unset,
            // and the wrapper's default passes null.
            config.setAdsInfo((advertInterface as AdvertInterfaceWrapper).getAdsInfo())
        }
        // 设置广告位置实现方法
        config.setLocationImpl(object : HBAdLocationImpl() {
            // Each getter reads LocationManager at call time, so the SDK sees the current location
            // rather than a value captured during init.
            override fun getAdCode(): String? {
                return LocationManager.getInstance().city
            }

            override fun getCityCode(): String? {
                return LocationManager.getInstance().street
            }

            override fun getLat(): Double {
                return LocationManager.getInstance().latLng.latitude
            }

            override fun getLng(): Double {
                return LocationManager.getInstance().latLng.longitude
            }
        })
        // 设置广告点击监听，通过WebStarter打开链接
        config.setOnClickListener(object : HBAdClickListener {
            // Every ad click goes through openWeb, which requires login, so a logged-out user sees
            // the login flow before the ad page opens.
            override fun onClick(context: Context, url: String) {
                val webStarter = WebStarter.create(context).setUrl(url)
                // Application不是Activity，需要新任务栈
                if (context is Application) {
                    // Starting an activity from a non-Activity context without NEW_TASK fails at
                    // runtime.
                    webStarter.setLaunchFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // 跳转到广告页面
                openWeb(context, webStarter)
            }
        })
        // Only openMiniProgram is overridden; it runs the interface default, then launches through
        // IWXService, and skips the launch if no such service is registered.
        config.setAdRouterHandler(object : IAdRouterHandler {

            /**
             * 实现打开微信小程序的接口
             */
            override fun openMiniProgram(context: Context, userName: String, path: String, miniProgramType: Int) {
                super.openMiniProgram(context, userName, path, miniProgramType)
                // 通过微信服务打开小程序
                val wxService = HelloRouter.getService<IWXService>(IWXService::class.java)
                wxService?.launchMiniProgram(context, userName, path, miniProgramType)
            }
        })
        // 设置广告ubt上报
        config.setAdUbtReportImpl(object : HBAdUbtReportImpl() {

            // Each report hook passes its arguments unchanged to the matching AdUbtUtils method.
            override fun addAdViewClickEvent(
                pageId: String?, buttonName: String?,
                businessInfo: HashMap<String, String>?
            ) {
                AdUbtUtils.addClickEvent(pageId, buttonName, businessInfo)
            }

            override fun addAdViewExceptionEvent(businessInfo: HashMap<String, String>?) {
                AdUbtUtils.addExceptionEvent(businessInfo)
            }

            override fun addAdViewModelCustomEvent(
                pointId: String,
                categoryId: String,
                businessInfo: HashMap<String, String>?
            ) {
                AdUbtUtils.addCustomEvent(pointId, categoryId, businessInfo)
            }

            override fun addAdViewModelExposeEvent(
                pageId: String?, modelId: String?,
                businessInfo: HashMap<String, String>?
            ) {
                AdUbtUtils.addExposeEvent(pageId, modelId, businessInfo)
            }
        })
        // 登录回调实现
        config.bindLoginHandler(object : IOnAdsHandler {

            // Login starts from the application context. The SDK callback gets onLoginSuccess or
            // onLoginFailed, and gets nothing if no account service is registered.
            override fun gotoLogin(callback: IOnLoginCallback) {
                actAfterLogin(application,
                    { callback.onLoginSuccess() },
                    { callback.onLoginFailed() }
                )
            }

            // Reads the AdvertInterface, not the IAccountService that gotoLogin uses.
            override fun hasLogin(): Boolean {
                return isLoggedIn
            }
        })

        // 初始化HBMobileAds
        HBMobileAds.initialize(application, application.getString(R.string.app_name), config)

        // Reward ads start with default options after HBMobileAds is initialized.
        var options = RewardOptions.Builder()
            .build()
        RewardAd.initSdk(application, options);

        val timeCost = System.currentTimeMillis() - time
        logd("HBMobileAds初始化耗时:${timeCost}ms")
    }

    @JvmStatic
    fun openWeb(context: Context, webStarter: WebStarter) {
        // Always requires login; openWebMaybeLogin with false opens pages without it.
        openWebMaybeLogin(context, true, webStarter)
    }

    @JvmStatic
    fun openWebMaybeLogin(context: Context, mustLogin: Boolean, webStarter: WebStarter) {
        // With mustLogin true the page opens only after login succeeds; cancel or failure drops
        // it, since no failure action is passed.
        if (mustLogin) {
            actAfterLogin(context, { webStarter.start() })
        } else {
            webStarter.start()
        }
    }

    @JvmStatic
    fun unregister(application: Application) {
        logd("Advert unRegister")
        // Global SDK teardown, reached from the quit listener registered in init.
        HBMobileAds.ondestroy()
    }

    /**
     * Runs onSuccess at once when already logged in; otherwise it waits for a login result. If no
     * IAccountService is registered, neither callback runs.
     */
    @JvmStatic
    fun actAfterLogin(context: Context, onSuccess: () -> Unit, onLoginFailed: () -> Unit = {}) {//登录操作
        HelloRouter.getService<IAccountService>(IAccountService::class.java)?.let { accountService ->
            if (accountService.isLogin()) {//已经登录
                onSuccess.invoke()
            } else {//未登录
                // The observer removes itself on every outcome, so at most one callback fires per
                // call and the observer does not stay registered; a logout while waiting counts as
                // failure.
                accountService.registerObserver(object : IAccountService.Observer {
                    override fun onLoginSuccess() {
                        accountService.unregisterObserver(this)
                        onSuccess.invoke()
                    }

                    override fun onLoginCancel() {
                        accountService.unregisterObserver(this)
                        onLoginFailed.invoke()
                    }

                    override fun onLoginFailure() {
                        accountService.unregisterObserver(this)
                        onLoginFailed.invoke()
                    }

                    override fun onLogout() {
                        accountService.unregisterObserver(this)
                        onLoginFailed.invoke()
                    }

                })
                // The observer is registered before startLogin so that a result delivered
                // immediately is not missed.
                accountService.startLogin(context)
            }
        }
    }

}
