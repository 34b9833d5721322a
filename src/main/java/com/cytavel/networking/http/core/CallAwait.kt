package com.cytavel.networking.http.core

import com.cytavel.networking.http.core.callback.ApiCallback
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import kotlin.coroutines.resume

/**
 * Runs the call and gives its answer; a call that got no answer (or an HTTP error) gives a
 * [HiResponse] with [HiResponse.CODE_NET_ERROR]. Never throws for the call's own failures.
 */
suspend fun <T> Call<HiResponse<T>>.await(): HiResponse<T> = suspendCancellableCoroutine { cont ->
    cont.invokeOnCancellation { cancel() }
    enqueue(object : Callback<HiResponse<T>> {
        override fun onResponse(call: Call<HiResponse<T>>, response: Response<HiResponse<T>>) {
            val body = response.body()
            cont.resume(
                if (response.isSuccessful && body != null) body
                else HiResponse.netError(HttpException(response))
            )
        }

        override fun onFailure(call: Call<HiResponse<T>>, t: Throwable) {
            cont.resume(HiResponse.netError(t))
        }
    })
}

/** The failures of [response] go to [owner] when it is an [ApiCallback]. */
internal fun notifyFailure(owner: Any?, response: HiResponse<*>, checkCode: Boolean = true) {
    val callback = owner as? ApiCallback ?: return
    when {
        response.isSuccess -> Unit
        response.isNotLogin -> callback.notLoginOrTokenInvalidError()
        response.isApiFailed -> if (checkCode) callback.onApiFailed(response.code, response.msg)
        else -> callback.onNetError(response.error)
    }
}

/** Awaits the call, telling [owner] (a presenter) about a failure. */
suspend fun <T> Call<HiResponse<T>>.await(owner: Any?): HiResponse<T> = await().also { notifyFailure(owner, it) }

suspend fun <T> Call<HiResponse<T>>.awaitWith(owner: Any?): HiResponse<T> = await(owner)

suspend fun <T> Call<HiResponse<T>>.awaitWithPresenter(owner: Any?): HiResponse<T> = await(owner)

suspend fun <T> Call<HiResponse<T>>.awaitHiResponse(owner: Any?): HiResponse<T> = await(owner)

suspend fun <T> Call<HiResponse<T>>.executeAwait(owner: Any?): HiResponse<T> = await(owner)

suspend fun <T> Call<HiResponse<T>>.coExecute(owner: Any?): HiResponse<T> = await(owner)

suspend fun <T> Call<HiResponse<T>>.awaitResponse(): HiResponse<T> = await()

suspend fun <T> Call<HiResponse<T>>.awaitCall(): HiResponse<T> = await()

/** With [checkCode], a failure code from the server goes to [callback] too; other failures always do. */
suspend fun <T> Call<HiResponse<T>>.awaitWithCallback(callback: ApiCallback?, checkCode: Boolean = false): HiResponse<T> =
    await().also { notifyFailure(callback, it, checkCode) }

/**
 * [checkCode]: a failure code from the server goes to [callback]; [notifyNetError]: so does a
 * call with no answer; [notifyNotLogin]: so does a missing login; [throwOnNetError]: a call with
 * no answer throws its error instead of returning.
 */
suspend fun <T> Call<HiResponse<T>>.awaitWithOptions(
    callback: ApiCallback?,
    checkCode: Boolean,
    notifyNetError: Boolean,
    notifyNotLogin: Boolean,
    throwOnNetError: Boolean
): HiResponse<T> {
    val response = await()
    when {
        response.isSuccess -> Unit
        response.isNotLogin -> if (notifyNotLogin) callback?.notLoginOrTokenInvalidError()
        response.isApiFailed -> if (checkCode) callback?.onApiFailed(response.code, response.msg)
        else -> {
            if (throwOnNetError) throw response.error ?: IllegalStateException(response.msg)
            if (notifyNetError) callback?.onNetError(response.error)
        }
    }
    return response
}

object KotlinExtensions {
    @JvmStatic
    suspend fun <T> await(call: Call<HiResponse<T>>): HiResponse<T> = call.await()
}
