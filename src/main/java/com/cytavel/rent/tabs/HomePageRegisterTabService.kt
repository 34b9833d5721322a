/*
 * Registers the rental app's bottom tabs with the shared RegisterManager and keeps them current
 * across locale, login and logout changes, while caching an A/B experiment result for an AI tab.
 * registerTabBasicInfo creates or updates each tag's RegisterData (title, icons, colours, index).
 * registerPageTab then attaches callbacks that show or hide each tab's fragment. Basic info has to
 * be registered before page tabs, because registerTab only attaches callbacks to tags already in
 * the registry. A login/logout broadcast receiver, installed once, schedules refreshTab on the
 * main looper 300 ms later. All state lives in the singleton object's volatile fields.
 */
package com.cytavel.rent.tabs

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.com.zrent.app.R

import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.middleware.tablibrary.RegisterTabActivity
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.manager.data.RegisterData
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData
import com.cytavel.middleware.tablibrary.register.ITabRegisterCallback
import com.cytavel.rent.homepage.main.MainFragment
import com.cytavel.rent.homepage.me.MeFragment
import com.cytavel.rent.homepage.me.OrderFragment
import com.cytavel.rent.login.ZRentLoginCoordinator
import com.cytavel.rent.utils.HomePageUtils
import com.cytavel.rent.utils.RentI18nUtils
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService
import com.sankuai.waimai.router.annotation.RouterProvider
import com.sankuai.waimai.router.annotation.RouterService

/**
 * 实现主要Tab的注册
 */
@RouterService(interfaces = [IHomePageRegisterTabService::class], singleton = true)
object HomePageRegisterTabService : IHomePageRegisterTabService {

    /**
     * applyBasicInfo gives selected items COLOR_TAB_SELECTED and unselected items
     * COLOR_TAB_DEFAULT.
     */
    private val COLOR_TAB_SELECTED = Color.parseColor("#0098FF")
    private val COLOR_TAB_DEFAULT = Color.parseColor("#5A6066")
    /**
     * Only onLocaleChanged walks these tags, and it skips any tag without registered data, so a
     * listed tag that was never registered is passed over.
     */
    private val ALL_TAB_TAGS = arrayOf(
        "RentHome",
        "RentOrder",
        "RentSupport",
        "RentMine"
    )
    /**
     * applyBasicInfo stores this as every item's width.
     */
    private const val TAB_TITLE_SIZE = 10

    /**
     * AI Tab 实验ID
     */
    private const val AI_TAB_EXPERIMENT_ID = "202512111931185213"

    /**
     * AI Tab 默认版本ID（不展示）
     */
    private const val AI_TAB_DEFAULT_VERSION_ID = "202512111935116282"

    /**
     * AI Tab 展示版本ID
     */
    private const val AI_TAB_SHOW_VERSION_ID_1 = "202512111932406145"
    private const val AI_TAB_SHOW_VERSION_ID_2 = "202512111932406664"

    /**
     * AI Tab 实验结果缓存
     */
    @Volatile
    private var cachedShowAITab: Boolean = shouldShowAITabByVersionId("")

    /**
     * 登录/登出监听器
     */
    @Volatile
    private var loginOrOutReceiver: LoginOrOutReceiver? = null

    /**
     * 是否已经注册监听器
     */
    @Volatile
    private var isReceiverRegistered: Boolean = false

    /**
     * 应用上下文
     */
    @Volatile
    private var applicationContext: Context? = null

    /**
     * The router provider returns the object itself, so router lookups and direct calls share the
     * same cached fields.
     */
    @RouterProvider
    @JvmStatic
    fun provider(): HomePageRegisterTabService = HomePageRegisterTabService

