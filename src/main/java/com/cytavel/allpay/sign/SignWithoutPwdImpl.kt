/*
 * Implements the presenter for signing without a password: a sign result string goes to
 * SignAgreement.handleSignResult and the view is then finished, while sign URIs and aggregate data
 * are ignored.
 */
package com.cytavel.allpay.sign

import android.content.Context

import com.cytavel.allpay.base.PayAbstractPresenter

/**
 * 免密的结果
 */
internal class SignWithoutPwdImpl(
    context: Context,
    private var view: SignAndGrantPresenter.View
) : PayAbstractPresenter(context, view),
    SignAndGrantPresenter {
    override fun onSignResult(signStr: String) {
        SignAgreement.handleSignResult(context, signStr)
        view.finish()
    }

    override fun onSignUri(signUri: String) {
    }

    override fun onAggregateData(aggregateData: String) {
    }

}
