/*
 * Defines the contract between an identity-verification screen and its presenter. The presenter
 * reads the launching Intent, reports an identity type as an Int, starts a swipe captcha for a
 * personal number and switches between search modes. The View side receives the retrieval outcome
 * in one of three ways: a failure, no account found, or a list of AccountDesensitizationInfo items
 * together with a message.
 */
package com.cytavel.userbundle.business.login.accountexception.identityverification.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.cytavel.userbundle.business.login.check.ILoginCheck

interface UserIdentityVerificationPresenter : BasePresenter {
    fun handleIntent(intent: Intent)

    fun getIdentityType(): Int

    fun showSwipeCaptcha(personalNumber: String)

    fun setSearchMode(isIdCardCheck: Boolean)

    /**
     * An implementer must also satisfy every inherited interface, covering messages, errors,
     * loading and the ILoginCheck.View callbacks.
     */
    interface View : MessageView,
        ErrorMessageView, LoadingMessageView,
        LoadingView, ILoginCheck.View {

        /**
         * 查询信息脱敏结果失败
         */
        fun showRetrieveFailed()

        /**
         * 没有找到账号
         */
        fun showNoAccountFound()

        /**
         * 找出账号结果
         */
        fun showAccountList(data: List<AccountDesensitizationInfo?>?, msg: String?)

        /**
         * 展示查询页面
         */
        fun showSearchMode(isIdSearch: Boolean)
    }
}
