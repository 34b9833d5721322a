/*
 * Hosts the Alipay information confirmation page, rendered from DSL with no server data and
 * registered with BindAccountHelper for as long as the activity exists. It answers two native
 * calls from the page and ignores any other method.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import cn.com.zrent.app.R
import com.cytavel.platform.balance.helper.BindAccountHelper
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.toStringKeyMap
import com.sankuai.waimai.router.annotation.RouterUri

/**
 * 支付宝信息确认页
 */
@RouterUri(path = ["/withdraw_alipayaccountinfo_confirm/v2"])
class AliAccountInfoConfirmActivity : CommonDSLActivity() {

    override fun onNativeCall(params: Map<String, Any?>) {
        val method = params["method"] as? String
        val transferParam = (params["params"] as? Map<Any, Any>).toStringKeyMap()
        // pbBackToWithdrawPage is left to BindAccountHelper, whereas pbGoBack only finishes this
        // activity, returning to the screen beneath it in the task.
        when (method) {
            "pbBackToWithdrawPage" -> {
                BindAccountHelper.backToWithdrawPage()
            }
            "pbGoBack" -> {
                finish()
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
        return getString(R.string.pb_ali_account_info_confirm_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both arguments are null because this page has no view model; its state and data getters
        // also return null.
        loadDsl(null, null)
        BindAccountHelper.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        BindAccountHelper.unregister(this)
    }

}
