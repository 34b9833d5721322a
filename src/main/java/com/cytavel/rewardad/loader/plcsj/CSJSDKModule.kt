/*
 * Initializes the TTAdSdk once per process and records success in a companion AtomicBoolean. init
 * returns at once when already initialized; otherwise it runs on the main thread through
 * SDKConfig, checks that the SDK class is present, then starts the SDK's async init with settings
 * taken from SDKConfig. Only the SDK's success callback sets the flag, so after a failed init a
 * later call tries again.
 */
package com.cytavel.rewardad.loader.plcsj

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.cytavel.rewardad.configs.SDKConfig
import com.cytavel.rewardad.configs.module.BaseSDKModule
import com.cytavel.rewardad.configs.module.IModuleInitCallback
import com.cytavel.rewardad.utils.DeviceUtils
import java.util.concurrent.atomic.AtomicBoolean

internal class CSJSDKModule : BaseSDKModule() {
    companion object {
        private val initialized = AtomicBoolean(false)

        fun init(application: Context, callback: IModuleInitCallback?) {
            // When already initialized the callback is never invoked, which is why callers check
            // isInitialized first.
            if (initialized.get()) {
                return
            }
            SDKConfig.runOnMainThread {
                // Exceptions thrown while setting up init are caught and discarded, and the
                // callback then hears nothing.
                kotlin.runCatching {
                    if (!isCsjAvailable()) {
                        callback?.onFailed(-3002, "请检查是否正确引入穿山甲广告SDK")
                        // Leaves the main-thread lambda without touching TTAdSdk.
                        return@runOnMainThread
                    }
                    TTAdSdk.init(
                        application,
                        TTAdConfig.Builder()
                            .appId(SDKConfig.getCsjAppId())
                            .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                            .titleBarTheme(1)
                            .appName(DeviceUtils.getAppName(application))
                            .allowShowNotify(true)
                            .debug(SDKConfig.isEnabled())
                            .directDownloadNetworkType(4)
                            .supportMultiProcess(false)
                            .asyncInit(true)
                            .build(),
                        object : TTAdSdk.InitCallback {
                            override fun success() {
                                // The flag is set before the callback, so code run from onSuccess
                                // already sees isInitialized as true.
                                initialized.set(true)
                                callback?.onSuccess()
                            }

                            override fun fail(code: Int, msg: String?) {
                                callback?.onFailed(code, msg ?: "")
                            }
                        }
                    )
                }
            }
        }

        /**
         * 检查是否引入了穿山甲 SDK
         */
        fun isCsjAvailable(): Boolean {
            // Class.forName throws when the SDK is absent; that failure prints its stack trace and
            // yields false.
            return kotlin.runCatching {
                Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk")
            }.fold(onSuccess = {
                true
            }, onFailure = {
                it.printStackTrace()
                false
            })
        }

        fun isInitialized() = initialized.get()
    }
}
