/*
 * Zero-argument factory that creates a WeChatLoginPresenterImpl from the given context and the
 * login presenter's message view.
 */
package com.cytavel.userbundle.business.login.presenter

import android.content.Context

import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenterImpl

class WeChatLoginPresenterFactory (
    private val context: Context,
    private val presenter: NewLoginPresenterImpl
    ) : () -> WeChatLoginPresenterImpl {

    /**
     * Each call builds a new presenter and reads the message view at that moment.
     */
    override fun invoke(): WeChatLoginPresenterImpl {
        return WeChatLoginPresenterImpl(context, presenter.messageView)
    }
}