    /**
     * Callbacks are only attached to tags already in RegisterManager, because registerTab uses
     * tab?. on the lookup. Without a prior registerTabBasicInfo for a tag, that tag silently gets
     * no callback.
     */
    override fun registerPageTab(context: Context?) {
        // The flag check here and the one inside initLoginLogoutListener together keep the
        // receiver registered at most once.
        if (!isReceiverRegistered && context != null) {
            initLoginLogoutListener(context)
        }
        // 获取实验结果并更新缓存
        context?.let {
            // The callback runs synchronously inside getAITabExperimentResult, so cachedShowAITab
            // is refreshed before the tabs below are registered.
            getAITabExperimentResult(it) { version ->
                HiLogger.info("注册Tab", "实验结果已更新: ${version}")
            }
        }
        registerTab("RentHome", MainFragment::class.java)
        registerTab("RentOrder", OrderFragment::class.java)
        registerTab("RentMine", MeFragment::class.java)
    }

    override fun registerTabBasicInfo(context: Context?) {
        if (!isReceiverRegistered && context != null) {
            initLoginLogoutListener(context)
        }
        // 获取实验结果并更新缓存（供 shouldShowAITab 使用）
        context?.let {
            getAITabExperimentResult(it) { version ->
                HiLogger.info("注册Tab基础信息", "实验结果已更新: ${version}")
            }
        }

        // Indices 0, 1 and 2 set the tab order. Titles are looked up by i18n key with the string
        // resource as fallback, and a null context is passed straight through.
        registerTabBasicInfo(
            RentI18nUtils.getI18nString(context, "home.tab_home", R.string.main_tab_home),
            R.drawable.homepage_tab_unselected_main,
            R.drawable.homepage_tab_selected_main,
            0,
            "RentHome"
        )

        registerTabBasicInfo(
            RentI18nUtils.getI18nString(context, "home.tab_order", R.string.main_tab_order),
            R.drawable.homepage_tab_unselected_order,
            R.drawable.homepage_tab_selected_order,
            1,
            "RentOrder"
        )

        registerTabBasicInfo(
            RentI18nUtils.getI18nString(context, "home.tab_mine", R.string.main_tab_me),
            R.drawable.homepage_tab_unselected_me,
            R.drawable.homepage_tab_selected_me,
            2,
            "RentMine"
        )
    }

    /**
     * This is an add-or-update step. The first call for a tag adds new RegisterData. Later calls
     * change the existing selected and unselected items in place, so the objects the tab callbacks
     * and onLocaleChanged read from the registry pick up the new title.
     */
    private fun registerTabBasicInfo(
        title: String,
        unSelectResId: Int,
        selectResId: Int,
        index: Int,
        tag: String
    ) {
        val manager = RegisterManager.getInstance()
        val register = manager.getRegisterByTag(tag)
        val registerData = register?.registerData
        if (registerData == null) {
            manager.addRegisterData(createRegisterData(title, unSelectResId, selectResId, index, tag))
            return
        }
        registerData.selectedItem?.let {
            applyBasicInfo(it, title, selectResId, COLOR_TAB_SELECTED)
        }
        registerData.unselectedItem?.let {
            applyBasicInfo(it, title, unSelectResId, COLOR_TAB_DEFAULT)
        }
    }

    private fun applyBasicInfo(
        itemData: RegisterItemData,
        title: String,
        resId: Int,
        color: Int
    ) {
        // The item fields carry values under other names: height holds the colour, imageUrl the
        // title, width the text size and position the icon resource. For the selected RentHome
        // item this gives height=COLOR_TAB_SELECTED, imageUrl=the home title, width=10 and
        // position=R.drawable.homepage_tab_selected_main.
        itemData.height = color
        itemData.imageUrl = title
        itemData.width = TAB_TITLE_SIZE
        itemData.position = resId
    }

    private fun createRegisterData(
        title: String,
        unSelectResId: Int,
        selectResId: Int,
        index: Int,
        tag: String
    ): RegisterData {
        // Both items get the same title; they differ only in icon and colour.
        return RegisterData().apply {
            tabIndex = index
            this.tag = tag
            selectedItem = RegisterItemData().apply {
                applyBasicInfo(this, title, selectResId, COLOR_TAB_SELECTED)
            }
            unselectedItem = RegisterItemData().apply {
                applyBasicInfo(this, title, unSelectResId, COLOR_TAB_DEFAULT)
            }
        }
    }

