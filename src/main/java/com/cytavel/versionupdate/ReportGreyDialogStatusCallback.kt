package com.cytavel.versionupdate

import android.util.Log
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Logs how the grayness-behaviour report ended; nothing else waits for it. */
class ReportGreyDialogStatusCallback : Callback<HiResponse<Any>> {
    override fun onResponse(call: Call<HiResponse<Any>>, response: Response<HiResponse<Any>>) {
        Log.i(TAG, "report grey dialog status: ${response.body()?.code}")
    }

    override fun onFailure(call: Call<HiResponse<Any>>, t: Throwable) {
        Log.w(TAG, "report grey dialog status failed", t)
    }

    companion object {
        private const val TAG = "HelloAppUpdate"
    }
}
