package com.cytavel.userbundle.business.securitypsw.modify.presenter

import android.content.Context
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.securitypsw.datesource.UserSecurityPSWService
import com.cytavel.userbundle.business.securitypsw.model.api.ModifySecurityPSWAction
import com.cytavel.userbundle.business.securitypsw.model.entity.SecurityPSWMatchStatus
import com.cytavel.userbundle.business.securitypsw.utils.SecurityPSWMatcherUtil
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

/**
 * Checks the new password with the same rules as setting one, then asks the server to replace the
 * old one. A refusal is shown under the old password.
 */
class ModifyUserSecurityPSWPresenterImpl(
    context: Context,
    val view: ModifyUserSecurityPSWPresenter.View
) : AbstractPresenter(context, view), ModifyUserSecurityPSWPresenter {

    override fun modifySecurityPsw(oldPsw: String, newPsw: String) {
        when (SecurityPSWMatcherUtil.checkPassword(newPsw)) {
            SecurityPSWMatchStatus.CONTENT_ERROR -> view.showInputError(getString(R.string.user_string_security_psw_input_content_error_text), true)
            SecurityPSWMatchStatus.LENGTH_ERROR -> view.showInputError(getString(R.string.user_string_security_psw_input_length_error_text), true)
            SecurityPSWMatchStatus.NUM_LETTERS_ERROR -> view.showInputError(getString(R.string.user_string_security_psw_input_error_text), true)
            else -> {
                view.setInputErrorVisible(false)
                view.showLoading()
                coroutine.launch {
                    val response = UserNetClient.getService(UserSecurityPSWService::class.java)
                        .modifySecurityPsw(ModifySecurityPSWAction(oldPsw, newPsw)).await()
                    view.hideLoading()
                    if (response.isSuccess) {
                        view.showMessage(getString(R.string.user_string_security_psw_modify_success))
                        view.finish()
                    } else {
                        view.showInputError(response.msg ?: getString(R.string.user_string_security_psw_modify_fail), false)
                    }
                }
            }
        }
    }
}
