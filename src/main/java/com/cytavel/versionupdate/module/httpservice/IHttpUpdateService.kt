package com.cytavel.versionupdate.module.httpservice

import com.cytavel.versionupdate.entity.UpdateInfo

interface IHttpUpdateService {
    /** Answers on the main thread. */
    interface Callback {
        fun onSuccess(updateInfo: UpdateInfo)
        fun onError(throwable: Throwable?)
    }

    fun asyncPost(params: Map<String, Any?>, callback: Callback)
}
