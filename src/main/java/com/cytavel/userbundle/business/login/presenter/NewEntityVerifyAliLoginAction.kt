/*
 * Suspendable action that verifies an Alipay login token through the entity-verify interceptor. It
 * then routes the result to the presenter's success or Alipay-failure handlers through its bridge
 * methods.
 */
package com.cytavel.userbundle.business.login.presenter

import com.cytavel.userbundle.business.account.identityverify.UserEntityVerifyInterceptor

class NewEntityVerifyAliLoginAction (
    private val authToken: String,
    private val presenter: NewLoginPresenterImpl,
    private val isRecommend:Boolean?
    ){

    /**
     * Loading is hidden right after verifyLogin returns, before any branch runs. If the response
     * is neither a success nor an API failure, nothing happens beyond hiding the loading.
     */
    suspend operator fun invoke()  {
        val context = NewLoginPresenterImpl.bridgeGetContext(presenter)
        val response = UserEntityVerifyInterceptor.verifyLogin(authToken, context)
        presenter.messageView.hideLoading()
        if (response.isSuccess) {
            NewLoginPresenterImpl.bridgeHandleLoginSuccess(presenter, response.data)
        } else if (response.isApiFailed()) {
            NewLoginPresenterImpl.bridgeHandleAliLoginFailure(
                presenter,
                response.data,
                response.code,
                response.msg,
                isRecommend
            )
        }
    }

}
