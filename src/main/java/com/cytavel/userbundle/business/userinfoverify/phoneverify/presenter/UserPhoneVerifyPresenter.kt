package com.cytavel.userbundle.business.userinfoverify.phoneverify.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface UserPhoneVerifyPresenter : BasePresenter {

    fun resendVerificationCode()

    fun sendVoiceCode()

    fun verifyCode(code: String)

    interface View : LoadingView, MessageView, ErrorMessageView {

        fun setResendEnabled(enabled: Boolean)

        fun setResendText(text: String)

        fun clearInput()

        fun finish()
    }
}
