package com.cytavel.facebundle

import android.content.Context

import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.AuthSuccessData

/**
 * Both listener parameters default to null, so callers may omit them.
 */
interface IFaceAuth {
    fun start(context: Context?, data: AuthRequestInfo, listener: OnAuthListener)

    interface OnAuthListener {
        /**
         * 认证成功
         * @param data  认证成功的结果
         */
        fun onAuthSuccess(data: AuthSuccessData? = null)

        /**
         * 认证失败
         * @param errCode  错误code
         * @param errMsg 错误信息
         */
        fun onAuthFail(errCode: String? = null, errMsg: String? = null)

        /** Success without result data. */
        fun callOnAuthSuccess() = onAuthSuccess(null)
    }
}
