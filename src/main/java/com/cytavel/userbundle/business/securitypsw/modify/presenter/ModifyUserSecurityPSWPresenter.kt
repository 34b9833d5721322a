package com.cytavel.userbundle.business.securitypsw.modify.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface ModifyUserSecurityPSWPresenter : BasePresenter {

    fun modifySecurityPsw(oldPsw: String, newPsw: String)

    interface View : MessageView, ErrorMessageView, LoadingMessageView, LoadingView {
        fun finish()

        fun showInputError(text: String, isNewPsw: Boolean)

        fun setInputErrorVisible(isVisible: Boolean)
    }
}
