/*
 * Hosts the Alipay manual-entry binding page, rendered from DSL with no server data, and handles
 * two native calls from the page. Plain calls support only pbBackToWithdrawPage, which is
 * delegated to BindAccountHelper. Calls with a notifier support only pbGetAlipayAuthCode, which
 * runs Alipay authorization and answers through the notifier. The activity is registered with
 * BindAccountHelper from creation until destruction.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import cn.com.zrent.app.R
import com.cytavel.magiccube.v2.click.JSNotifier
import com.cytavel.platform.balance.helper.AliAuthHelper
import com.cytavel.platform.balance.helper.BindAccountHelper
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.toStringKeyMap
import com.sankuai.waimai.router.annotation.RouterUri

/**
 * 支付宝绑定信息录入页
 */
@RouterUri(path = ["/withdraw_add_alipayaccount_manual/v2"])
class AddAliAccountManualActivity : CommonDSLActivity() {

    override fun onNativeCall(params: Map<String, Any?>) {
        val method = params["method"] as? String
        val transferParam = (params["params"] as? Map<Any, Any>).toStringKeyMap()
        // Any method other than pbBackToWithdrawPage falls through the when and does nothing.
        when (method) {
            "pbBackToWithdrawPage" -> {
                BindAccountHelper.backToWithdrawPage()
            }
        }
    }

    override fun onNativeCallWithNotifier(params: Map<String, Any?>, notifier: JSNotifier) {
        val method = params["method"] as? String
        val callParams = (params["params"] as? Map<Any, Any>).toStringKeyMap()
        // authParams is read as a String; a missing or non-string value becomes null and is still
        // passed on to AliAuthHelper.
        if (method == "pbGetAlipayAuthCode") {
            goAuth(callParams["authParams"] as? String, notifier)
        }
    }

    fun goAuth(authParams: String?, notifier: JSNotifier) {
        AliAuthHelper.startAuth(this, authParams, { result ->
            notifier.callback(0, "", result)
        }, { code: Int, msg: String ->
            notifier.callback(code, msg, null)
        })
    }

    override fun onRetry() {
        // do nothing
    }

    override fun onDataLoaded(dataFromServer: Map<String, Any>) {
        // do nothing
    }

    override fun getStateLiveData(): MutableLiveData<ApiState.State>? {
        // do nothing
        return null
    }

    override fun getDataLiveData(): MutableLiveData<Map<String, Any>>? {
        // do nothing
        return null
    }

    override fun getTitleText(): String {
        return getString(R.string.pb_add_ali_account_manual_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registration follows super.onCreate and is undone in onDestroy, so each instance is
        // registered only while it is alive.
        super.onCreate(savedInstanceState)
        loadDsl(null, null)
        BindAccountHelper.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        BindAccountHelper.unregister(this)
    }

}
