/*
 * Ties the login screen to AlLoginFragment. It gives that fragment class to LoginStrategyManager,
 * keeps the instance later bound through setFragment, and forwards back presses and launch
 * arguments to it. Unlike the other strategies, applyArguments first sets the fragment's
 * quick-login flag from the bundle, then hands the bundle over as arguments.
 */
package com.cytavel.userbundle.business.login.loginstrategy

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.cytavel.userbundle.business.login.allogin.AlLoginFragment
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.config.ThirdPartyAuthConfig

/**
 * 阿里登录策略实现
 */
class AliLogin(
    private val context: Context
) : ILoginStrategy {
    private var fragment: AlLoginFragment? = null
    public override fun getFragmentClass(): Class<out Fragment> {
        return AlLoginFragment::class.java
    }

    override val strategy: LoginStrategy
        get() {
            return LoginStrategy.ALI
        }

    /**
     * A null fragment is ignored and any earlier binding is kept. A fragment of any class other
     * than AlLoginFragment makes the cast throw ClassCastException.
     */
    override fun setFragment(fragment: Fragment?) {
        if (fragment != null) {
            this.fragment = fragment as AlLoginFragment
        }
    }

    override fun dispatchBack() {
        if (fragment != null) {
            fragment!!.dismissProblemPop()
        }
    }

    override fun applyArguments(bundle: Bundle) {
        val isFromTokenInValid = bundle.getBoolean("isFromTokenInValid", false)
        val isBackIconVisible = bundle.getBoolean("isBackIconVisible", false)
        if (fragment != null) {
            // The quick-login flag is pushed even when the fragment's state is already saved. In
            // that case only the arguments assignment is skipped, because setArguments throws
            // IllegalStateException once state is saved.
            fragment!!.setQuickLogin(bundle.getBoolean("isQuickLogin", false))
            if (!fragment!!.isStateSaved) {
                fragment!!.arguments = bundle
            }
        }
        // Recorded whether or not a fragment is bound.
        ThirdPartyAuthConfig.putPathString("fragmentType:al")
    }

    override fun getFragment(): Fragment? {
        return fragment
    }
}
