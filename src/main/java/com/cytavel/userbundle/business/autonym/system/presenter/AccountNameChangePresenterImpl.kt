/*
 * Drives the account rename screen through two network calls, each run in the presenter's
 * coroutine scope. Each call shows the view's loader before it starts and hides it once the
 * awaited response arrives. A successful rename check opens AutonymActivity with an open type and
 * the user's identity. A successful identity lookup fills the view. The view is nullable, so every
 * callback is skipped when it is null.
 */
package com.cytavel.userbundle.business.autonym.system.presenter

import android.content.Context
import android.os.Bundle

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.autonym.AutoymService
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymCanRenameAction
import com.cytavel.userbundle.business.autonym.system.AutonymActivity
import com.cytavel.userbundle.business.identityinfo.datasource.UserIdentityService
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoDesensitizationAction
import com.cytavel.userbundle.net.UserNetClient

import kotlinx.coroutines.launch

class AccountNameChangePresenterImpl(context: Context, private var view: AccountNameChangePresenter.View?) :
    AbstractMustLoginPresenter(context, view), AccountNameChangePresenter {

    // open type handed to AutonymActivity when renaming
    private val openType = 1007

    /**
     * All lifecycle hooks are left empty, so this class does no setup or cleanup of its own.
     */
    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun onDestroy() {
    }

    override fun onStop() {
    }

    override fun onLowMemory() {
    }

    override fun onCreate() {
    }

    /**
     * If the check neither succeeds nor reports an API failure, the loader is hidden and nothing
     * else happens.
     */
    override fun startRename(realName: String, personalId: String) {
        view?.showLoading()
        coroutine.launch {
            val request = UserNetClient.getService(AutoymService::class.java)
                .canRename(AutonymCanRenameAction()).await()
            view?.hideLoading()
            if (request.isSuccess) {
                // The bundle keys "openType", "realName" and "personalId" must match the ones
                // AutonymActivity reads; openType here is 1007.
                AutonymActivity.start(context, Bundle().apply {
                    putInt("openType", openType)
                    putString("realName", realName)
                    putString("personalId", personalId)
                })
            } else if (request.isApiFailed) {
                // A failure with a null message shows no error at all.
                request.msg?.let {
                    view?.showRenameError(it)
                }
            }
        }
    }

    override fun refreshIdentityView() {
        view?.showLoading()
        coroutine.launch {
            val request = UserNetClient.getService(UserIdentityService::class.java)
                .getUserInfoDesensitization(GetUserInfoDesensitizationAction()).await()
            view?.hideLoading()
            // Missing data fields become empty strings; for example, a null certificateTypeName is
            // shown as "".
            if (request.isSuccess) {
                view?.showIdentityInfo(
                    request.data?.realName ?: "",
                    request.data?.personalId ?: "",
                    request.data?.certificateTypeName ?: ""
                )
            } else if (request.isApiFailed) {
                // An API failure blanks all three fields, so stale identity data is not left on
                // screen.
                view?.showIdentityInfo("", "", "")
            }
        }
    }

}
