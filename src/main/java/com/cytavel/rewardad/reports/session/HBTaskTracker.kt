package com.cytavel.rewardad.reports.session

import com.cytavel.rewardad.presenter.SessionResult

/**
 * The tracking events of a reward task's session: started, ad shown, failed.
 */
internal object HBTaskTracker {

    fun trackStart(session: SessionResult) {
        session.sessionManager.startSession(session.sessionId)
        session.track("triggerStart_market_ad_profit_task", session.buildBusInfo(HashMap()))
    }

    fun trackExpose(session: SessionResult) {
        session.sessionInfo?.let {
            session.track("triggerExpose_market_ad_profit_session",
                session.buildBusInfo(hashMapOf("duration" to "${System.currentTimeMillis() - it.startTime}")))
        }
    }

    fun trackShow(session: SessionResult) {
        session.track("triggerShow_market_ad_profit_video", session.buildBusInfo(HashMap()))
    }

    fun reportFailure(session: SessionResult, errCode: Int, errMsg: String?) {
        report(session, "apmError__market_ad_profit_failure", errCode, errMsg)
        session.sessionManager.endSession()
    }

    fun reportRequestError(session: SessionResult, errCode: Int, errMsg: String?) {
        report(session, "apmError__market_ad_profit_request", errCode, errMsg)
    }

    private fun report(session: SessionResult, pointId: String, errCode: Int, errMsg: String?) {
        val busInfo = session.buildBusInfo(HashMap())
        busInfo["code"] = "$errCode"
        busInfo["message"] = errMsg ?: ""
        session.track(pointId, busInfo)
    }
}
