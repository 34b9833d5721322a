package com.cytavel.ads.platforms.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.ads.platforms.PlatformInstaller

/**
 * Hears the user turning personalised ads on or off and passes it on to the ad platforms.
 */
class AdsLocalBroadcastReceiver : BroadcastReceiver() {
    private var registered = false

    fun register(context: Context) {
        if (registered) return
        LocalBroadcastManager.getInstance(context.applicationContext)
            .registerReceiver(this, IntentFilter(ACTION_PERSONALIZED_CHANGED))
        registered = true
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ACTION_PERSONALIZED_CHANGED) {
            PlatformInstaller.notifySupportPersonalized(context)
        }
    }

    companion object {
        const val ACTION_PERSONALIZED_CHANGED = "hello.user.adPersonalizedRecommend.changed"
    }
}
