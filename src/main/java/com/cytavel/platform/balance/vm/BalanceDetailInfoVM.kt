package com.cytavel.platform.balance.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.platform.balance.model.api.GetBalanceDetailInfoAction
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceService

/**
 * 余额明细详情：请求详情，成功时交出 DSL 参数（含 dslUrl），失败时交出错误码
 */
class BalanceDetailInfoVM : ViewModel() {

    private val state = MutableLiveData<ApiState.State>()
    private val params = MutableLiveData<Map<String, Any?>?>()

    fun stateEvents(): LiveData<ApiState.State> = state

    fun dslParams(): LiveData<Map<String, Any?>?> = params

    fun loadDetail(bizLineCode: String?, guid: String?, applyNo: String?, createDate: String?, direction: Int?) {
        val request = GetBalanceDetailInfoAction().also {
            it.bizLineCode = bizLineCode
            it.guid = guid
            it.applyNo = applyNo
            it.createDate = createDate
            it.direction = direction
        }
        BalanceService.create().getBalanceDetailInfo(request).loadInto(state) { params.value = it }
    }
}
