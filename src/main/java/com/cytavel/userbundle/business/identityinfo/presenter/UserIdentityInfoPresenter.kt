/*
 * Defines the contract between the identity-info screen and its presenter. The presenter adds
 * nothing beyond BasePresenter. The View combines message, error, loading-message and loading
 * capabilities with one callback that receives the name and ID number as non-null strings.
 */
package com.cytavel.userbundle.business.identityinfo.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/*
desc:提供一套用户身份信息展示的功能
 */
interface UserIdentityInfoPresenter : BasePresenter {


    interface View : MessageView, ErrorMessageView, LoadingMessageView, LoadingView {

        /*
        显示用户的身份信息
         */
        fun showUserIdentityInfo(realName: String, idCardNum: String)

    }

}
