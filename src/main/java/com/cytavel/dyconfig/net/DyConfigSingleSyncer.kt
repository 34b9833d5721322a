/*
 * Fetches one config item for a param's bizCode and itemKey and reports the outcome to the
 * callback through the syncer. The call runs under the syncer's timeout. Each failure path
 * notifies once with its own code and returns, so notifySuccess runs only with a successful,
 * non-null body.
 */
package com.cytavel.dyconfig.net

import com.cytavel.dyconfig.bean.DyConfigBean
import com.cytavel.dyconfig.bean.DyConfigRequest
import com.cytavel.dyconfig.core.HLDyParam
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

internal suspend fun startRequest(
    syncer: DyConfigSingleSyncer,
    callback: DyConfigSingleSyncer.ISingleConfigRequestListener,
    param: HLDyParam
) {
    val request = DyConfigRequest.withSingle().apply {
        this.bizCode = param.getBizCode()
        this.itemKey = param.getItemKey()
    }

    val call: HiResponse<DyConfigBean>

    try {
        call = withTimeout(syncer.timeout) {
            syncer.service.fetchConfig(request).await()
        }
    } catch (e: TimeoutCancellationException) {
        syncer.notifyFail(callback, 2007, "请求超时")
        return
    } catch (t: Throwable) {
        syncer.notifyFail(callback, 2006, "请求异常 $t")
        return
    }

    val body: DyConfigBean? = call.data

    if (!call.isSuccess) {
        syncer.notifyFail(callback, 2005, "请求失败 [${call.code} ${call.msg}]")
        return
    }

    if (body == null) {
        syncer.notifyFail(callback, 2008, "数据无效 [${call.code} ${call.msg}]")
        return
    }

    syncer.notifySuccess(callback, body)
}