    /**
     * Each callback captures the tag and fragment class and re-reads the registry on every call,
     * so it returns whatever registerTabBasicInfo last stored.
     */
    private fun registerTab(tag: String, fragment: Class<out Fragment>) {
        HiLogger.info("注册Tab", "tag: $tag, fragment: ${fragment.canonicalName}")
        val tab = RegisterManager.getInstance().getRegisterByTag(tag)
        tab?.setRegisterCallback(object : ITabRegisterCallback {
            // Called for a tab being left: it hides that tab's fragment by canonical class name
            // and returns the unselected item. The !! chain throws if the tag's data or item is
            // gone.
            override fun getNormalItemData(context: Context, index: Int): RegisterItemData {
                if (context is FragmentActivity) {
                    FragmentManagementUtil.hideFragment(context.supportFragmentManager, fragment.canonicalName)
                }
                return RegisterManager.getInstance().getRegisterByTag(tag)!!.registerData!!.unselectedItem!!
            }

            // Returning null (the login branch) means the tab is not switched. Otherwise the
            // fragment is shown at the given index with an empty Bundle and the selected item is
            // returned.
            override fun getSelectedItemData(context: Context, index: Int): RegisterItemData? {
                // 未登录点 订单/求助 tab -> 拉登录，不切 tab
                if (!HomePageUtils.isLoggedIn() && (tag == "RentOrder" || tag == "RentSupport")) {
                    // The application context is captured so the broadcast sent from the
                    // asynchronous login result does not rely on the activity that was passed in.
                    val app = context.applicationContext
                    ZRentLoginCoordinator.login(context) { result ->
                        if (result == ZRentLoginCoordinator.Result.SUCCESS) {
                            HiLogger.info("注册Tab", "登录成功，广播强制重载各 tab")
                            // The broadcast is sent only on SUCCESS; any other result leaves the
                            // tabs unchanged.
                            LocalBroadcastManager.getInstance(app)
                                .sendBroadcast(Intent("com.cytavel.rent.action.FORCE_RELOAD_ON_LOGIN"))
                        }
                    }
                    return null
                }
                val bundle = Bundle()
                if (context is FragmentActivity) {
                    FragmentManagementUtil.showFragment(context, context.supportFragmentManager, index, fragment, "", bundle, false)
                }
                return RegisterManager.getInstance().getRegisterByTag(tag)!!.registerData!!.selectedItem
            }
        })
    }

    /**
     * 判断是否展示 AI Tab
     * 从本地数据库判断登录，从缓存的实验结果判断展示权限
     */
    private fun shouldShowAITab(context: Context?): Boolean {
        // 从本地数据库判断登录状态
        val userToken = DBAccessor.getInstance()?.getUserAccessor()?.getUserToken()
        // Login state comes from the stored token, not from HomePageUtils.isLoggedIn used in the
        // tab callback. A null anywhere in the accessor chain counts as logged out.
        if (userToken.isNullOrEmpty()) {
            HiLogger.info("AI Tab", "用户未登录，不展示 AI Tab")
            return false
        }
        // 从缓存的实验结果判断展示权限（使用缓存的实验结果）
        val shouldShow = cachedShowAITab
        HiLogger.info("AI Tab", "用户已登录，实验结果: $shouldShow")
        return shouldShow
    }

    /**
     * 根据实验版本ID判断是否展示 AI Tab
     */
    private fun shouldShowAITabByVersionId(versionId: String): Boolean {
        // Only the two show-version IDs yield true; the default ID and every other value yield
        // false.
        return when (versionId) {
            AI_TAB_SHOW_VERSION_ID_1, AI_TAB_SHOW_VERSION_ID_2 -> true
            AI_TAB_DEFAULT_VERSION_ID -> false
            else -> false
        }
    }

