/*
 * Hosts the entry page for adding a withdrawal account, which, unlike the other binding pages,
 * renders only after fetching data. onCreate reads bizLineCode from otherParams and asks
 * AddWithdrawAccountVM to load. The view model's state and data LiveData are handed to the base
 * class, and onDataLoaded passes the server map to loadDsl. The only native call handled is
 * pbOpenH5Dialog.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import cn.com.zrent.app.R
import com.cytavel.platform.balance.helper.BindAccountHelper
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.toStringKeyMap
import com.cytavel.platform.balance.vm.AddWithdrawAccountVM
import com.sankuai.waimai.router.annotation.RouterUri

/**
 * 添加提现账号入口页
 */
@RouterUri(path = ["/add_withdraw_account/v2"])
class AddWithdrawAccountActivity : CommonDSLActivity() {

    /**
     * Kept from onCreate so that onRetry reloads with the same business line; it is null when
     * otherParams lacks a string value for it.
     */
    private var bizLineCode: String? = null

    /**
     * Created on first use; ViewModelProviders scopes it to this activity, so it survives
     * configuration changes.
     */
    private val accountVM by lazy {
        ViewModelProviders.of(this).get(AddWithdrawAccountVM::class.java)
    }

    override fun onNativeCall(params: Map<String, Any?>) {
        val method = params["method"] as? String
        val transferParam = (params["params"] as? Map<Any, Any>).toStringKeyMap()
        when (method) {
            "pbOpenH5Dialog" -> {
                BindAccountHelper.openH5Dialog(this, transferParam)
            }
        }
    }

    override fun onRetry() {
        accountVM.loadData(bizLineCode)
    }

    override fun onDataLoaded(dataFromServer: Map<String, Any>) {
        loadDsl(null, dataFromServer)
    }

    override fun getStateLiveData(): MutableLiveData<ApiState.State>? = accountVM.getStateLiveData()

    override fun getDataLiveData(): MutableLiveData<Map<String, Any>>? = accountVM.getDataLiveData()

    override fun getTitleText(): String {
        return getString(R.string.pb_add_withdraw_account_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val param = otherParams
        bizLineCode = param?.get("bizLineCode") as? String
        accountVM.loadData(bizLineCode)
        BindAccountHelper.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        BindAccountHelper.unregister(this)
    }

}
