package com.cytavel.userbundle.business.certificatephone.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * The ID card photo upload: the user's masked identity, then both sides of the card uploaded and
 * read, the result checked on the review screen.
 */
interface CertificatePhotoPresenter : BasePresenter {

    interface View : BaseView, LoadingView, MessageView, ErrorMessageView {
        fun onDataReady()

        fun showPersonalInfo(realName: String, personalId: String)

        fun showSubmitSuccess()

        /** The portrait side's upload failed: it has to be picked again. */
        fun resetFrontPhoto()

        /** The emblem side's upload failed: it has to be picked again. */
        fun resetBackPhoto()
    }

    fun loadData()

    /**
     * Empty either photo and an error is shown instead of uploading.
     */
    fun submitPhotos(frontPhoto: String, backPhoto: String)
}
