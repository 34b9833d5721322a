package com.cytavel.platform.balance.vm

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.balance.net.ApiState
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

private val main = Handler(Looper.getMainLooper())

/**
 * 发出请求并把页面状态依次交给 [state]（在主线程）：加载中、收起加载（[withLoading] 时），再是成功（随后 [onData]）或带错误码的失败（随后 [onFailed]）
 */
internal fun <T> Call<HiResponse<T>>.loadInto(
    state: MutableLiveData<ApiState.State>, onFailed: () -> Unit = {}, withLoading: Boolean = true,
    onData: (T?) -> Unit
) {
    if (withLoading) main.post { state.value = ApiState.State.SHOW_LOADING }
    enqueue(object : Callback<HiResponse<T>> {
        override fun onResponse(call: Call<HiResponse<T>>, response: Response<HiResponse<T>>) {
            val body = response.body()
            if (body != null && body.isSuccess) {
                finish(ApiState.State.SUCCESS) { onData(body.data) }
            } else {
                finish(ApiState.error(body?.code ?: response.code(), body?.msg), onFailed)
            }
        }

        override fun onFailure(call: Call<HiResponse<T>>, t: Throwable) {
            finish(ApiState.error(HiResponse.CODE_NET_ERROR, t.message), onFailed)
        }

        private fun finish(result: ApiState.State, data: () -> Unit = {}) {
            main.post {
                if (withLoading) state.value = ApiState.State.HIDE_LOADING
                state.value = result
                data()
            }
        }
    })
}
