package com.cytavel.platform.balance.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.platform.balance.model.api.GetWithdrawAccountAction
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceService

/**
 * 添加提现账号入口页：请求页面数据（可选的账号类型等），交给 DSL 页展示
 */
class AddWithdrawAccountVM : ViewModel() {

    private val state = MutableLiveData<ApiState.State>()
    private val data = MutableLiveData<Map<String, Any>>()

    fun getStateLiveData(): MutableLiveData<ApiState.State> = state

    fun getDataLiveData(): MutableLiveData<Map<String, Any>> = data

    fun loadData(bizLineCode: String?) {
        val request = GetWithdrawAccountAction().also { it.bizLineCode = bizLineCode }
        BalanceService.create().getWithdrawAccountPage(request).loadInto(state) { data.value = it ?: emptyMap() }
    }
}
