/*
 * Runs the two-sided ID photo flow. uploadIdPhotos starts two parallel uploads, and
 * handleUploadResult collects both URLs before calling okrPhotoId and passing the response data to
 * the view. confirmPhotoId then submits the chosen result through UserConfirmPhotoIdAction. Upload
 * state is kept in the URL, file and counter fields, which uploadIdPhotos resets at the start of
 * each round; upload callbacks are observed on the Android main thread.
 */
package com.cytavel.userbundle.business.certificatedoublelangphone.presenter

import android.content.Context
import android.text.TextUtils
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.business.certificatephone.datasource.UserCertificatePhotoIdResult
import com.cytavel.userbundle.business.certificatephone.datasource.UserCertificatePhotoService
import com.cytavel.userbundle.business.certificatephone.model.api.UserConfirmPhotoIdAction
import com.cytavel.userbundle.business.certificatephone.model.api.UserOkrPhotoIdAction
import com.cytavel.userbundle.net.UserNetClient
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch

class CertificateDoubleLangPhotoPresenterImpl(context: Context?, view: CertificateDoubleLangPhotoPresenter.View?): AbstractMustLoginPresenter(context, view), CertificateDoubleLangPhotoPresenter {

    /**
     * URLs returned by the uploads; both must be non-empty before okrPhotoId is called.
     */
    private var prosPhotoUrl: String? = null
    private var consPhotoUrl: String? = null
    /**
     * File values taken from the upload requests, later sent as frontPhoto and backPhoto.
     */
    private var prosPhotoFile: String? = null
    private var consPhotoFile: String? = null
    /**
     * Counts successful upload callbacks in the current round; reaching 2 without both URLs ends
     * the round.
     */
    private var uploadCount = 0
    /**
     * Held apart from the base presenter and cleared in onDestroy, so late callbacks, which all go
     * through view?., do nothing.
     */
    private var view: CertificateDoubleLangPhotoPresenter.View? = null

    init {
        this.view = view
    }
    override fun onDestroy() {
        super<AbstractMustLoginPresenter>.onDestroy()
        this.view = null
    }

    override fun uploadIdPhotos(prosIdPhoto: String, consIdPhoto: String) {
        if(TextUtils.isEmpty(prosIdPhoto) || TextUtils.isEmpty(consIdPhoto)){
            view?.showError(getString(R.string.autonym_phone_empty))
            return
        }
        // Clearing earlier results stops a URL from a previous round from satisfying the
        // both-present check in handleUploadResult.
        prosPhotoUrl = ""
        consPhotoUrl = ""
        prosPhotoFile = ""
        consPhotoFile = ""

        view?.showLoading()
        uploadCount = 0
        // image type 3 is the front side, 4 the back side
        val prosRequest = FileUploadRequest(prosIdPhoto, 3)
        val consRequest = FileUploadRequest(consIdPhoto, 4)
        prosPhotoFile = prosRequest.file?:""
        consPhotoFile = consRequest.file ?:""
        // The two uploads run concurrently in no set order; each success routes through
        // handleUploadResult with its image type, and whichever completes second can trigger
        // okrPhotoId.
        UserNetClient.create(
            FileUploadService::class.java)
            .uploadFile(prosRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(autoDispose())
            .subscribe(object : ApiObserver<FileUploadResult>(this) {
                override fun onApiFailed(code: Int, msg: String?) {
                    view?.showMessage(msg)
                    view?.hideLoading()
                }

                override fun onApiSuccess(data: FileUploadResult) {
                    handleUploadResult(data, 3)
                }
            })

        UserNetClient.create(
            FileUploadService::class.java)
            .uploadFile(consRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(autoDispose())
            .subscribe(object : ApiObserver<FileUploadResult>(this) {
                override fun onApiFailed(code: Int, msg: String?) {
                    view?.showMessage(msg)
                    view?.hideLoading()
                }

                override fun onApiSuccess(data: FileUploadResult) {
                    handleUploadResult(data, 4)
                }
            })
    }

    override fun confirmPhotoId(result: UserCertificatePhotoIdResult?) {
        if(TextUtils.isEmpty(result?.prosIdPhoto) || TextUtils.isEmpty(result?.consIdPhoto)) {
            view?.showError(getString(R.string.upload_id_failed_msg))
            return
        }
        view?.showLoading()
        // The 0 and true arguments are fixed; only the photo and identity fields come from the
        // result.
        val action = UserConfirmPhotoIdAction(
            result?.prosIdPhoto,
            result?.consIdPhoto,
            0,
            result?.name,
            result?.idNumber,
            result?.idValidityDate,
                true
        )
        UserNetClient.create(UserCertificatePhotoService::class.java).api(action)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(autoDispose())
            .subscribe(object: ApiObserver<Any?>(){
                // Falls back to the generic failure text when the server message is null or empty.
                override fun onApiFailed(code: Int, msg: String?) {
                    view?.hideLoading()
                    var content = msg
                    if(TextUtils.isEmpty(content)) {
                        content = getString(R.string.upload_id_failed_msg)
                    }
                    view?.showMessage(content)
                }

                override fun onApiSuccess(data: Any?) {
                    view?.hideLoading()
                    view?.onConfirmSuccess()
                }

            })
    }

    /**
     * Example: a front success with url "a" gives count 1 and an empty back URL, so it returns
     * with loading still shown; a back success with url "b" gives count 2 with both set and
     * launches okrPhotoId. If that second url is empty instead, count 2 hides loading and no
     * request is made.
     */
    fun handleUploadResult(result: FileUploadResult, imageType: Int) {
        uploadCount++
        when(imageType) {
            3 -> {
                prosPhotoUrl = result.url
            }
            4 -> {
                consPhotoUrl = result.url
            }
        }
        if(TextUtils.isEmpty(prosPhotoUrl) || TextUtils.isEmpty(consPhotoUrl)) {
            if(uploadCount >= 2) {
                view?.hideLoading()
            }
            return
        }
        coroutine.launch {
            val service = UserNetClient.create(
                UserCertificatePhotoService::class.java)
            val action = UserOkrPhotoIdAction(prosPhotoUrl,
                consPhotoUrl,
                0,
                    true)
            // The request file values travel alongside the uploaded URLs.
            action.frontPhoto = prosPhotoFile
            action.backPhoto = consPhotoFile
            val call = service.okrPhotoId(action)
            // await suspends the coroutine until the call completes, and loading is hidden before
            // the response is inspected.
            val response = call.await()
            view?.hideLoading()
            // A response that is neither success nor API failure only hides loading, with no
            // message.
            if(response.isSuccess) {
                view?.showOkrResult(response.data)

            } else if(response.isApiFailed) {
                view?.showMessage(response.msg ?: getString(R.string.upload_id_failed_msg))
            }
        }

    }
}
