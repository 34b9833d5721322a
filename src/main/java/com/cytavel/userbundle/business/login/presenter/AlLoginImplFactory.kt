/*
 * Zero-argument factory that builds an AlLoginImpl. It uses the login presenter's message view and
 * the locale fetched through the presenter's bridge.
 */
package com.cytavel.userbundle.business.login.presenter

import android.content.Context

import com.cytavel.userbundle.business.login.allogin.controler.AlLoginImpl

class AlLoginImplFactory(
    private val context: Context,
    private val presenter: NewLoginPresenterImpl
) : () -> AlLoginImpl {

    /**
     * Each call creates a new instance and reads the presenter's current message view.
     */
    override fun invoke(): AlLoginImpl {
        return AlLoginImpl(
            context,
            presenter.messageView,
            NewLoginPresenterImpl.bridgeGetLoginLocale(presenter)
        )
    }
}
