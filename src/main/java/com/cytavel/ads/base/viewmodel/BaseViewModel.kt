package com.cytavel.ads.base.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * A ViewModel that runs one request in its scope and hands the outcome to the given blocks.
 */
open class BaseViewModel : ViewModel() {

    class QuickLaunch<T> {
        internal var start: (() -> Unit)? = null
        internal var success: ((T?) -> Unit)? = null
        internal var fail: ((Int, String?) -> Unit)? = null
        internal var exception: ((Throwable?) -> Unit)? = null
        internal var request: (suspend () -> HiResponse<T>?)? = null

        fun onStart(block: () -> Unit) {
            start = block
        }

        fun onSuccess(block: (T?) -> Unit) {
            success = block
        }

        fun onFail(block: (code: Int, message: String?) -> Unit) {
            fail = block
        }

        fun onException(block: (Throwable?) -> Unit) {
            exception = block
        }

        fun request(block: suspend () -> HiResponse<T>?) {
            request = block
        }
    }

    /**
     * onStart runs first; a successful answer (or none, e.g. an empty cache) goes to onSuccess,
     * a server error to onFail, and a thrown error to onException.
     */
    fun <T> quickLaunch(block: QuickLaunch<T>.() -> Unit) {
        val launch = QuickLaunch<T>().apply(block)
        viewModelScope.launch {
            launch.start?.invoke()
            val response = try {
                launch.request?.invoke()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                launch.exception?.invoke(e)
                return@launch
            }
            if (response == null || response.isSuccess) {
                launch.success?.invoke(response?.data)
            } else {
                launch.fail?.invoke(response.code, response.msg)
            }
        }
    }
}
