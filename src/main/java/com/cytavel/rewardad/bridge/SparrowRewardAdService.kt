/*
 * Registers a sparrow service named rewardAd that keeps one reward task per activity, keyed weakly
 * so entries drop once an activity is collected.
 */
package com.cytavel.rewardad.bridge

import android.app.Activity

import com.cytavel.rewardad.presenter.IRewardTask
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService

import java.util.WeakHashMap

@SparrowService("rewardAd")
class SparrowRewardAdService: BaseSparrowService() {

    /**
     * activity 实例和一个激励看广告的过程实例对应上
     * activity 以弱引用作为 key 存储
     */
    private val activityTasks = WeakHashMap<Activity, IRewardTask>()

}
