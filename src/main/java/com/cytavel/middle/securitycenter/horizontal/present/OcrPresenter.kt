package com.cytavel.middle.securitycenter.horizontal.present

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.middle.securitycenter.horizontal.model.OcrModelConfig
import com.cytavel.middle.securitycenter.horizontal.model.OcrParseParam

/**
 * A capture-and-check page: [load] the page's settings, [goCapture] to film, [confirm] to upload
 * and check what was filmed, [reset] back to the requirements, [cancel] to leave.
 */
interface OcrPresenter : BasePresenter {

    fun setParam(param: OcrParseParam?)

    fun load()

    fun goCapture()

    fun confirm()

    fun reset()

    fun cancel()

    fun onActivityResult(requestCode: Int, data: Intent?)

    interface View : BaseView, LoadingView {

        /** The page's status: 0 requirements, 1 filmed, 2 uploading, 3 failed, 5 passed. */
        fun onStatusChanged(status: Int)

        /** What was filmed; "" for none. */
        fun onPhotoReady(path: String)

        fun onModelConfigLoaded(modelConfig: OcrModelConfig)

        fun onCertSuccess(url: String)

        fun onUnknownCheckFailed(code: String?, message: String?)
    }
}
