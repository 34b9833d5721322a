/*
 * Chooses which login strategy drives the screen and keeps one instance per LoginStrategy type, so
 * switching back to a type reuses its earlier instance along with any fragment bound to it.
 * switchStrategy has to run first. Until then getFragmentClass returns null and bindFragment does
 * nothing, because both depend on currentStrategy.
 */
package com.cytavel.userbundle.business.login.loginstrategy

import android.content.Context

import androidx.fragment.app.Fragment

import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.quicklogin.UserQuickLoginManager
import com.cytavel.userbundle.utils.UserModuleConfigInstance

/**
 * 登录策略管理器
 * 负责管理和切换不同的登录策略
 */
class LoginStrategyManager(private val context: Context) {
    /**
     * Cache keyed by the requested type. It may hold null for types switchStrategy cannot build,
     * and DEFAULT maps to whichever concrete strategy was picked on first use.
     */
    private val strategies: MutableMap<LoginStrategy, ILoginStrategy?> =
        mutableMapOf<LoginStrategy, ILoginStrategy?>()
    private var currentStrategy: ILoginStrategy? = null

    /**
     * 绑定已创建的Fragment到当前策略
     */
    fun bindFragment(fragment: Fragment?) {
        // Binds only if the strategy holds no fragment yet, so the first fragment wins. A
        // different fragment passed here later is ignored for that strategy.
        if (currentStrategy != null && currentStrategy?.getFragment() == null) {
            currentStrategy?.setFragment(fragment)
        }
    }

    /**
     * 获取当前策略对应的Fragment类
     */
    fun getFragmentClass(): Class<out Fragment>? {
        return if (currentStrategy != null) currentStrategy?.getFragmentClass() else null
    }

    /**
     * 动态创建默认策略
     * 支持快速登录且未关闭第三方授权登录时使用快速登录，否则使用常规登录
     */
    fun createDefaultStrategy(): ILoginStrategy {
        // Example: quick login available and the config flag false gives NormalLogin. Available
        // with no config, or with the flag true or unset, gives QuickLogin. Unavailable always
        // gives NormalLogin. Nothing is cached or selected here.
        if (UserQuickLoginManager.isQuickLoginAvailable(context)) {
            val config: UserModuleInitConfig? = UserModuleConfigInstance.getInitConfig()
            if (config == null || config.useThirdPartyAuthLogin != false) {
                return QuickLogin(context)
            }
        }
        return NormalLogin(context)
    }

    /**
     * 解析策略字符串
     */
    fun parseStrategy(strategyStr: String?): LoginStrategy? {
        // Matching is exact and case-sensitive, so "Quick", an empty string or null all yield
        // null. Other types such as ALI have no text form here.
        when (strategyStr) {
            "quick" -> return LoginStrategy.QUICK
            "normal" -> return LoginStrategy.NORMAL
            else -> return null
        }
    }

    /**
     * 获取当前策略
     */
    fun getCurrentStrategy(): ILoginStrategy? {
        return currentStrategy
    }

    /**
     * 切换到指定类型的策略
     */
    fun switchStrategy(type: LoginStrategy) {
        // A cache hit returns the same instance, including its bound fragment, without creating
        // anything.
        currentStrategy = strategies.get(type)
        if (currentStrategy == null) {
            when (type) {
                LoginStrategy.NORMAL -> currentStrategy = NormalLogin(context)
                LoginStrategy.QUICK -> currentStrategy = QuickLogin(context)
                LoginStrategy.ALI -> currentStrategy = AliLogin(context)
                LoginStrategy.WE_CHAT -> currentStrategy = WeChatLogin(context)
                LoginStrategy.PREFERENCE -> currentStrategy = PreferenceLogin(context)
                LoginStrategy.EXTERNAL_AUTH -> currentStrategy = ExternalLogin(context)
                // The result of createDefaultStrategy is stored under DEFAULT, so the
                // quick-or-normal decision is made once per manager.
                LoginStrategy.DEFAULT -> currentStrategy = createDefaultStrategy()
                else -> {}
            }
            // For a type not listed above, currentStrategy stays null and null is stored, which
            // counts as a miss on the next call.
            strategies.put(type, currentStrategy)
        }
    }
}
