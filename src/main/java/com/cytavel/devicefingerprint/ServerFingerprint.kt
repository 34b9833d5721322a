package com.cytavel.devicefingerprint

import android.content.Context
import com.cytavel.atlas.business.splash.model.api.HelloDeviceTokenReq
import com.cytavel.atlas.business.splash.model.api.NewInitClientIdApi
import com.cytavel.deviceinfo.PrivacyMeta
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.startup.TaskDispatcher
import io.reactivex.schedulers.Schedulers

/**
 * 服务端设备令牌：隐私同意后向服务端申请并缓存，H5通过getHelloToken读取
 */
object ServerFingerprint {
    @Volatile
    private var helloToken: String? = null

    fun isPrivacyAgreed(): Boolean = PrivacyMeta.isPrivacyAgreed(TaskDispatcher.getApplication())

    fun getHelloToken(): String? = helloToken

    /** Run by the startup task; the gateway already points at [envTag]'s hosts. */
    @Suppress("UNUSED_PARAMETER")
    fun init(context: Context, envTag: String) = refresh()

    fun refresh() {
        if (!isPrivacyAgreed()) return
        FetchManager.getInstance().getFetcher(BizTypeEnum.PLATFORM.getBizType())
            .create(NewInitClientIdApi::class.java)
            .getHelloDeviceToken(HelloDeviceTokenReq())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                response.data?.token?.takeIf { it.isNotEmpty() }?.let { helloToken = it }
            }, { it.printStackTrace() })
    }
}
