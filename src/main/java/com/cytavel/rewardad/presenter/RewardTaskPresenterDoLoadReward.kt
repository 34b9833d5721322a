/*
 * Builds a reward request from the session's ad slot and order number, awaits the ad service's
 * notifyReward, and turns the answer into one view.onResult call, logging failures.
 */
package com.cytavel.rewardad.presenter

import com.cytavel.networking.http.core.await
import com.cytavel.rewardad.ext.logDebugWithDefaultTag
import com.cytavel.rewardad.service.api.ServiceFactory
import com.cytavel.rewardad.service.request.HBRewardRequest
import com.cytavel.rewardad.service.response.HBOrderEntity
import java.util.concurrent.CancellationException

/**
 * 发送MQ
 */
internal suspend fun RewardTaskPresenter.doLoadReward(
        session: SessionResult,
        orderEntity: HBOrderEntity) {
    // Every outcome except cancellation reaches view.onResult. Success passes code 0, while any error or exception
    // passes -1005 and also sends an APM event.
    try {

        // The ad slot already holds the SDK type and advert code that doLoadOrder copied from the
        // order.
        val request = HBRewardRequest.create(session.adSlot)
        request.orderNo = orderEntity.getOrderNo()
        val requestCall = ServiceFactory.getAdService().notifyReward(request)
        val response = requestCall.await()
        if (response.isSuccess()) {
            view.onResult(true, 0, "任务MQ通知成功")
        } else {
            val code = -1005
            // A blank server message falls back to the response code plus a fixed failure text.
            val msg = if (response.msg.isNullOrBlank()) "${response.code}:任务MQ通知失败"
            else "${response.code}:${response.msg}"
            view.onResult(false, code, msg!!)
            session.reportApmError(code, msg)
            logDebugWithDefaultTag("send MQ failed: [$code, $msg]")
        }
    } catch (e: CancellationException) {
        // Rethrown so the cancelled coroutine ends without a view callback or report.
        throw e
    } catch (th: Throwable) {
        th.printStackTrace()
        val code = -1005
        // A Throwable with no message yields the text "null".
        val msg = th.message.toString()
        view.onResult(false, code, msg)
        session.reportApmError(code, msg)
        logDebugWithDefaultTag("send MQ failed Exception: [$code, ${th.message}]")
    }
}
