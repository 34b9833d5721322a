/*
 * Holds one reward-task attempt: its ad slot, a random id, a session manager and, once created,
 * the order, and it sends the attempt's tracking events. Each report builds a fresh map through
 * buildBusInfo, so order fields appear only after setOrderEntity. Task-stage events go to
 * HBTaskTracker, while expose and APM points go to HBTrackerSystem under the market category.
 */
package com.cytavel.rewardad.presenter

import com.cytavel.rewardad.AdSlot
import com.cytavel.rewardad.reports.HBTrackerSystem
import com.cytavel.rewardad.reports.session.HBSessionInfo
import com.cytavel.rewardad.reports.session.HBSessionManager
import com.cytavel.rewardad.reports.session.HBTaskTracker
import com.cytavel.rewardad.service.response.HBOrderEntity
import java.util.HashMap
import java.util.UUID

class SessionResult(
    val adSlot: AdSlot
) {
    /**
     * New for each instance, so two sessions on the same ad slot report different ids.
     */
    val sessionId: String = UUID.randomUUID().toString()

    private var orderEntity: HBOrderEntity? = null

    val sessionManager = HBSessionManager()

    /**
     * 获取当前session信息
     */
    val sessionInfo: HBSessionInfo?
        get() = sessionManager.currentSessionInfo()

    fun setOrderEntity(order: HBOrderEntity) {
        this.orderEntity = order
    }

    /**
     * Fills and returns the given map, overwriting these keys if they are already present.
     */
    fun buildBusInfo(busInfo: HashMap<String, String>): HashMap<String, String> {
        busInfo["session"] = sessionId
        busInfo["taskCode"] = adSlot.taskCode
        //场景码
        busInfo["scenename"] = adSlot.sceneNameEn
        busInfo["subsceneNameEn"] = adSlot.subSceneNameEn
        //平台信息
        busInfo["platform"] = adSlot.platform
        orderEntity?.let {
            busInfo["order"] = "${it.getOrderNo()}"
            // A null advert code is sent as an empty string.
            busInfo["advert_code"] = it.getAdvertCode() ?: ""
            busInfo["advert_type"] = "${it.getAdvertType()}"
        }
        return busInfo
    }

    fun reportFailure(errCode: Int, errMsg: String?) {
        HBTaskTracker.reportFailure(this, errCode, errMsg)
    }

    fun trackExpose() {
        HBTaskTracker.trackExpose(this)
        val pointId = "triggerExpose_market_ad_profit_order_create"
        val buInfo = buildBusInfo(HashMap())
        track(pointId, buInfo)
    }

    fun reportApmError(errCode: Int, errMsg: String?) {
        val busInfo = buildBusInfo(HashMap())
        // Added after buildBusInfo, so code and message override any same-named keys.
        busInfo["code"] = "$errCode"
        busInfo["message"] = errMsg ?: ""
        val pointId = "apmError__market_ad_profit_respond"
        track(pointId, busInfo)
    }

    fun track(pointId: String, busInfo: HashMap<String, String>) {
        HBTrackerSystem.track(pointId, "market", busInfo)
    }

    fun reportRequestError(errCode: Int, errMsg: String?) {
        HBTaskTracker.reportRequestError(this, errCode, errMsg)
    }

    fun isCurrentSession(): Boolean {
        // False when the manager has no current session, since null never equals the id.
        return sessionManager.currentSessionInfo()?.sessionId == sessionId
    }

    fun trackStart() {
        HBTaskTracker.trackStart(this)
    }

    fun trackShow() {
        HBTaskTracker.trackShow(this)
    }
}
