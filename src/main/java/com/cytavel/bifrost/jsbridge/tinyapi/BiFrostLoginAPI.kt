/*
 * Handles a tiny app's login request and replies with a JSON result that carries the user's
 * ticket, mobile, guid and token on success. doAction reads the forceLogin and needLogin flags. It
 * then either answers at once from the stored account or starts an interactive login through the
 * routed IAccountService. During a login, a self-removing observer waits for the account service's
 * outcome and reports success, cancel or failure to the callback.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.jsbridge.bean.BifrostUserInfo
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter

class BiFrostLoginAPI : BaseBiFrostPlugin() {
    companion object {
        const val LOGIN_API_KEY = "login"
    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        // A missing or null key defaults to false. The as-cast throws if a key holds a non-boolean
        // value, such as the string "true".
        val needLogin = params["needLogin"] as Boolean? ?: false
        val forceLogin = params["forceLogin"] as Boolean? ?: false

        // forceLogin takes priority over needLogin and starts a login even when the user is
        // already signed in. With neither flag set, the stored account fields are returned as they
        // are.
        if (forceLogin) {
            //强制登录
            login(context, callback, HelloRouter.getService(IAccountService::class.java))
        } else {
            //非强制登录
            if (needLogin) {
                //需要登录
                val accountService = HelloRouter.getService(IAccountService::class.java)
                if (accountService != null && accountService.isLogin) {
                    //已登录
                    callback(accessorResult("已登录"))
                } else {
                    //未登录
                    login(context, callback, accountService)
                }
            } else {
                //不需要登录
                callback(accessorResult("不需要登录"))
            }
        }
    }

    /** A success result carrying the stored account's ticket, mobile, guid and token. */
    private fun accessorResult(message: String): JSONObject {
        val result = JSONObject()
        result["success"] = true
        result["message"] = message
        // Each field becomes an empty string when the accessor or its value is null, so all four
        // keys are always present.
        result["ticket"] = DBAccessor.getInstance().userAccessor?.userTicket ?: ""
        result["mobile"] = DBAccessor.getInstance().userAccessor?.userMobile ?: ""
        result["guid"] = DBAccessor.getInstance().userAccessor?.userGuid ?: ""
        result["token"] = DBAccessor.getInstance().userAccessor?.userToken ?: ""
        return result
    }

    private fun login(
        ctx: Activity,
        callback: (JSONObject) -> Unit,
        accountService: IAccountService?
    ) {
        // Every handler unregisters the observer first, so one login attempt yields at most one
        // callback and the observer does not carry over to later logins.
        accountService?.registerObserver(object : IAccountService.Observer {
            override fun onLoginCancel() {
                accountService.unregisterObserver(this)
                val result = JSONObject()
                result["success"] = false
                result["message"] = "登录取消"
                callback(result)
            }

            override fun onLoginFailure() {
                accountService.unregisterObserver(this)
                val result = JSONObject()
                result["success"] = false
                result["message"] = "登录失败"
                callback(result)
            }

            override fun onLoginSuccess() {
                accountService.unregisterObserver(this)
                val result = JSONObject()
                // The stored user info is parsed as JSON. If parsing yields null, the reply falls
                // back to accessorResult with the same success message. Mobile is always taken
                // from the accessor, not from the parsed object.
                val userInfo = JsonUtils.fromJson(
                    DBAccessor.getInstance().userAccessor.userInfo,
                    BifrostUserInfo::class.java
                )
                userInfo?.let {
                    result["success"] = true
                    result["message"] = "登录成功"
                    result["ticket"] = userInfo.ticket
                    result["mobile"] = DBAccessor.getInstance().userAccessor?.userMobile ?: ""
                    result["guid"] = userInfo.guid
                    result["token"] = userInfo.token
                    callback(result)
                } ?: callback(accessorResult("登录成功"))
            }

            // A logout only detaches the observer and sends nothing to the callback.
            override fun onLogout() {
                accountService.unregisterObserver(this)
            }
        })
        // The observer is registered before startLogin, so an outcome reported during or right
        // after this call still reaches it.
        accountService?.startLogin(ctx)
    }

    override fun onInitialized() {
    }

    override fun onFinalized() {
    }
}