    /**
     * 获取 AI Tab 实验结果
     * @param context 上下文，用于获取实验结果
     * @param callback 回调，返回是否展示 AI Tab
     */
    private fun getAITabExperimentResult(context: Context?, callback: (Boolean) -> Unit) {
        // With no context there is no lookup, and the callback gets the last cached value.
        if (context == null) {
            HiLogger.warn("AI Tab", "Context 为空，无法获取实验结果")
            // 使用缓存的结果
            callback(cachedShowAITab)
            return
        }
        // 先检查本地缓存
        val result = CytaVelAbTest.Companion.getInstance().getAbTestResult(
            context,
            AI_TAB_EXPERIMENT_ID,
            AI_TAB_DEFAULT_VERSION_ID,
            null,
            null
        )
        // A null result becomes an empty id and is then mapped like any other unmatched version.
        val versionId = result?.versionID ?: ""
        HiLogger.info("AI Tab", "从缓存获取实验结果，versionId: $versionId")
        // Every lookup overwrites the cache, so the latest result wins even when it hides a tab
        // that was shown before.
        cachedShowAITab = shouldShowAITabByVersionId(versionId)
        callback(cachedShowAITab)
    }

    /**
     * 刷新 Tab
     * 用于登录状态变更后刷新 AI Tab 显示状态
     */
    fun refreshTab(context: Context?) {
        // The token is only read here for the log line below.
        val userToken = DBAccessor.getInstance()?.getUserAccessor()?.getUserToken()
        val isLogged = !userToken.isNullOrEmpty()

        HiLogger.info("AI Tab", "刷新 Tab，当前登录状态: $isLogged, 实验结果: $cachedShowAITab")
        // 重新注册 Tab（传递 context 以便更新实验结果）
        registerTabBasicInfo(context)
        // Basic info goes first so registerPageTab finds data for every tag. Each of these calls
        // also re-queries the experiment, so one refresh performs two lookups.
        registerPageTab(context)
    }

    /**
     * 预加载 AI Tab 实验结果
     * 预先获取实验结果并缓存，方便后续展示
     * @param context 上下文，用于获取实验结果
     */
    fun preloadAITabExperiment(context: Context?) {
        // Unlike getAITabExperimentResult, a null context here returns without calling the
        // callback.
        if (context == null) {
            HiLogger.warn("AI Tab", "Context 为空，无法预加载实验结果")
            return
        }
        getAITabExperimentResult(context) { shouldShow ->
            HiLogger.info("AI Tab 实验", "预加载结果: $shouldShow")
        }
    }

    /**
     * 语言变化时刷新底部 Tab 文案
     */
    fun onLocaleChanged(context: Context?) {
        HiLogger.info("注册Tab", "语言变化，刷新底部 Tab 文案")
        // Titles are updated in the registry first. After that, only a RegisterTabActivity context
        // re-applies each tab's current item to its views; any other context stops once the data
        // is updated.
        registerTabBasicInfo(context)

        val tabActivity = context as? RegisterTabActivity ?: return
        val registerManager = RegisterManager.getInstance()

        ALL_TAB_TAGS.forEach { tag ->
            val tab = registerManager.getRegisterByTag(tag)
            val registerData = tab?.registerData ?: return@forEach
            // The result is compared with true, so a null answer is treated as "not current" and
            // the unselected item is used.
            val isCurrentTag = registerManager.isCurrentRegisterTag(tag)
            val targetItemData: RegisterItemData? = if (isCurrentTag == true) {
                registerData.selectedItem
            } else {
                registerData.unselectedItem
            }
            targetItemData?.let {
                tabActivity.configRegisterTab(tag, it)
            }
        }
    }

