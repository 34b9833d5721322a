package com.cytavel.platform.balance.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.platform.balance.model.api.GetBillDetailInfoAction
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceService

/**
 * 账单详情：请求详情，成功时交出账单数据（含 dslUrl），失败时交出错误码
 */
class BillDetailInfoVM : ViewModel() {

    private val apiState = MutableLiveData<ApiState.State>()
    private val billDetail = MutableLiveData<Map<String, Any?>?>()

    fun getApiStateLiveData(): LiveData<ApiState.State> = apiState

    fun getBillDetailLiveData(): LiveData<Map<String, Any?>?> = billDetail

    fun requestBillDetailInfo(finishTime: String?, fundTradeNo: String?) {
        val request = GetBillDetailInfoAction().also {
            it.finishTime = finishTime
            it.fundTradeNo = fundTradeNo
        }
        BalanceService.create().getBillDetailInfo(request).loadInto(apiState) { billDetail.value = it }
    }
}
