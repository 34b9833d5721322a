/*
 * Exposes loadRewardTaskAd to hybrid pages under the service name rewardAd. It builds an AdSlot
 * from the JS call's taskCode and runs it on a reward task tied to the host activity. The result
 * is reported through the call's callback ID.
 */
package com.cytavel.rewardad.bridge

import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carkey.hybrid.host.HybridHost
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.rewardad.AdSlot
import com.cytavel.rewardad.RewardAd
import com.cytavel.rewardad.ext.logDebug
import com.cytavel.rewardad.presenter.IOnRewardTaskListener
import com.cytavel.rewardad.presenter.IRewardTask
import org.json.JSONObject

@HybridService(name = "rewardAd")
class HybridRewardAdService : BaseHybridService() {

    private var rewardTask: IRewardTask? = null

    override fun onCreate(host: HybridHost?) {
        super.onCreate(host)
        logDebug("HybridRewardAdService >> onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        logDebug("HybridRewardAdService >> onDestroy")
        rewardTask?.release()
        rewardTask = null
    }

    @HybridMethod
    fun loadRewardTaskAd(jsCallProto: JsCallProto) {
        // optString turns a missing taskCode into an empty string. A model that is not valid JSON
        // makes the JSONObject constructor throw.
        val adSlot = AdSlot.Builder().setTaskCode(JSONObject(jsCallProto.model).optString("taskCode")).build()
        // One task is created lazily, reused across calls, and released in onDestroy.
        val task = rewardTask ?: RewardAd.createRewardTask(activity).also { rewardTask = it }
        task.load(adSlot, object : IOnRewardTaskListener {
            override fun onRewardSuccess() {
                jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
            }

            override fun onLoadFailed(code: Int, message: String?) {
                jsCallbackHandler.callbackFail(code, message, jsCallProto.callbackId)
            }
        })
    }
}
