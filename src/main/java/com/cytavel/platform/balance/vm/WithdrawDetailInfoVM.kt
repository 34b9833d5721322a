package com.cytavel.platform.balance.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.platform.balance.model.api.GetWithdrawDetailInfoAction
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceService

/**
 * 提现详情：getApiStateLiveData() 页面状态，getWithdrawDetailLiveData() 详情数据（含 dslUrl），requestWithdrawDetailInfo() 发出请求
 */
class WithdrawDetailInfoVM : ViewModel() {

    private val state = MutableLiveData<ApiState.State>()
    private val detail = MutableLiveData<Map<String, Any?>?>()

    fun getApiStateLiveData(): LiveData<ApiState.State> = state

    fun getWithdrawDetailLiveData(): LiveData<Map<String, Any?>?> = detail

    fun requestWithdrawDetailInfo(guid: String?, applyNo: String?, createDate: String?) {
        val request = GetWithdrawDetailInfoAction().also {
            it.guid = guid
            it.applyNo = applyNo
            it.createDate = createDate
        }
        BalanceService.create().getWithdrawDetailInfo(request).loadInto(state) { detail.value = it }
    }
}
