/*
 * Hosts the bank account entry page, rendered from DSL without server data, and bridges two page
 * requests to native code. pbBackToWithdrawPage is handed to BindAccountHelper.
 * pbOpenBankTypeListPage opens BankTypeSelectActivity, and when a bank is chosen there, it pushes
 * that bank back into the page by calling the JS function bankSelectedChange. As with the other
 * binding pages, the activity stays registered with BindAccountHelper between onCreate and
 * onDestroy.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import cn.com.zrent.app.R
import com.cytavel.magiccube.v2.click.JSNotifier
import com.cytavel.platform.balance.helper.BindAccountHelper
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.JsonUtils
import com.cytavel.platform.balance.util.toStringKeyMap
import com.sankuai.waimai.router.annotation.RouterUri

@RouterUri(path = ["/withdraw_add_bankaccount/v2"])
class AddBankAccountActivity : CommonDSLActivity() {

    override fun onNativeCall(params: Map<String, Any?>) {
        val method = params["method"] as? String
        val transferParam = (params["params"] as? Map<Any, Any>).toStringKeyMap()
        when (method) {
            "pbBackToWithdrawPage" -> {
                BindAccountHelper.backToWithdrawPage()
            }
        }
    }

    override fun onNativeCallWithNotifier(params: Map<String, Any?>, notifier: JSNotifier) {
        val method = params["method"] as? String
        val transferParam = (params["params"] as? Map<Any, Any>).toStringKeyMap()
        when (method) {
            "pbOpenBankTypeListPage" -> {
                // The selection callback captures the notifier, so the chosen bank is delivered
                // through the same notifier that carried the request. The JSON round trip turns
                // the bank object into a plain map of its fields before its keys are made strings.
                BankTypeSelectActivity.start(this) {
                    // 将传回的 bank 转为 Map 并转换 key
                    val transferredMap = JsonUtils.fromJson(JsonUtils.toJson(it), Map::class.java).toStringKeyMap()
                    // 调用 H5 的 bankSelectedChange
                    notifier.callJs("bankSelectedChange", transferredMap)
                }
            }
        }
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
        return getString(R.string.pb_add_bank_account_title)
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
