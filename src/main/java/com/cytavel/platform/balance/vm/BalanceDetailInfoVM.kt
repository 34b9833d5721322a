package com.cytavel.platform.balance.vm

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.balance.model.api.GetBalanceDetailInfoAction
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 余额明细详情：请求详情，成功时交出 DSL 参数（含 dslUrl），失败时交出错误码
 */
class BalanceDetailInfoVM : ViewModel() {

    private val state = MutableLiveData<ApiState.State>()
    private val params = MutableLiveData<Map<String, Any?>?>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun stateEvents(): LiveData<ApiState.State> = state

    fun dslParams(): LiveData<Map<String, Any?>?> = params

    fun loadDetail(bizLineCode: String?, guid: String?, applyNo: String?, createDate: String?, direction: Int?) {
        state.value = ApiState.State.SHOW_LOADING
        val request = GetBalanceDetailInfoAction().also {
            it.bizLineCode = bizLineCode
            it.guid = guid
            it.applyNo = applyNo
            it.createDate = createDate
            it.direction = direction
        }
        BalanceService.create().getBalanceDetailInfo(request).enqueue(object : Callback<HiResponse<Map<String, Any?>>> {
            override fun onResponse(call: Call<HiResponse<Map<String, Any?>>>, response: Response<HiResponse<Map<String, Any?>>>) {
                val body = response.body()
                if (body != null && body.isSuccess) {
                    emitState(ApiState.State.HIDE_LOADING)
                    emitState(ApiState.State.SUCCESS)
                    params.postValue(body.data)
                } else {
                    postError(body?.code ?: response.code(), body?.msg)
                }
            }

            override fun onFailure(call: Call<HiResponse<Map<String, Any?>>>, t: Throwable) {
                postError(HiResponse.CODE_NET_ERROR, t.message)
            }
        })
    }

    private fun postError(code: Int?, msg: String?) {
        emitState(ApiState.State.HIDE_LOADING)
        emitState(ApiState.error(code, msg))
    }

    private fun emitState(value: ApiState.State) {
        mainHandler.post { state.value = value }
    }
}
