package com.cytavel.facebundle.business.aliyun

import android.content.Context
import com.alipay.face.api.ZIMFacade
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthAppAntInitResp
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.api.AuthAppAntInitRequest
import com.cytavel.facebundle.model.api.AuthmationAliInterrFailequest
import com.cytavel.facebundle.net.repo.AuthRepo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Face check through Alibaba Cloud's ZIM SDK: the server issues a certifyId for the device's meta
 * info, the SDK verifies it, and an interrupted check is reported back to the server.
 */
object AliYunFaceAuthImpl : IFaceAuth {

    override fun start(context: Context?, data: AuthRequestInfo, listener: IFaceAuth.OnAuthListener) {
        context ?: return
        CoroutineScope(Dispatchers.Main).launch {
            val request = AuthAppAntInitRequest()
            request.transactionId = data.transactionId
            request.metaInfo = ZIMFacade.getMetaInfos(context)
            val response = AuthRepo.initAppAnt(request)
            val certifyId = response.data?.certifyId
            if (!response.isSuccess || certifyId.isNullOrEmpty()) {
                listener.onAuthFail(response.code.toString(), response.msg)
                return@launch
            }
            val result = ZIMFacade.verify(context, certifyId)
            if (result.code == AuthAppAntInitResp.AILYUN_AUTH_SUCCESS) {
                listener.callOnAuthSuccess()
            } else {
                val fail = AuthmationAliInterrFailequest()
                fail.transactionId = data.transactionId
                fail.code = result.code.toString()
                fail.msg = result.reason
                AuthRepo.reportAliInterruptFail(fail)
                listener.onAuthFail(result.code.toString(), result.reason)
            }
        }
    }
}
