/*
 * Strategy for LoginStrategy.PREFERENCE. It supplies PreferenceLoginFragment to the manager, keeps
 * the instance bound afterwards, and dismisses its problem popup on back. It passes the launch
 * bundle to the fragment as arguments before recording the "fragmentType:preference" path string.
 */
package com.cytavel.userbundle.business.login.loginstrategy

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.preferencelogin.PreferenceLoginFragment
import com.cytavel.userbundle.config.ThirdPartyAuthConfig

/**
 * 优选登录策略实现
 */
class PreferenceLogin(
    private val context: Context
) : ILoginStrategy {
    private var fragment: PreferenceLoginFragment? = null
    public override fun getFragmentClass(): Class<out Fragment> {
        return PreferenceLoginFragment::class.java
    }

    override val strategy: LoginStrategy
        get() {
            return LoginStrategy.PREFERENCE
        }

    /**
     * Null leaves any earlier binding unchanged. A fragment of another class fails the cast with
     * ClassCastException.
     */
    override fun setFragment(fragment: Fragment?) {
        if (fragment != null) {
            this.fragment = fragment as PreferenceLoginFragment
        }
    }

    override fun dispatchBack() {
        if (this.fragment != null) {
            fragment!!.dismissProblemPop()
        }
    }

    override fun applyArguments(bundle: Bundle) {
        val isFromTokenInValid = bundle.getBoolean("isFromTokenInValid", false)
        val isBackIconVisible = bundle.getBoolean("isBackIconVisible", false)

        // The arguments are set only when a fragment is bound and its state is not yet saved,
        // because setArguments throws IllegalStateException afterwards. Otherwise the bundle is
        // not applied.
        if (fragment != null && !fragment!!.isStateSaved) {
            fragment!!.arguments = bundle
        }
        ThirdPartyAuthConfig.putPathString("fragmentType:preference")
    }

    override fun getFragment(): Fragment? {
        return fragment
    }
}
