package com.cytavel.userbundle.business.autonym.status.presenter

import android.content.Context

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.business.autonym.AutoymService
import com.cytavel.userbundle.business.autonym.result.model.api.AutonymResultAction
import com.cytavel.userbundle.business.autonym.result.model.entity.AutonymResult
import com.cytavel.userbundle.business.autonym.status.listener.OnCertificateListener
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymGetCertificateAction
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymSetCertificateAction
import com.cytavel.userbundle.business.identityinfo.datasource.UserIdentityService
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoDesensitizationAction
import com.cytavel.userbundle.net.UserNetClient

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.coroutines.launch

/**
 * The certification status screen: the user's identity (name, masked ID, certificate type), whether
 * the certification is finished, and the certificate types the user can show.
 */
class AutonymStatusPresenterImpl(
    context: Context,
    private var view: AutonymStatusPresenter.View?,
    private val desUrl: String?
) : AbstractMustLoginPresenter(context, view), AutonymStatusPresenter {

    override fun checkStatus() {
        view?.showLoading()
        coroutine.launch {
            val request = UserNetClient.getService(UserIdentityService::class.java)
                .getUserInfoDesensitization(GetUserInfoDesensitizationAction()).await(this@AutonymStatusPresenterImpl)
            view?.hideLoading()
            if (request.isSuccess) {
                view?.showRealName(
                    request.data?.realName ?: "",
                    request.data?.personalId ?: "",
                    request.data?.certificateTypeName
                )
            }
        }
        refreshStatus()
    }

    override fun refreshStatus() {
        UserNetClient.getService(AutoymService::class.java)
            .getResult(AutonymResultAction())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<AutonymResult>(this) {
                override fun onApiSuccess(data: AutonymResult?) {
                    // Status 1 is a finished certification; 2 (under review) and 3 (failed) are not.
                    view?.onCheckResult(data?.status == 1)
                }
            })
    }

    override fun getCertificate(certificateType: Int, onCertificateListener: OnCertificateListener) {
        view?.showLoading()
        coroutine.launch {
            val request = UserNetClient.getService(AutoymService::class.java)
                .setCertificate(AutonymSetCertificateAction(certificateType)).await(this@AutonymStatusPresenterImpl)
            view?.hideLoading()
            if (request.isSuccess) {
                onCertificateListener.onSuccess()
            }
        }
    }

    override fun loadCertificateList() {
        view?.showLoading()
        coroutine.launch {
            val request = UserNetClient.getService(AutoymService::class.java)
                .getCertificates(AutonymGetCertificateAction()).await(this@AutonymStatusPresenterImpl)
            view?.hideLoading()
            val list = request.data
            if (request.isSuccess && list != null && list.isNotEmpty()) {
                view?.showCertificates(list)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        view = null
    }
}
