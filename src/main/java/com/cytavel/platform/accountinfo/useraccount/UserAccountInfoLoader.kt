package com.cytavel.platform.accountinfo.useraccount

import android.content.Context
import com.cytavel.gateway.FetchManager
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.platform.accountinfo.listener.OnLoadSuccessListener
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfoRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 加载当前用户的账户信息，成功时回调
 */
class UserAccountInfoLoader {
    companion object {
        fun load(context: Context, listener: OnLoadSuccessListener<UserAccountInfo>) {
            FetchManager.getInstance().getFetcher("platform").create(UserAccountInfoService::class.java)
                .getAccountInfo(UserAccountInfoRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<UserAccountInfo>(context) {
                    override fun onApiSuccess(data: UserAccountInfo?) {
                        super.onApiSuccess(data)
                        listener.onSuccess(data ?: UserAccountInfo())
                    }
                })
        }
    }
}
