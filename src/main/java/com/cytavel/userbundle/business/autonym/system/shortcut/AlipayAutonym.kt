/*
 * Runs real-name verification through the Alipay authorization SDK, from fetching the signed
 * authorization string to reporting the final result. Control moves in one direction:
 * requestAuthInfo fetches the string, startGrantAuth hands it to the SDK, the SDK's success
 * callback passes an auth code to initAuthInfo, and the server's answer leads to finishWithSuccess
 * or finishWithFailure. Both finishing paths broadcast a status, update CertAuthCallbackInstance,
 * clear AutonymStackManager, optionally route to desUrl and end in cleanup. Because cleanup sets
 * context to null, every later step's isActivityFinished check stops the flow once either path has
 * completed.
 */
package com.cytavel.userbundle.business.autonym.system.shortcut

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.com.zrent.app.R
import com.cytavel.aliauth.model.AliAuthAgentGrantStatus
import com.cytavel.aliauth.model.IAuthGrantListener
import com.cytavel.aliauth.model.entity.AliAuthResultModel
import com.cytavel.aliauth.model.entity.AuthOrderInfo
import com.cytavel.allpay.paycomponent.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.router.HelloRouter
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.HMUILoadingDialogHorizontal
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.account.model.AliService
import com.cytavel.userbundle.account.model.api.AutonymAlipayAction
import com.cytavel.userbundle.business.autonym.AutonymStackManager
import com.cytavel.userbundle.business.autonym.AutoymService
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity
import com.cytavel.userbundle.business.autonym.system.model.api.AutonymAuthAction
import com.cytavel.userbundle.business.autonym.utils.AutonymUtil
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import com.cytavel.userbundle.hybrid.CertAuthCallbackInstance
import com.cytavel.userbundle.net.UserNetClient
import java.util.Objects
import kotlinx.coroutines.launch

/**
 * 直接调用支付宝实名认证
 * 提供请求授权信息、调用授权SDK、处理授权结果等重要功能。
 *
 * 功能说明：
 * 使用支付宝进行实名认证的核心逻辑处理
 * 获取授权信息用于实名认证流程
 * 调用支付宝Auth SDK进行实名认证操作
 * 处理授权结果并更新认证状态
 */
