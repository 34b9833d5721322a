/*
 * Helpers for a swipe captcha that turn base64 image text into bytes and then into bitmaps. A
 * bitmap comes either from a suspend call that decodes on an IO coroutine, or from a Deferred that
 * loads the bytes through Glide. Other helpers check whether an activity is closing and whether a
 * network is connected. Decoding and loading failures become null instead of being thrown.
 */
package com.cytavel.swipecaptchaimpl.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils
import android.util.Base64
import com.bumptech.glideMock.Glide
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class SwipeCaptchaUtils {
    companion object {
        @JvmStatic
        fun checkActivityClose(mActivity: Activity): Boolean {
            return mActivity.isDestroyed || mActivity.isFinishing
        }

        @JvmStatic
        fun convertBase64(base64Data: String): ByteArray? {
            // Null is returned for empty input before the decoder runs.
            if (TextUtils.isEmpty(base64Data)) {
                return null
            }

            var arr: ByteArray? = null
            try {
                // Every occurrence of the PNG data-URI prefix is removed, so raw base64 passes
                // through unchanged. Malformed base64 throws, and the catch turns that into null.
                arr = Base64.decode(base64Data.replace("data:image/png;base64,", ""), Base64.DEFAULT)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return arr
        }

        /**
         * 获取Bitmap 的协程方法
         */
        @JvmStatic
        suspend fun getBitmap(url: String, coroutine: CoroutineSupport) = suspendCancellableCoroutine<Bitmap?> { impl ->
            coroutine.launch(Dispatchers.IO) {
                // The caller stays suspended until this IO job resumes it. Empty input, bad base64
                // or bytes that BitmapFactory cannot decode all resume with null.
                val bytes = convertBase64(url)
                impl.resume(bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) })
            }
        }

        @JvmStatic
        fun getImageBitMapJop(mContext: Activity, coroutine: CoroutineSupport, imageByteArray: ByteArray) : Deferred<Bitmap?> {
            // Runs on IO because getSyncBitmap blocks. The caller gets the result by awaiting the
            // Deferred.
            return coroutine.async(Dispatchers.IO) { getSyncBitmap(imageByteArray, mContext) }
        }

        fun getSyncBitmap(byteArray: ByteArray, context: Context): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                // get() blocks the thread until Glide finishes, and any failure is swallowed,
                // leaving null.
                bitmap = Glide.with(context).asBitmap().load(byteArray).submit().get()
            } catch (e: Exception) {
            }
            return bitmap
        }


        fun isNetConnected(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (manager != null) {
                val networkInfo = manager.activeNetworkInfo
                if (networkInfo != null) {
                    // Both checks must pass. A missing manager or no active network also yields
                    // false.
                    if (networkInfo.isConnected && networkInfo.state == NetworkInfo.State.CONNECTED) {
                        return true
                    }
                }
            }
            return false
        }
    }
}
