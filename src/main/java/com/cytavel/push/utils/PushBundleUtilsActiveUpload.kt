/*
 * Reports a third-party push channel activation to the push service. The request carries the
 * client id, when a context is given, and the channel name. The response is delivered on the main
 * thread to an ActiveUploadObserver.
 */
package com.cytavel.push.utils

import android.content.Context
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.livenotice.api.HLPushNetClient
import com.cytavel.livenotice.api.HLPushService
import com.cytavel.livenotice.api.req.ThirdActiveUploadReq
import io.reactivex.android.schedulers.AndroidSchedulers

fun activeUpload(context: Context?, thirdName: String?){
    HLPushNetClient.getService(HLPushService::class.java).run {
        thirdActiveUpload(ThirdActiveUploadReq().apply {
            // With a null context the client id is left unset and the upload still goes out.
            context?.let {
                clientId = ClientIdUtils.getClientId(it)
            }
            channel = thirdName
        })?.observeOn(AndroidSchedulers.mainThread())?.subscribe(ActiveUploadObserver())
    }
}