class AlipayAutonym(
    var context: Activity?,
    var scope: String?,
    var openType: Int = 1001,
    var desUrl: String?,
    var callbackKey: String?,
    var isCertStatus: Boolean = false,
    var showQueryAccount: Boolean = true
) {

    // 加载对话框实例
    private var loadingDialog: HMUILoadingDialogHorizontal? = null

    // 协程 异步任务
    private val coroutine: CoroutineSupport by lazy { CoroutineSupport() }


    /**
     * Entry point of the flow. Both branches handle only a success response or an API failure; any
     * other outcome of the call is left without further action.
     */
    fun requestAuthInfo() {
        // An empty or null scope uses the login service's auth-info call without a scope;
        // otherwise the scope is sent to the real-name service.
        if (TextUtils.isEmpty(scope)) {
            coroutine.launch {
                val authInfoResponse = run {
                    val call = UserNetClient.getService(LoginService::class.java)
                        .getAuthInfo(AuthAction())
                    call.await()
                }

                // On success the response data may still be null or hold an empty infoStr.
                // startGrantAuth turns that case into a failure.
                if (authInfoResponse.isSuccess) {
                    // 如果请求成功，调用 startGrantAuth 方法并传入返回的 AuthInfo
                    startGrantAuth(authInfoResponse.data)
                } else if (authInfoResponse.isApiFailed) {
                    // 如果接口调用失败，获取错误信息并设置到回调实例中
                    val errorMessage = authInfoResponse.msg
                    if (errorMessage != null) {
                        CertAuthCallbackInstance.getInstance().setMessage(errorMessage)
                    }
                    // 调用 finishWithFailure 方法处理认证失败的情况
                    finishWithFailure()
                }
            }
        } else {
            coroutine.launch {
                val authInfoResponse = run {
                    val call = UserNetClient.getService(AutoymService::class.java)
                        .getAuthInfoCall(AutonymAuthAction(scope))
                    call.await()
                }

                if (authInfoResponse.isSuccess) {
                    // 如果请求成功，调用 startGrantAuth 方法并传入返回的 AuthInfo
                    startGrantAuth(authInfoResponse.data)
                } else if (authInfoResponse.isApiFailed) {
                    // 如果接口调用失败，获取错误信息并设置到回调实例中
                    val errorMessage = authInfoResponse.msg
                    if (errorMessage != null) {
                        CertAuthCallbackInstance.getInstance().setMessage(errorMessage)
                    }
                    // 调用 finishWithFailure 方法处理认证失败的情况
                    finishWithFailure()
                }
            }
        }
    }

    /**
     * Records a click on the "associated accounts" button of the accounts-exceeded dialog.
     */
    private fun trackExceededClick() {
        // 埋点逻辑
        val event = ClickButtonEvent("usr", "usr_certification_options", "usr_alipay_accounts_exceeded_click")
        HiUBT.getInstance().track(event)
    }

    /**
     * Records that the accounts-exceeded outcome was shown. It is called whether or not the dialog
     * appears.
     */
    private fun trackExceededExpose() {
        // 埋点逻辑
        val event = ExposeEvent("usr", "usr_certification_options", "usr_alipay_accounts_exceeded",
            "usr_alipay_accounts_exceeded", 1)
        HiUBT.getInstance().track(event)
    }


    /**
     * 初始化认证信息
     * @param code 认证码
     */
    private fun initAuthInfo(code: String) {
        // 页面已销毁时清理资源并返回
        if (isActivityFinished()){
            // Stops here if the page closed while the Alipay SDK was in the foreground, so no
            // server request is sent for a dead page.
            cleanup()
            return
        }

        // 开启协程，处理异步任务
        coroutine.launch {
            // 调用认证服务方法，传入认证动作信息
            val authResponse = run {
                // Sends the SDK's auth code and the same scope used to fetch the auth info to the
                // server for the actual verification.
                val call = UserNetClient.getService(AliService::class.java)
                    .aliCheck1(AutonymAlipayAction(code, scope))
                call.await()
            }
            // 判空：如果活动已销毁，则清理资源并返回
            if (isActivityFinished()){
                // This check is repeated after the await because the page may close while the
                // request is in flight.
                cleanup()
                return@launch
            }
            // 判断认证结果是否成功
            if (authResponse.isSuccess) {
                // 处理认证成功逻辑
                finishWithSuccess()
                val event = ClickButtonEvent("usr", "usr_certification_options", "usr_alipay_certification_succ")
                HiUBT.getInstance().track(event)
            } else if (authResponse.isApiFailed) {
                // 处理认证失败逻辑
                authResponse.msg?.let { CertAuthCallbackInstance.getInstance().setMessage(it) }
                // Server code 2017 means the account limit was exceeded and shows the dedicated
                // dialog instead of a plain toast; any other API failure toasts the server
                // message.
                if (authResponse.code == 2017) {
                    showAccountsExceededDialog()
                } else {
                    context?.let { HMUIToast.toast(it, authResponse.msg) }
                }
                // This runs after the dialog is built because finishWithFailure calls cleanup,
                // which sets context to null.
                finishWithFailure()
                val event = ClickButtonEvent("usr", "usr_certification_options", "usr_alipay_certification_failure")
                HiUBT.getInstance().track(event)
            }
        }
    }

    /**
     * Returns true when context is null, finishing or destroyed. After cleanup it is always true,
     * so every later step short-circuits.
     */
    private fun isActivityFinished(): Boolean {
        return context == null || (context?.isFinishing != null && context?.isFinishing == true) || (context?.isDestroyed != null && context?.isDestroyed == true)
    }



    /**
     * 开始授权认证流程，使用支付宝授权SDK进行授权操作
     *
     * @param authInfo 授权信息，包含认证所需的相关参数
     */
    private fun startGrantAuth(authInfo: AuthInfo?) {
        // 页面已销毁时清理资源并返回
        if (isActivityFinished()){
            // Handles a page that closed during the auth-info request.
            cleanup()
            return
        }

        // 获取当前Activity上下文
        val context = context ?: return

        // 判断认证信息是否为空且认证字符串是否为空，若为空则认证失败
        if (authInfo == null || TextUtils.isEmpty(authInfo.infoStr)) {
            // 处理认证失败逻辑
            finishWithFailure()
            // An empty authorization string cannot start the SDK, so it is reported as a
            // verification failure (status 2).
            return
        }

        // 创建授权所需的订单信息对象
        val orderInfo = AuthOrderInfo().apply {
            // The server-signed authorization string is passed to the SDK unchanged.
            setOrderInfo(authInfo.infoStr)  // 将认证字符串设置到订单信息中
        }

        // 使用支付宝授权代理类，开始授权认证流程
        AliAuthAgentGrantStatus(context).startGrantAuthRequest(orderInfo, object : IAuthGrantListener {
            // Failure or cancellation in the SDK ends the flow with status 2 without calling the
            // server.
            override fun grantFail(aliAuthResultModel: AliAuthResultModel) {
                // 处理认证失败逻辑
                finishWithFailure()
            }

            // Only this callback continues to the server-side check.
            override fun grantSuccess(aliAuthResultModel: AliAuthResultModel) {
                // 获取认证码并进行后续初始化处理
                val authCode = aliAuthResultModel.authCode
                // 调用initAuthInfo方法处理认证成功后的逻辑（调用接口）
                initAuthInfo(authCode)
            }
        })
    }


    // 处理实名认证失败后的行为
    private fun finishWithFailure() {
        // Returns early when cleanup already ran or the page is gone, so the failure is not
        // reported twice.
        if (isActivityFinished()){//如果在执行过程中被清理，这快返回
            cleanup()
            return
        }
        // 向自己广播认证状态
        callbackKey?.let { sendCertStatusBroadcast(context, it, 2) }
        // Status 2 means failure here, and 0 means success in onAuthSuccess. The status is set
        // before invoke so the callback reads the new value.
        CertAuthCallbackInstance.getInstance().setCertStatus(2)
        CertAuthCallbackInstance.getInstance().invoke()

        // 清空当前堆栈
        AutonymStackManager.getInstance().clear()

        // 如果目标路由不为空，则跳转到目标路由
        if (EmptyUtils.isNotEmpty(desUrl)) {
            // The target page receives the outcome through the "certStatus" extra.
            HelloRouter.build(context, desUrl).putInt("certStatus", 2).start()
        }

        // Must run last because the steps above still need context.
        cleanup()
    }

    /**
     * 实人核验成功后的处理逻辑
     * 该方法负责在实人核验成功后进行一系列的处理操作，包括广播通知、页面跳转等
     */
    private fun finishWithSuccess() {
        // 如果当前Activity为空，直接返回
        if (isActivityFinished()){
            cleanup()
            return
        }
        // The success work happens in onAuthSuccess only after the page is confirmed alive.
        onAuthSuccess()
    }


    // 释放协程与页面引用
    private fun cleanup() {
        // Also drops the Activity reference, which makes isActivityFinished return true from now
        // on.
        coroutine.destroy()
        loadingDialog = null
        context = null
    }
    /**
     * If showQueryAccount is false, no dialog is shown and only the exposure event is tracked.
     */
    private fun showAccountsExceededDialog() {
        // The local copy keeps the Activity for the button listener even after finishWithFailure
        // runs cleanup and sets the field to null.
        val  context  = context
        if (showQueryAccount) {
            val btn = IDialogContentProvider.ButtonParams().apply {
                this.setText(context?.getString(R.string.user_associated_account) ?: "")
                this.setType(0)
                this.setListener(object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(view: View) {
                        // 查询已关联账号
                        trackExceededClick()

                        val accountsUrl = composeAccountsUrl() // 获取关联账户页url
                        // 启动 WebView 打开页面
                        if (context != null) {
                            // Opens the associated-accounts page in a WebView using the Activity
                            // captured when the dialog was built.
                            WebStarter.create(context).setUrl(accountsUrl).start()
                        }
                    }
                })
            }

            // The dialog is built only with a live context. Its image comes from a drawable that
            // requireNonNull insists exists.
            if (context != null) {
                // 账户数超限弹框
                HMUIDialogHelper.Builder06(context)
                    .setTitle(context.getString(R.string.autonym_failed))
                    .setMessage(context.getString(R.string.autonym_result_fail_idcard_limited))
                    .setImage(
                        Objects.requireNonNull<Drawable?>(ContextCompat.getDrawable(context, R.drawable.user_auth_numbers_beyond_failed))
                    )
                    .setCancelable(true).addButton(btn).build().show()
            }
        }
        // 埋点逻辑
        trackExceededExpose()
    }

    /**
     * Builds the accounts page URL from the current environment.
     */
    private fun composeAccountsUrl(): String {
        val env = EnvironmentManger.getInstance().getEnv()
        // For env "pro" the middle segment is empty. Any other env, such as "dev", adds "dev/"
        // before "latest/".
        val mid = if ("pro" == env) "" else "$env/"
        return "https://m.app.example/AppAuthH5/" + mid + "latest/index.html#/accounts/"
    }

    // 向自己广播
    private fun sendCertStatusBroadcast(context: Context?, callbackKey: String?, certStatus: Int) {
        // callbackKey is used as the extra's name and the status as its value, so a receiver reads
        // intent.getIntExtra(callbackKey, ...).
        val intent = Intent("com.cytavel.userbundle.autonym.completed")
        intent.putExtra(callbackKey, certStatus)
        // Callers reach this only after isActivityFinished returned false, so context is non-null
        // here.
        LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
    }

    /**
     * 处理实人核验成功后的操作
     * 该方法被调用时，表明实人核验已经成功，接下来将执行一系列的成功后的操作，如发送通知、广播、跳转页面等
     */
    private fun onAuthSuccess() {
        // 根据开放类型发送广播通知
        if (openType == AutonymFastActivity.U_V1700) {
            // Sent only when openType equals AutonymFastActivity.U_V1700, with "autonymResult" set
            // to 1.
            val intent = Intent("com.cytavel.userbundle.autonym.result")
            intent.putExtra("autonymResult", 1)
            context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
        }

        // 如果 isCertStatus 为 true，则发送广播
        if (isCertStatus) {
            // Sent only when isCertStatus is true. The intent carries no extras.
            val intent = Intent("com.cytavel.autonym.change")
            context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
        }

        // 向自己广播
        callbackKey?.let { sendCertStatusBroadcast(context, it, 0) }

        // The toast runs before any routing, while context still points to the live Activity.
        context?.let { HMUIToast.toast(it, context!!.getString(R.string.user_str_autonym_success)) }

        // 通知实名结果
        AutonymUtil.notifyResult(callbackKey, 0, 1)

        // 跳转到目标页面
        if (context!= null && EmptyUtils.isNotEmpty(desUrl)) {
            // On success the target page receives certStatus 0.
            HelloRouter.build(context, desUrl).putInt("certStatus", 0).start()
        }

        // 回调认证状态
        CertAuthCallbackInstance.getInstance().setCertStatus(0)
        CertAuthCallbackInstance.getInstance().invoke()

        // 清空堆栈
        AutonymStackManager.getInstance().clear()

        // Ends the flow and releases the coroutine and the Activity, in the same way as the
        // failure path.
        cleanup()
    }


}
