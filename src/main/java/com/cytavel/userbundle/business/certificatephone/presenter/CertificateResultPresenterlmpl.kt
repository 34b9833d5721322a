package com.cytavel.userbundle.business.certificatephone.presenter

import android.content.Context
import android.text.TextUtils
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.business.certificatephone.datasource.UserCertificatePhotoService
import com.cytavel.userbundle.business.certificatephone.model.api.UserConfirmPhotoIdAction
import com.cytavel.userbundle.net.UserNetClient
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Sends the name, ID number and validity date the user checked, together with the two card
 * photos, and closes the screen once the server accepts them.
 */
class CertificateResultPresenterlmpl(
    context: Context,
    private val view: CertificateResultPresenter.View,
    private val frontCardUrl: String?,
    private val backCardUrl: String?
) : AbstractMustLoginPresenter(context, view), CertificateResultPresenter {

    override fun submitCertificate(name: String, idNumber: String, validityDate: String) {
        if (TextUtils.isEmpty(validityDate)) {
            view.showError(getString(R.string.certificate_validity_date_empty))
            return
        }
        view.showLoading()
        val action = UserConfirmPhotoIdAction(frontCardUrl, backCardUrl, 0, name, idNumber, validityDate, false)
        UserNetClient.create(UserCertificatePhotoService::class.java).api(action)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(autoDispose())
            .subscribe(object : ApiObserver<Any?>() {
                override fun onApiSuccess(data: Any?) {
                    view.hideLoading()
                    view.finishActivity()
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    view.hideLoading()
                    view.showMessage(if (TextUtils.isEmpty(msg)) getString(R.string.upload_id_failed_msg) else msg)
                }

                override fun onNetFailed(e: Throwable?) {
                    view.hideLoading()
                    view.showMessage(getString(R.string.upload_id_failed_msg))
                }
            })
    }
}
