package com.cytavel.push.utils

import android.util.Log
import com.cytavel.networking.http.core.callback.ApiObserver

/**
 * Answer to the third-party push wake-up report: only logged, nothing waits on it.
 */
class ActiveUploadObserver : ApiObserver<Any>() {

    override fun onApiSuccess(data: Any?) {
        Log.d(TAG, "third active upload done")
    }

    override fun onApiFailed(code: Int, msg: String?) {
        Log.w(TAG, "third active upload failed: $code $msg")
    }

    override fun onNetFailed(e: Throwable?) {
        Log.w(TAG, "third active upload failed", e)
    }

    companion object {
        private const val TAG = "ActiveUpload"
    }
}
