package com.cytavel.userbundle.business.certificatephone.presenter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.business.certificatephone.CertificateResultReconfirmActivity
import com.cytavel.userbundle.business.certificatephone.datasource.UserCertificatePhotoService
import com.cytavel.userbundle.business.certificatephone.model.api.UserOkrPhotoIdAction
import com.cytavel.userbundle.business.identityinfo.datasource.UserIdentityService
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoDesensitizationAction
import com.cytavel.userbundle.net.UserNetClient
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch

/**
 * Uploads the two card photos (image type 3 the portrait side, 4 the emblem side), has them read,
 * and opens the review screen (request code 3) with what was read.
 */
class CertificatePhotoPresenterImpl(context: Context, private var view: CertificatePhotoPresenter.View?) :
    AbstractMustLoginPresenter(context, view), CertificatePhotoPresenter {

    private var frontPhotoUrl: String? = null
    private var backPhotoUrl: String? = null
    private var uploadCount = 0

    override fun loadData() {
        view?.showLoading()
        coroutine.launch {
            val response = UserNetClient.getService(UserIdentityService::class.java)
                .getUserInfoDesensitization(GetUserInfoDesensitizationAction()).await(this@CertificatePhotoPresenterImpl)
            view?.hideLoading()
            if (response.isSuccess) {
                view?.showPersonalInfo(response.data?.realName ?: "", response.data?.personalId ?: "")
            }
            view?.onDataReady()
        }
    }

    override fun submitPhotos(frontPhoto: String, backPhoto: String) {
        if (TextUtils.isEmpty(frontPhoto) || TextUtils.isEmpty(backPhoto)) {
            view?.showError(getString(R.string.autonym_phone_empty))
            return
        }
        frontPhotoUrl = ""
        backPhotoUrl = ""
        uploadCount = 0
        view?.showLoading()
        upload(frontPhoto, 3)
        upload(backPhoto, 4)
    }

    private fun upload(photo: String, imageType: Int) {
        UserNetClient.create(FileUploadService::class.java)
            .uploadFile(FileUploadRequest(photo, imageType))
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(autoDispose())
            .subscribe(object : ApiObserver<FileUploadResult>() {
                override fun onApiSuccess(data: FileUploadResult?) {
                    onUploaded(imageType, data?.url)
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    view?.showMessage(if (TextUtils.isEmpty(msg)) getString(R.string.upload_id_failed_msg) else msg)
                    onUploaded(imageType, null)
                }

                override fun onNetFailed(e: Throwable?) {
                    view?.showMessage(getString(R.string.upload_id_failed_msg))
                    onUploaded(imageType, null)
                }
            })
    }

    /**
     * A side without a URL is reset so it is picked again; the photos are read only once both
     * sides have one.
     */
    private fun onUploaded(imageType: Int, url: String?) {
        uploadCount++
        if (imageType == 3) {
            frontPhotoUrl = url
            if (TextUtils.isEmpty(url)) view?.resetFrontPhoto()
        } else {
            backPhotoUrl = url
            if (TextUtils.isEmpty(url)) view?.resetBackPhoto()
        }
        if (uploadCount < 2) {
            return
        }
        if (TextUtils.isEmpty(frontPhotoUrl) || TextUtils.isEmpty(backPhotoUrl)) {
            view?.hideLoading()
            return
        }
        recognize(frontPhotoUrl!!, backPhotoUrl!!)
    }

    private fun recognize(frontUrl: String, backUrl: String) {
        coroutine.launch {
            val response = UserNetClient.create(UserCertificatePhotoService::class.java)
                .okrPhotoId(UserOkrPhotoIdAction(frontUrl, backUrl, 0, false)).await()
            view?.hideLoading()
            if (response.isSuccess) {
                val result = response.data
                CertificateResultReconfirmActivity.launch(
                    context as Activity, frontUrl, backUrl,
                    result?.name ?: "", result?.idNumber ?: "", result?.idValidityDate ?: ""
                )
            } else {
                view?.showMessage(response.msg ?: getString(R.string.upload_id_failed_msg))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        view = null
    }
}
