package com.cytavel.atlas.application.task.delaytask

import android.content.Context
import com.cytavel.atlas.business.splash.model.api.ClientHelper
import com.cytavel.atlas.business.splash.model.api.InitClientIdApiRequest
import com.cytavel.atlas.business.splash.model.api.NewInitClientIdApi
import com.cytavel.atlas.net.AppNetClient
import com.cytavel.publicbundle.sp.SPHandle

/**
 * 拉取客户端初始化信息，解析成功后缓存原始结果
 */
class InitClientTask(private val context: Context) {

    fun run() {
        AppNetClient.createService(NewInitClientIdApi::class.java)
            .getClientInfo(InitClientIdApiRequest(context))
            .subscribe({ response ->
                val json = response.data
                if (ClientHelper.parser(json) != null) {
                    SPHandle.getInstance(context).putString(ClientHelper.INIT_CACHE, json)
                }
            }, { it.printStackTrace() })
    }
}
