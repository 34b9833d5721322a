/*
 * Hosts the Alipay binding main page as a DSL-rendered screen that needs no server data of its
 * own. Creation loads the DSL with no arguments and registers with BindAccountHelper, and
 * destruction unregisters. The only native request handled is pbGetAlipayAuthCode, which forwards
 * its authParams string to AliAuthHelper and reports the outcome through the caller's JSNotifier.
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
 * 支付宝绑定主页
 */
@RouterUri(path = ["/withdraw_add_alipayaccount_main/v2"])
class AddAliAccountMainActivity : CommonDSLActivity() {

    /**
     * Requests with any other method name are ignored, so the notifier is not called for them.
     */
    override fun onNativeCallWithNotifier(params: Map<String, Any?>, notifier: JSNotifier) {
        val method = params["method"] as? String
        val callParams = (params["params"] as? Map<Any, Any>).toStringKeyMap()
        if (method == "pbGetAlipayAuthCode") {
            goAuth(callParams["authParams"] as? String, notifier)
        }
    }

    fun goAuth(authParams: String?, notifier: JSNotifier) {
        // Success answers with code 0, an empty message and the result; failure forwards the
        // helper's code and message with null data, so the page tells the two apart by code.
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
        return getString(R.string.pb_add_ali_account_main_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadDsl(null, null)
        BindAccountHelper.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        BindAccountHelper.unregister(this)
    }

}
