package com.cytavel.rewardad.reports.session

/**
 * One run of a reward task, from its start until it fails or ends.
 */
class HBSessionInfo(val sessionId: String, val startTime: Long)
