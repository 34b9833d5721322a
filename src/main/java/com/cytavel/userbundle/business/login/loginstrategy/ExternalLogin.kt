/*
 * Strategy for LoginStrategy.EXTERNAL_AUTH. It names ExternalAuthLoginFragment as the screen to
 * create, holds the instance the manager binds, closes its problem popup on back, and passes the
 * launch bundle to it as arguments. Unlike AliLogin, it sets no quick-login flag, and it records
 * the same path string as QuickLogin.
 */
package com.cytavel.userbundle.business.login.loginstrategy

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.cytavel.userbundle.business.login.externallogin.ExternalAuthLoginFragment
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.config.ThirdPartyAuthConfig

class ExternalLogin(
    private val context: Context
) : ILoginStrategy {
    private var fragment: ExternalAuthLoginFragment? = null
    public override fun getFragmentClass(): Class<out Fragment> {
        return ExternalAuthLoginFragment::class.java
    }

    override val strategy: LoginStrategy
        get() {
            return LoginStrategy.EXTERNAL_AUTH
        }

    /**
     * Null leaves the current binding in place. A fragment of another class fails the cast with
     * ClassCastException.
     */
    override fun setFragment(fragment: Fragment?) {
        if (fragment != null) {
            this.fragment = fragment as ExternalAuthLoginFragment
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
        // Arguments are assigned only while the fragment's state is not yet saved, since
        // setArguments throws IllegalStateException after that. In that case the bundle is
        // dropped, but the path string below is still recorded.
        if (fragment != null) {
            if (!fragment!!.isStateSaved) {
                fragment!!.arguments = bundle
            }
        }
        ThirdPartyAuthConfig.putPathString("fragmentType:quick")
    }

    override fun getFragment(): Fragment? {
        return fragment
    }
}
