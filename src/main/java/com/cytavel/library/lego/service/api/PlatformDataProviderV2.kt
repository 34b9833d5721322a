package com.cytavel.library.lego.service.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cytavel.gateway.FetchManager
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.service.IDataProvider
import com.cytavel.library.lego.engine.service.RequestParam
import com.cytavel.library.lego.getInitializer
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 经应用的平台网关拉取页面模块（结果回到主线程）：请求带上宿主参数（只取 extraKeys 指定的键，未指定时全部）与业务参数
 */
class PlatformDataProviderV2(private val context: Context) : IDataProvider {
    private var requestExtraParams: Map<String, Any?>? = null
    private var extraKeys: Array<String>? = null
    private var call: Call<HiResponse<List<ModuleEntity>>>? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun setRequestExtraParams(params: Map<String, Any?>) {
        requestExtraParams = params
    }

    fun setExtraKeys(keys: Array<String>) {
        extraKeys = keys
    }

    override fun requestData(requestParam: RequestParam?, callback: IDataProvider.DataCallback) {
        val hostExtras = getInitializer()?.getExtras(context) ?: emptyMap()
        val keys = extraKeys
        val request = ComposeRequest().apply {
            pageKey = requestParam?.pageKey
            extras = if (keys == null) hostExtras else hostExtras.filterKeys { it in keys }
            params = HashMap<String, Any?>().apply {
                requestParam?.extraParams?.let { putAll(it) }
                requestExtraParams?.let { putAll(it) }
            }
        }
        val service = FetchManager.getInstance().getFetcher("platform").create(LegoDataService::class.java)
        call = service.fetchComposedModules(request).also {
            it.enqueue(object : Callback<HiResponse<List<ModuleEntity>>> {
                override fun onResponse(
                    call: Call<HiResponse<List<ModuleEntity>>>,
                    response: Response<HiResponse<List<ModuleEntity>>>
                ) {
                    val body = response.body()
                    mainHandler.post {
                        if (body != null && body.isSuccess) {
                            callback.onSuccess(body.data ?: emptyList())
                        } else {
                            callback.onFailed(body?.code ?: response.code(), body?.msg)
                        }
                    }
                }

                override fun onFailure(call: Call<HiResponse<List<ModuleEntity>>>, t: Throwable) {
                    if (!call.isCanceled) {
                        mainHandler.post { callback.onFailed(HiResponse.CODE_NET_ERROR, t.message) }
                    }
                }
            })
        }
    }

    override fun onDestroy() {
        call?.cancel()
    }
}
