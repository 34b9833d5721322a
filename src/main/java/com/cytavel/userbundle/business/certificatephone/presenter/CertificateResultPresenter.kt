package com.cytavel.userbundle.business.certificatephone.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface CertificateResultPresenter : BasePresenter {

    fun submitCertificate(name: String, idNumber: String, validityDate: String)

    interface View : LoadingView, MessageView, ErrorMessageView {
        fun finishActivity()
    }
}
