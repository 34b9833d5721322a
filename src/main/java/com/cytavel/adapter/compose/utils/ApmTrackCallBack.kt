/*
 * Default event-tracking function that takes an event name and parameters and reports nothing; it
 * is installed until another trackCallback is assigned.
 */
package com.cytavel.adapter.compose.utils

import java.util.HashMap

class ApmTrackCallBack : Function2<String, HashMap<String, String>, Unit> {
    override fun invoke(eventName: String, params: HashMap<String, String>) {
        track(eventName, params)
    }

    private fun track(eventName: String, params: HashMap<String, String>) {
        // Default callback does not report anything
    }
}