    /**
     * 初始化登录/登出监听器
     * 用于监听登录/登出状态变化并刷新实验结果
     */
    fun initLoginLogoutListener(context: Context?) {
        if (context == null) {
            HiLogger.warn("AI Tab", "Context 为空，无法注册登录/登出监听器")
            return
        }

        // The application context is kept so that unregisterLoginLogoutListener uses the same
        // LocalBroadcastManager and the listener does not hold an activity.
        val appContext = context.applicationContext
        // This field is overwritten even when the receiver is already registered.
        applicationContext = appContext

        // 如果已经注册过，直接返回
        if (isReceiverRegistered) {
            HiLogger.info("AI Tab", "登录/登出监听器已注册，跳过")
            return
        }

        // 创建登录/登出监听器
        if (loginOrOutReceiver == null) {
            // The receiver is created once and reused on later registrations. Its listener keeps
            // the appContext captured at creation.
            loginOrOutReceiver = LoginOrOutReceiver()
            loginOrOutReceiver?.setListener(object : LoginOrOutReceiver.OnLoginOrOutListener {
                override fun onLoginSuccess() {
                    HiLogger.info("AI Tab", "收到登录成功广播")
                    HomePageRegisterTabService.onLoginSuccess(appContext)
                }

                override fun onLogoutSuccess() {
                    HiLogger.info("AI Tab", "收到退出登录广播")
                    HomePageRegisterTabService.onLogout(appContext)
                }
            })
        }

        // 注册广播接收器
        try {
            // Only these two actions reach the receiver.
            val intentFilter = IntentFilter().apply {
                addAction("com.cytavel.login.action")
                addAction("com.cytavel.logout.action")
            }

            LocalBroadcastManager.getInstance(appContext).registerReceiver(
                loginOrOutReceiver!!,
                intentFilter
            )
            // The flag is set only after registration succeeds, so a failed attempt leaves later
            // calls free to try again.
            isReceiverRegistered = true
            HiLogger.info("AI Tab", "登录/登出监听器注册成功")
        } catch (e: Exception) {
            HiLogger.error("AI Tab", "注册登录/登出监听器失败", e)
        }
    }

    /**
     * 取消注册登录/登出监听器
     */
    fun unregisterLoginLogoutListener() {
        // The volatile fields are copied into locals so the null checks and the unregister call
        // see the same values.
        val appContext = applicationContext
        val receiver = loginOrOutReceiver
        if (appContext != null && receiver != null && isReceiverRegistered) {
            try {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver)
                // The flag is cleared only on success. If unregistering fails, it stays true and
                // initLoginLogoutListener will not register again.
                isReceiverRegistered = false
                HiLogger.info("AI Tab", "登录/登出监听器已取消注册")
            } catch (e: Exception) {
                HiLogger.error("AI Tab", "取消注册登录/登出监听器失败", e)
            }
        }
    }

    /**
     * Login handling first reloads the experiment and then rebuilds the tabs, so a newly logged-in
     * user's experiment version is applied.
     */
    fun onLoginSuccess(context: Context?) {
        // 延迟0.3秒后再获取实验结果并刷新Tab
        HiLogger.info("AI Tab", "登录成功，0.3秒后刷新实验结果并刷新 Tab")
        if (context == null) {
            HiLogger.warn("AI Tab", "Context 为空，无法刷新实验结果")
            return
        }
        // The work is posted to the main looper with a 300 ms delay, and the context is held until
        // it runs. refreshTab then queries the experiment again through the registration calls.
        Handler(Looper.getMainLooper()).postDelayed({
            // 获取最新实验结果（会覆盖缓存）
            getAITabExperimentResult(context) { shouldShow ->
                // 实验结果已更新到缓存，刷新 Tab
                HiLogger.info("AI Tab", "登录后实验结果: $shouldShow")
                refreshTab(context)
            }
        }, 300) // 延迟0.3秒
    }

    /**
     * 退出登录后刷新 Tab
     */
    fun onLogout(context: Context?) {
        // 延迟0.3秒后刷新Tab
        HiLogger.info("AI Tab", "退出登录，0.3秒后刷新 Tab，不展示 AI Tab")
        if (context == null) {
            HiLogger.warn("AI Tab", "Context 为空，无法刷新 Tab")
            return
        }
        // Logout does not query the experiment directly; the registration calls inside refreshTab
        // do that.
        Handler(Looper.getMainLooper()).postDelayed({
            refreshTab(context)
        }, 300) // 延迟0.3秒
    }
}
