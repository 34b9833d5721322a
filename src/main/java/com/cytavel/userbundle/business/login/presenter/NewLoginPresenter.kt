package com.cytavel.userbundle.business.login.presenter

import android.content.Intent
import androidx.fragment.app.Fragment
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy

/**
 * The login screen's presenter: picks the login strategy from the intent and runs the Alipay,
 * WeChat and external app logins.
 */
interface NewLoginPresenter : BasePresenter {

    interface View : ILoginCheck.View {
        val loginType: String?

        fun createContentFragment(class1: Class<out Fragment>): Fragment?
    }

    fun handleIntent(intent: Intent)

    fun onNewIntent(intent: Intent)

    fun onExternalAuthResult(fullUriString: String?)

    fun onStrategySelected(loginStrategy: LoginStrategy)

    fun onAliLogin(isAlEasyLogin: Boolean)

    fun onWeChatLogin(isWeChatEasyLogin: Boolean)

    fun onHelloAppLogin(isIcon: Boolean)

    fun onBackPressed()

    fun setProtocolChecked(flag: Boolean)

    fun setQuickLoginReady(flag: Boolean)

    fun setLoadingVisible(flag: Boolean)
}
