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
@Suppress("UNCHECKED_CAST")
suspend fun <R : HiResponse<*>> Call<R>.await(): R = suspendCancellableCoroutine { cont ->
    cont.invokeOnCancellation { cancel() }
    enqueue(object : Callback<R> {
        override fun onResponse(call: Call<R>, response: Response<R>) {
            val body = response.body()
            cont.resume(
                if (response.isSuccessful && body != null) body
                else HiResponse.netError<Any>(HttpException(response)) as R
            )
        }

        override fun onFailure(call: Call<R>, t: Throwable) {
            cont.resume(HiResponse.netError<Any>(t) as R)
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
suspend fun <R : HiResponse<*>> Call<R>.await(owner: Any?): R = await().also { notifyFailure(owner, it) }

suspend fun <R : HiResponse<*>> Call<R>.awaitWith(owner: Any?): R = await(owner)

suspend fun <R : HiResponse<*>> Call<R>.awaitWithPresenter(owner: Any?): R = await(owner)

suspend fun <R : HiResponse<*>> Call<R>.awaitHiResponse(owner: Any?): R = await(owner)

suspend fun <R : HiResponse<*>> Call<R>.executeAwait(owner: Any?): R = await(owner)

suspend fun <R : HiResponse<*>> Call<R>.coExecute(owner: Any?): R = await(owner)

suspend fun <R : HiResponse<*>> Call<R>.awaitResponse(): R = await()

suspend fun <R : HiResponse<*>> Call<R>.awaitCall(): R = await()

/** With [checkCode], a failure code from the server goes to [callback] too; other failures always do. */
suspend fun <R : HiResponse<*>> Call<R>.awaitWithCallback(callback: ApiCallback?, checkCode: Boolean = false): R =
    await().also { notifyFailure(callback, it, checkCode) }

/**
 * [checkCode]: a failure code from the server goes to [callback]; [notifyNetError]: so does a
 * call with no answer; [notifyNotLogin]: so does a missing login; [throwOnNetError]: a call with
 * no answer throws its error instead of returning.
 */
suspend fun <R : HiResponse<*>> Call<R>.awaitWithOptions(
    callback: ApiCallback?,
    checkCode: Boolean,
    notifyNetError: Boolean,
    notifyNotLogin: Boolean,
    throwOnNetError: Boolean
): R {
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
    suspend fun <R : HiResponse<*>> await(call: Call<R>): R = call.await()
}
