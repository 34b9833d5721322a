/*
 * Fetches a slide captcha and decodes its two images into bitmaps, reporting through one of two
 * callbacks. A coroutine from the given CoroutineSupport sends the request and awaits the reply. A
 * failed reply forwards its own code and message. A missing payload, undecodable base64 or failed
 * bitmap decode all report -9999 with an empty message. On success the background card, the slider
 * piece and locationY are passed on.
 */
package com.cytavel.userbundle.business.deleteaccount.utils

import android.graphics.Bitmap

import androidx.fragment.app.FragmentActivity

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.SlideCaptchaRequest
import com.cytavel.userbundle.net.UserNetClient

import kotlinx.coroutines.launch

class OfflineDeleteSwipeCaptchaHelper {

    companion object {

        /**
         * 获取滑块验证
         */
        fun getSwipeCaptcha(mContext: FragmentActivity,coroutine: CoroutineSupport, onSuccess:(card : Bitmap,slide : Bitmap, locationY : Int)->Unit, onFailed:(code:Int,msg:String)->Unit, phone:String?, source:Int){
            coroutine.launch {
                val loginService = UserNetClient.createService(LoginService::class.java)

                val slideCaptchaRequest = SlideCaptchaRequest()
                // A null phone leaves mobile at the request's default.
                phone?.let {
                    slideCaptchaRequest.mobile = it
                }
                slideCaptchaRequest.source = source

                val response = loginService.verifySlideCaptcha(slideCaptchaRequest).await()

                if (!response.isSuccess) {
                    onFailed(response.code,response.msg)
                    return@launch
                }

                // If the activity is destroyed or finishing, neither callback runs after a
                // successful reply.
                if (OfflineDeleteSwipeCaptchaUtils.isActivityInvalid(mContext)) {
                    return@launch
                }

                val swipeCaptchaInfo = response.data ?: run { onFailed(-9999, ""); return@launch }
                val base64Card =  OfflineDeleteSwipeCaptchaUtils.decodeBase64Image(swipeCaptchaInfo.bigImage)
                val base64Slide = OfflineDeleteSwipeCaptchaUtils.decodeBase64Image(swipeCaptchaInfo.smallImage)

                if (base64Card==null||base64Slide==null){
                    onFailed(-9999,"")
                    return@launch
                }

                // Both decodes start before either await, so the two images decode concurrently on
                // the IO dispatcher.
                val cardDef = OfflineDeleteSwipeCaptchaUtils.decodeBitmapAsync(mContext,coroutine,base64Card)
                val slideDef = OfflineDeleteSwipeCaptchaUtils.decodeBitmapAsync(mContext,coroutine,base64Slide)

                val card = cardDef.await()
                val slide = slideDef.await()
                // A null bitmap can mean a decode error or that the activity closed during
                // decoding; both report -9999.
                if (card!=null&&slide!=null){
                    onSuccess(card,slide,swipeCaptchaInfo.locationY)
                }else{
                    onFailed(-9999,"")
                }
            }
        }
    }
}
