/*
 * Strategy for LoginStrategy.QUICK, which LoginStrategyManager also builds as the default when
 * quick login is available and config does not switch it off. It offers QuickLoginFragment to be
 * created, holds the bound instance, clears its problem popup on back, and hands the launch bundle
 * over as arguments.
 */
package com.cytavel.userbundle.business.login.loginstrategy

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginFragment
import com.cytavel.userbundle.config.ThirdPartyAuthConfig

/**
 * 快速登录策略实现
 */
class QuickLogin(
    private val context: Context
) : ILoginStrategy {
    private var fragment: QuickLoginFragment? = null

    public override fun getFragmentClass(): Class<out Fragment> {
        return QuickLoginFragment::class.java
    }

    override val strategy: LoginStrategy
        get() {
            return LoginStrategy.QUICK
        }

    /**
     * Null is ignored, and any class other than QuickLoginFragment fails the cast.
     */
    override fun setFragment(fragment: Fragment?) {
        if (fragment != null) {
            this.fragment = fragment as QuickLoginFragment
        }
    }

    override fun dispatchBack() {
        if (fragment != null) {
            fragment!!.clearProblemPop()
        }
    }

    override fun applyArguments(bundle: Bundle) {
        val isFromTokenInValid = bundle.getBoolean("isFromTokenInValid", false)
        val isBackIconVisible = bundle.getBoolean("isBackIconVisible", false)

        // Skipped after the fragment's state is saved, since setArguments then throws
        // IllegalStateException. The path string below is recorded either way.
        if (fragment != null && !fragment!!.isStateSaved) {
            fragment!!.arguments = bundle
        }
        ThirdPartyAuthConfig.putPathString("fragmentType:quick")
    }

    override fun getFragment(): Fragment? {
        return fragment
    }
}
