/*
 * Builds the account cancellation URL for the given phone number through `UserUtils`, passing
 * false as its second argument, and opens it in a web page using `WebStarter`.
 */
package com.cytavel.userbundle.business.account.cancel.presenter

import android.content.Context

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.userbundle.utils.UserUtils

class AccountCancelPresenterImpl(context: Context, private val cancelView: AccountCancelPresenter.View) : AbstractPresenter(
    context,
    cancelView
), AccountCancelPresenter {


    fun openCancelPage(phoneNumber: String) {
        WebStarter.create(context).setUrl(UserUtils.getAccountCancelUrl(phoneNumber, false)).start()
    }

}
