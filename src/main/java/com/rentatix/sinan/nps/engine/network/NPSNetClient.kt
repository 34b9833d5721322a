/*
 * Calls three NPS endpoints through a Retrofit instance taken from Config: cancel, template load
 * and survey data save. Each call builds an NPSService proxy, wraps its argument in a request
 * object and subscribes right away. A HiResponse code of 0 counts as success, and any other code
 * or a stream error counts as failure, which is reported through an optional callback. The shared
 * client is created by init and read through instance, so init must run before any read.
 */
package com.rentatix.sinan.nps.engine.network

import android.util.Log
import com.cytavel.networking.http.core.HiResponse
import com.rentatix.sinan.engine.Config
import com.rentatix.sinan.nps.engine.network.model.NPSSaveDataInfo
import com.rentatix.sinan.nps.engine.network.model.NPSTemplateInfo
import com.rentatix.sinan.nps.engine.network.req.NPSCancelRequest
import com.rentatix.sinan.nps.engine.network.req.NPSSaveDataRequest
import com.rentatix.sinan.nps.engine.network.req.NPSTemplateRequest
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.Retrofit

/**
 * The constructor is private, so the only way to get an instance is through the companion's init.
 */
class NPSNetClient private constructor(config: Config) {
    /**
     * Read once at construction; every request method creates its own service proxy from this
     * Retrofit.
     */
    private val retrofit: Retrofit = config.getPlatformRetrofit()

    interface SurveySubmitCallback {
        fun onSuccess()
        fun onFail()
    }

    interface LoadTemplateCallback {
        fun onSuccess(templateInfo: NPSTemplateInfo)
        fun onFail()
    }

    /**
     * Fire-and-forget: the success result is ignored, and errors are only logged.
     */
    fun cancelRequest(adGuid: String) {
        retrofit.create(NPSService::class.java).cancel(NPSCancelRequest(adGuid)).subscribe({ }, { e ->
            Log.e("NPSNetClient", "cancelRequest...error " + e.message)
        })
    }

    /**
     * Code 0 passes resp.data to onSuccess; a non-zero code or a transport error calls onFail and
     * logs. With a null callback the result is dropped.
     */
    fun loadNPSTemplate(adGuid: String, callback: LoadTemplateCallback?) {
        retrofit.create(NPSService::class.java).loadTemplate(NPSTemplateRequest(adGuid))
            .subscribe(object : Observer<HiResponse<NPSTemplateInfo>> {

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(resp: HiResponse<NPSTemplateInfo>) {
                    "get response {$resp}".apply {
                        if (resp.code != 0) {
                            callback?.onFail()
                            Log.e("NPSNetClient", "get response fail msg = ${resp.msg} , code = ${resp.code}")
                        } else {
                            callback?.onSuccess(resp.data)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("NPSNetClient", "loadNPSTemplate...error " + e.message)
                    callback?.onFail()
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Same code rule as loadNPSTemplate, but any response payload is ignored and nothing is
     * logged.
     */
    fun submitSurveyData(npsSaveData: NPSSaveDataInfo, callback: SurveySubmitCallback?) {
        retrofit.create(NPSService::class.java)
            .saveData(NPSSaveDataRequest(npsSaveData))
            .subscribe(object : Observer<HiResponse<*>> {

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(resp: HiResponse<*>) {
                    if (resp.code != 0) {
                        callback?.onFail()
                    } else {
                        callback?.onSuccess()
                    }
                }

                override fun onError(e: Throwable) {
                    callback?.onFail()
                }

                override fun onComplete() {
                }
            })
    }

    companion object {
        /**
         * Volatile, so a client stored by init on one thread is seen by readers on other threads.
         */
        @Volatile
        private lateinit var client: NPSNetClient

        @JvmStatic
        fun init(config: Config) {
            NPSNetClient(config).apply {
                client = this
            }
        }

        /**
         * Reading this before init throws UninitializedPropertyAccessException, because client is
         * lateinit.
         */
        @JvmStatic
        val instance: NPSNetClient
            get() = client
    }
}
