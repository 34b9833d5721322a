/*
 * Defines the presenter contract for a change-mobile login screen, whose View gathers message,
 * error, loading, login-check and captcha display duties.
 */
package com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.captcha.ICaptcha
import com.cytavel.userbundle.business.login.check.ILoginCheck

interface LoginChangeMobilePresenter : BasePresenter {

    /**
     * Adds two screen actions to the inherited ones: clearing the entered code and showing a
     * phone-number error message.
     */
    interface View : MessageView, ErrorMessageView, LoadingMessageView, LoadingView, ILoginCheck.View, ICaptcha.View {
        //清理验证码
        fun clearInput()
        //展示错误手机号码提示
        fun showMobileError(message:String)
    }

}
