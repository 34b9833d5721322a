package com.cytavel.rewardad.reports

import com.cytavel.rewardad.ext.logDebug

/**
 * Sends the reward tasks' tracking events (point id, category, business info).
 */
internal object HBTrackerSystem {
    fun track(pointId: String, category: String, busInfo: HashMap<String, String>) {
        logDebug("track [$category] $pointId $busInfo")
    }
}
