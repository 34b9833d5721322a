/*
 * Abstract GnssStatus.Callback whose four status callbacks are empty, so subclasses override only
 * the events they need.
 */
package com.cytavel.mapbundle.inter

import android.annotation.SuppressLint
import android.location.GnssStatus

@SuppressLint("NewApi")
abstract class LocationGnssCallBack : GnssStatus.Callback() {


    override fun onSatelliteStatusChanged(status: GnssStatus) {

    }

    override fun onFirstFix(ttffMillis: Int) {
    }

    override fun onStarted() {

    }

    override fun onStopped() {

    }
}
