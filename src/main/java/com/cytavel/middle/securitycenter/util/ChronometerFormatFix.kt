package com.cytavel.middle.securitycenter.util

import android.os.SystemClock
import android.widget.Chronometer
import java.util.Locale

/** Shows a chronometer's time as mm:ss, and HH:mm:ss from the first hour on. */
class ChronometerFormatFix : Chronometer.OnChronometerTickListener {

    override fun onChronometerTick(chronometer: Chronometer) {
        val seconds = ((SystemClock.elapsedRealtime() - chronometer.base) / 1000).coerceAtLeast(0)
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        chronometer.text = if (hours > 0) {
            String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds % 60)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, seconds % 60)
        }
    }
}
