/*
 * Defines the contract between the certificate-status presenter and its View. The presenter checks
 * and refreshes status and loads certificates. The View shows the results, and it also takes on
 * the loading, message and error behaviours of the base view interfaces.
 */
package com.cytavel.userbundle.business.autonym.status.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.autonym.status.listener.OnCertificateListener
import com.cytavel.userbundle.business.autonym.status.model.api.CertificateInfo

import java.util.ArrayList

interface AutonymStatusPresenter : BasePresenter {

    fun checkStatus()

    fun refreshStatus()

    /**
     * The certificate result goes to the given listener, not to the View.
     */
    fun getCertificate(certificateType: Int, onCertificateListener: OnCertificateListener)

    fun loadCertificateList()

    interface View : BaseView, LoadingView, MessageView, LoadingMessageView, ErrorMessageView {

        // errCode and errMsg may be null.
        fun showRenameState(isGotoRename: Boolean, errCode: Int?, errMsg: String?)

        fun onCheckResult(data: Boolean)

        fun showRealName(realName: String, personalId: String, certificateTypeName: String?)

        fun showCertificates(resp: ArrayList<CertificateInfo>)

        // Called by the presenter to close the screen with a result.
        fun finishWithResult()
    }

}
