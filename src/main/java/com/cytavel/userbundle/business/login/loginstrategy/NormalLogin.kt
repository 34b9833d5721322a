/*
 * Strategy for LoginStrategy.NORMAL built around NormalLoginFragment. The manager creates that
 * fragment class and binds it here, and back presses clear its problems. When the launch bundle
 * arrives it becomes the fragment's arguments, and only after that is the fragment asked to fill
 * the specified phone.
 */
package com.cytavel.userbundle.business.login.loginstrategy

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.normallogin.NormalLoginFragment
import com.cytavel.userbundle.config.ThirdPartyAuthConfig

/**
 * 常规登录策略实现
 */
class NormalLogin(
    private val context: Context
) : ILoginStrategy {
    private var fragment: NormalLoginFragment? = null
    public override fun getFragmentClass(): Class<out Fragment> {
        return NormalLoginFragment::class.java
    }

    override val strategy: LoginStrategy
        get() {
            return LoginStrategy.NORMAL
        }

    /**
     * Null is ignored, and only a NormalLoginFragment passes the cast.
     */
    override fun setFragment(fragment: Fragment?) {
        if (fragment != null) {
            this.fragment = fragment as NormalLoginFragment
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

        // Once the fragment's state is saved, setArguments would throw IllegalStateException, so
        // both the assignment and fillSpecifiedPhone are skipped. With no fragment bound the
        // bundle is likewise dropped, while the path string is always recorded.
        if (fragment != null && !fragment!!.isStateSaved) {
            fragment!!.arguments = bundle
            fragment!!.fillSpecifiedPhone()
        }
        ThirdPartyAuthConfig.putPathString("fragmentType:normal")
    }

    override fun getFragment(): Fragment? {
        return fragment
    }
}
