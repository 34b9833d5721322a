package com.cytavel.facebundle.business.tencent

import android.content.Context
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthRequestInfo

/**
 * Face check through Tencent's (WeBank) face SDK. That SDK is not part of this build, so a request
 * for it fails at once with its own code, and the caller takes its failure path.
 */
object TencentFaceAuthImpl : IFaceAuth {
    const val CODE_SDK_MISSING = "-10002"

    override fun start(context: Context?, data: AuthRequestInfo, listener: IFaceAuth.OnAuthListener) {
        listener.onAuthFail(CODE_SDK_MISSING, "人脸识别方式(${data.provider})不可用")
    }
}
