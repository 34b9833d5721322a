/*
 * Strategy for LoginStrategy.WE_CHAT built around WeChatQuickLoginFragment. The manager creates
 * that class and binds the instance here, back presses clear its problems, and the launch bundle
 * becomes its arguments.
 */
package com.cytavel.userbundle.business.login.loginstrategy

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.wechatlogin.WeChatQuickLoginFragment
import com.cytavel.userbundle.config.ThirdPartyAuthConfig

/**
 * 微信登录策略实现
 */
class WeChatLogin(
    private val context: Context
) : ILoginStrategy {
    private var fragment: WeChatQuickLoginFragment? = null

    public override fun getFragmentClass(): Class<out Fragment> {
        return WeChatQuickLoginFragment::class.java
    }

    override val strategy: LoginStrategy
        get() {
            return LoginStrategy.WE_CHAT
        }

    /**
     * A null fragment keeps the previous binding. Any type other than WeChatQuickLoginFragment
     * makes the cast throw ClassCastException.
     */
    override fun setFragment(fragment: Fragment?) {
        if (fragment != null) {
            this.fragment = fragment as WeChatQuickLoginFragment
        }
    }

    override fun dispatchBack() {
        if (fragment != null) {
            fragment!!.clearProblems()
        }
    }

    override fun applyArguments(bundle: Bundle) {
        val isFromTokenInValid = bundle.getBoolean("isFromTokenInValid", false)
        val isBackIconVisible = bundle.getBoolean("isBackIconVisible", false)

        // Arguments are applied only to a bound fragment whose state is not yet saved, because
        // setArguments throws IllegalStateException after saving. The "fragmentType:wechat" path
        // string is recorded in every case.
        if (fragment != null && !fragment!!.isStateSaved) {
            fragment!!.arguments = bundle
        }
        ThirdPartyAuthConfig.putPathString("fragmentType:wechat")
    }

    override fun getFragment(): Fragment? {
        return fragment
    }
}
