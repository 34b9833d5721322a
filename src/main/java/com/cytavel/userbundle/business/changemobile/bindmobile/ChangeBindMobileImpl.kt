package com.cytavel.userbundle.business.changemobile.bindmobile

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.changemobile.ChangeMobileService
import com.cytavel.userbundle.business.changemobile.model.api.AccountBindPhoneNumber
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileAction
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch
import retrofit2.Call

/**
 * Changes or binds the logged-in account's phone number. On success the number is stored, the
 * change is broadcast ("com.cheyaoshi.mobile.change" with "newMobile") and, when asked, the screen
 * closes. view is any screen: the parts of [IChangeBindMobile.View] it offers are used.
 */
class ChangeBindMobileImpl(context: Context, private val view: Any?) :
    AbstractMustLoginPresenter(context, view), IChangeBindMobile {

    override fun changeBindMobile(mobile: String?, code: String?, closePage: Boolean) {
        submit(mobile, closePage,
            UserNetClient.create(ChangeMobileService::class.java).changeMobile(ChangeMobileAction(mobile, code)))
    }

    fun changeMobileWithCode(mobile: String?, code: String?, closePage: Boolean) {
        changeBindMobile(mobile, code, closePage)
    }

    override fun bindMobileWithCode(mobile: String?, code: String?) {
        submit(mobile, true,
            UserNetClient.create(ChangeMobileService::class.java).accountBindPhoneNumber(AccountBindPhoneNumber(mobile, code)))
    }

    /** The user keeps the new phone: it becomes the account's number. */
    fun confirmPhoneBindNewPhone(mobile: String?, code: String?, closePage: Boolean) {
        submit(mobile, closePage,
            UserNetClient.create(ChangeMobileService::class.java).changeMobile(ChangeMobileAction(mobile, code, 1)))
    }

    /** The user keeps the old phone, proved by the code sent to it. */
    fun confirmPhoneBindOldPhone(mobile: String?, code: String?) {
        submit(mobile, true,
            UserNetClient.create(ChangeMobileService::class.java).changeMobile(ChangeMobileAction(mobile, code, 2)))
    }

    private fun submit(mobile: String?, closePage: Boolean, call: Call<out HiResponse<*>>) {
        (view as? LoadingView)?.showLoading()
        coroutine.launch {
            val response = call.await(this@ChangeBindMobileImpl)
            if (!response.isSuccess || isDestroy) {
                return@launch
            }
            (view as? LoadingView)?.hideLoading()
            if (!mobile.isNullOrEmpty()) {
                DBAccessor.getInstance().userInfo.saveMobile(mobile)
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent("com.cheyaoshi.mobile.change").putExtra("newMobile", mobile))
            }
            (view as? MessageView)?.showMessage(getString(R.string.change_mobile_success))
            if (closePage) {
                (view as? BaseView)?.finish()
            }
        }
    }
}
