package com.cytavel.platform.balance.vm

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.balance.model.api.GetWithdrawDetailInfoAction
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 提现详情：a() 页面状态，b() 详情数据（含 dslUrl），c() 发出请求
 */
class WithdrawDetailInfoVM : ViewModel() {

    private val state = MutableLiveData<ApiState.State>()
    private val detail = MutableLiveData<Map<String, Any?>?>()
    private val main = Handler(Looper.getMainLooper())

    fun a(): LiveData<ApiState.State> = state

    fun b(): LiveData<Map<String, Any?>?> = detail

    fun c(guid: String?, applyNo: String?, createDate: String?) {
        state.value = ApiState.State.SHOW_LOADING
        val request = GetWithdrawDetailInfoAction().also {
            it.guid = guid
            it.applyNo = applyNo
            it.createDate = createDate
        }
        BalanceService.create().getWithdrawDetailInfo(request).enqueue(object : Callback<HiResponse<Map<String, Any?>>> {
            override fun onResponse(call: Call<HiResponse<Map<String, Any?>>>, response: Response<HiResponse<Map<String, Any?>>>) {
                val body = response.body()
                if (body != null && body.isSuccess) {
                    finish(ApiState.State.SUCCESS) { detail.value = body.data }
                } else {
                    finish(ApiState.error(body?.code ?: response.code(), body?.msg))
                }
            }

            override fun onFailure(call: Call<HiResponse<Map<String, Any?>>>, t: Throwable) {
                finish(ApiState.error(HiResponse.CODE_NET_ERROR, t.message))
            }
        })
    }

    /** 在主线程依次交出：收起加载、结果状态、数据 */
    private fun finish(result: ApiState.State, data: () -> Unit = {}) {
        main.post {
            state.value = ApiState.State.HIDE_LOADING
            state.value = result
            data()
        }
    }
}
