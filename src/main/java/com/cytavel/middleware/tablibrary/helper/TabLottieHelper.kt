/*
 * Loads a Lottie animation from a URL and plays it in an endless loop, caching the composition
 * under a key derived from the URL. The key drops signing parameters, so one resource fetched with
 * different signatures reuses one cache entry. The caller's callback runs either from the task's
 * failure listener or when setting up the task throws.
 */
package com.cytavel.middleware.tablibrary.helper

import android.net.Uri
import android.text.TextUtils
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask

//构建缓存key
fun buildCacheKey(url: String): String {
    val uri: Uri = Uri.parse(url)
    val builder: Uri.Builder = Uri.Builder()
    builder.scheme(uri.scheme)
        .authority(uri.authority)
        .path(uri.path)
    val parameterNames: Set<String> = uri.queryParameterNames
    for (key in parameterNames) {
        if (!TextUtils.equals("Expires", key)
            && !TextUtils.equals("Signature", key)
            && !TextUtils.equals("OSSAccessKeyId", key)
        ) {
            builder.appendQueryParameter(key, uri.getQueryParameter(key))
        }
    }

    return builder.build().toString()
}

fun LottieAnimationView.loadUrlCache(url: String?, failCallback: () -> Unit): LottieTask<LottieComposition>? {
    try {
        // A null url returns null without calling failCallback.
        return url?.let {
            val lottieTask: LottieTask<LottieComposition> = LottieCompositionFactory.fromUrl(
                context,
                it, buildCacheKey(it)
            )
            lottieTask.addListener(LottieListener { playComposition(this, it) })
            // This failure listener is set on the view and only prints the error.
            setFailureListener(LottieListener { logError(it) })
            lottieTask.addFailureListener(LottieListener {
                onLoadFailed(failCallback, it)
            })
            return@let lottieTask
        }
    } catch (e: Exception) {
        failCallback()
        return null
    }
}

// 播放 Lottie 动画
internal fun playComposition(lottieAnimationView: LottieAnimationView, composition: LottieComposition) {
    lottieAnimationView.setComposition(composition)
    lottieAnimationView.repeatCount = LottieDrawable.INFINITE
    lottieAnimationView.playAnimation()
}

// 日志打印错误信息
internal fun logError(e: Throwable) {
    e.printStackTrace()
}

// 加载失败时调用的方法
internal fun onLoadFailed(failCallback: () -> Unit, e: Throwable) {
    e.printStackTrace()
    failCallback()
}
