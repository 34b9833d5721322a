/*
 * Contract for the two-sided ID photo screen: the view hands front and back images to
 * uploadIdPhotos, gets the result back through showOkrResult, then passes that result to
 * confirmPhotoId.
 */
package com.cytavel.userbundle.business.certificatedoublelangphone.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.certificatephone.datasource.UserCertificatePhotoIdResult

/**
 * @description 认证-实名认证 Presenter
 */
interface CertificateDoubleLangPhotoPresenter: BasePresenter {

    interface View : BaseView, LoadingView, MessageView, LoadingMessageView, ErrorMessageView {
        fun showOkrResult(result: UserCertificatePhotoIdResult?)

        fun onConfirmSuccess()
    }

    /**
     * Both values go into upload requests; if either is empty, an error is shown and nothing is
     * uploaded.
     */
    fun uploadIdPhotos(prosIdPhoto: String, consIdPhoto: String)

    /**
     * The result must carry both photo fields, or an error is shown instead of a request.
     */
    fun confirmPhotoId(result: UserCertificatePhotoIdResult?)
}
