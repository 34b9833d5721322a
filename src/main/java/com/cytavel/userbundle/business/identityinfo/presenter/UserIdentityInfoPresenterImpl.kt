/*
 * Reloads the user's identity info each time the presenter resumes and pushes it to the View.
 * loadUserIdentityInfo shows loading, then launches a coroutine that requests the data through
 * UserNetClient's UserIdentityService. After awaiting the result, it updates the view.
 */
package com.cytavel.userbundle.business.identityinfo.presenter

import android.content.Context

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.identityinfo.datasource.UserIdentityService
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoDesensitizationAction
import com.cytavel.userbundle.net.UserNetClient

import kotlinx.coroutines.launch

/*
desc:提供一套用户身份信息展示的功能
 */
class UserIdentityInfoPresenterImpl(context: Context, view: UserIdentityInfoPresenter.View) : AbstractPresenter(context, view), UserIdentityInfoPresenter {

    /*展示平台*/
    val view: UserIdentityInfoPresenter.View = view

    /**
     * 页面已经展示时调用, 这个时候页面已经是完全展示的了
     * 所以这里的回调方法一般用于检查是否需要刷新数据
     */
    override fun onResume() {
        super<AbstractPresenter>.onResume()
        loadUserIdentityInfo()
    }

    /*
    加载用户的身份信息
     */
    fun loadUserIdentityInfo() {
        view.showLoading()
        coroutine.launch {
            // The coroutine suspends here until the response arrives, so the checks below run only
            // after it does.
            val result = UserNetClient.create(UserIdentityService::class.java).getUserInfoDesensitization(GetUserInfoDesensitizationAction()).await(this@UserIdentityInfoPresenterImpl)
            if (result.isSuccess) {
                view.hideLoading()
                val data = result.data
                // A null realName or personalId becomes an empty string, because the View callback
                // takes non-null String values.
                view.showUserIdentityInfo(data.realName ?: "", data.personalId ?: "")
            }
        }
    }

}
