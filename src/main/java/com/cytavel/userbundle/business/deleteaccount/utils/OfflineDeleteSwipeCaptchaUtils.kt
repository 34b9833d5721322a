/*
 * Static helpers for the captcha flow: checking that an activity is still alive, turning a base64
 * image string into bytes, decoding those bytes to a Bitmap through Glide on the IO dispatcher,
 * and checking connectivity. The decoding helpers catch their exceptions and return null instead
 * of throwing.
 */
package com.cytavel.userbundle.business.deleteaccount.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils
import android.util.Base64

import com.bumptech.glideMock.Glide
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * 线下解约流程 滑块验证 工具类
 */
class OfflineDeleteSwipeCaptchaUtils {

    companion object {

    /**
     * Activity 是否已销毁或正在结束
     */
    @JvmStatic
    fun isActivityInvalid(mActivity: Activity): Boolean{
        if (mActivity.isDestroyed || mActivity.isFinishing) {
            return true
        }
        return false
    }

    /**
     * base64 解码处理
     */
    @JvmStatic
    fun decodeBase64Image(base64Data: String): ByteArray? {
        // Empty input gives null without decoding; the PNG data-URI prefix is removed first, so a
        // bare base64 body and one starting with data:image/png;base64, decode the same.
        return if(TextUtils.isEmpty(base64Data)) null else {
            try {
                Base64.decode(
                    base64Data.replace("data:image/png;base64,", ""),
                    Base64.DEFAULT
                )
            } catch (e:Exception){
                // Malformed base64 makes Base64.decode throw, which is logged and turned into
                // null.
                e.printStackTrace()
                return null
            }
        }
    }

    /**
     * 异步加载验证码图片
     */
    @JvmStatic
    fun decodeBitmapAsync(
        mContext: Activity,
        coroutine: CoroutineSupport,
        imageByteArray: ByteArray
    ): Deferred<Bitmap?> {
        return coroutine.async (Dispatchers.IO) {
            // Checked again inside the IO task because the activity may close between launch and
            // execution.
            if (isActivityInvalid(mContext)) {
                return@async null
            }
            return@async decodeBitmap(
                imageByteArray,
                mContext.applicationContext
            )
        }
    }

    /**
     * glide 同步获取 bitmap
     */
    fun decodeBitmap(byteArray: ByteArray,context: Context): Bitmap?{
        // submit().get() blocks the calling thread until the bitmap is ready, which is why
        // decodeBitmapAsync runs it on the IO dispatcher; any failure, including interruption,
        // gives null.
        return try {
            Glide.with(context)
                .asBitmap()
                .load(byteArray)
                .submit()
                .get()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 网络状态
     */
    fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager: ConnectivityManager? = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (connectivityManager != null) {
            val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
            // True only when an active network exists and reports itself connected; no
            // ConnectivityManager or no active network gives false.
            return networkInfo != null && networkInfo.isConnected && networkInfo.state == NetworkInfo.State.CONNECTED
        }
        return false
    }
 }
    
}
