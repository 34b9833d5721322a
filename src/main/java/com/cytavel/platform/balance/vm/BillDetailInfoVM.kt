package com.cytavel.platform.balance.vm

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.balance.model.api.GetBillDetailInfoAction
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 账单详情：请求详情，成功时交出账单数据（含 dslUrl），失败时交出错误码
 */
class BillDetailInfoVM : ViewModel() {

    private val apiState = MutableLiveData<ApiState.State>()
    private val billDetail = MutableLiveData<Map<String, Any?>?>()
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun postState(state: ApiState.State) {
        mainHandler.post { apiState.value = state }
    }

    fun getApiStateLiveData(): LiveData<ApiState.State> = apiState

    fun getBillDetailLiveData(): LiveData<Map<String, Any?>?> = billDetail

    fun requestBillDetailInfo(finishTime: String?, fundTradeNo: String?) {
        apiState.value = ApiState.State.SHOW_LOADING
        val request = GetBillDetailInfoAction().also {
            it.finishTime = finishTime
            it.fundTradeNo = fundTradeNo
        }
        BalanceService.create().getBillDetailInfo(request).enqueue(object : Callback<HiResponse<Map<String, Any?>>> {
            override fun onResponse(call: Call<HiResponse<Map<String, Any?>>>, response: Response<HiResponse<Map<String, Any?>>>) {
                val body = response.body()
                postState(ApiState.State.HIDE_LOADING)
                if (body != null && body.isSuccess) {
                    postState(ApiState.State.SUCCESS)
                    billDetail.postValue(body.data)
                } else {
                    postState(ApiState.error(body?.code ?: response.code(), body?.msg))
                }
            }

            override fun onFailure(call: Call<HiResponse<Map<String, Any?>>>, t: Throwable) {
                postState(ApiState.State.HIDE_LOADING)
                postState(ApiState.error(HiResponse.CODE_NET_ERROR, t.message))
            }
        })
    }
}
