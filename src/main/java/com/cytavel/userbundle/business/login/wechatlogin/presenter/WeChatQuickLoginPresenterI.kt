/*
 * Defines the quick WeChat login screen contract. Its View combines error, loading, message and
 * login-check display with showing a header drawable and a list of login problem entries.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.graphics.drawable.Drawable

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.check.ILoginCheck

/**
 * The presenter adds nothing beyond BasePresenter; the screen-specific callbacks live on the
 * nested View.
 */
interface WeChatQuickLoginPresenterI : BasePresenter {
    interface View : ErrorMessageView, LoadingView, MessageView, ILoginCheck.View {
        /**
         * 显示头图
         */
        fun showIcon(drawable: Drawable)

        /**
         * 异常问题底部显示
         */
        fun showLoginProblems(loginProblems: List<ProblemInfo>)
    }
}
