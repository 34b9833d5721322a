/*
 * Chooses the reward video adapter for a request from the slot's SDK type. Only a TYPE_CSJ slot
 * whose SDK class is present gets a CSJRewardVideoAdapter.
 */
package com.cytavel.rewardad.loader.adapter

import android.content.Context
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.loader.plcsj.CSJRewardVideoAdapter
import com.cytavel.rewardad.loader.plcsj.CSJSDKModule
import com.cytavel.rewardad.loader.request.IOnAdRequestListener
import com.cytavel.rewardad.loader.request.ReqInfo

/**
 * 广告适配器工厂
 */
internal object RewardVideoAdapterFactory {
    /**
     * 根据广告位信息转发到具体的处理类
     *
     * @param context     context
     * @param reqInfo     广告位信息
     * @param requestListener 广告拉取监听器
     */
    fun createAdapter(
            context: Context,
            reqInfo: ReqInfo,
            requestListener: IOnAdRequestListener
    ): IRewardVideoAdapter? {
        return if (reqInfo.adSlot.sdkType == SDKType.TYPE_CSJ && CSJSDKModule.isCsjAvailable()) {
            CSJRewardVideoAdapter(context, reqInfo, requestListener)
        } else {
            // Any other case reports failure synchronously with code -3002 and the slot's SDK
            // type, then returns null, so a null result always follows an already delivered
            // failure callback.
            requestListener.onRequestFailed(
                    reqInfo, reqInfo.adSlot.sdkType,
                    -3002,
                    "${reqInfo.adSlot.sdkType} 不存在，请检查代码!"
            )
            null
        }
    }
}
