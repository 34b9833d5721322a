/*
 * Holds a snapshot of the device's satellites. updateWithGnssStatus rebuilds the list from a
 * GnssStatus: for each index it refills one reusable Satellite and stores a copy of it.
 * getConstellationName turns constellation codes into display names. On API 24 and later each
 * update clears the previous list first, so the object reflects only the last status passed in.
 */
package com.cytavel.mapbundle.model

import android.annotation.SuppressLint
import android.location.GnssStatus
import android.os.Build

class GnssInfo(
    var satelliteCount: Int = 0,
    val satellites: MutableList<Satellite> = mutableListOf()
) {
    companion object {

        /**
         * 卫星星座类型
         */
        fun getConstellationName(type: Int): String {
            // Unlisted codes yield 未知 followed by the number, so code 99 gives 未知(99).
            return when (type) {
                GnssStatus.CONSTELLATION_GPS -> "GPS"
                GnssStatus.CONSTELLATION_SBAS -> "SBAS"
                GnssStatus.CONSTELLATION_GLONASS -> "GLONASS"
                GnssStatus.CONSTELLATION_QZSS -> "QZSS"
                GnssStatus.CONSTELLATION_BEIDOU -> "北斗"
                GnssStatus.CONSTELLATION_GALILEO -> "伽利略"
                GnssStatus.CONSTELLATION_IRNSS  -> "IRNSS"
                else -> "未知($type)"
            }
        }
    }

    @SuppressLint("Range")
    fun updateWithGnssStatus(status: GnssStatus) {
        // GnssStatus accessors need API 24, so older devices return early and keep the previous
        // count and list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return
        }
        satelliteCount = status.satelliteCount
        satellites.clear()
        val tempSatellite = Satellite(0,"",0f,0f,0f,false)
        if (satelliteCount > 0) {
            repeat(satelliteCount) { index ->
                try {
                    // If a getter throws, that satellite is skipped, so the list can be shorter
                    // than satelliteCount.
                    val prn = status.getSvid(index)
                    val constellationType = status.getConstellationType(index)
                    val signalStrength = status.getCn0DbHz(index)
                    val elevation = status.getElevationDegrees(index)
                    val azimuth = status.getAzimuthDegrees(index)
                    val usedInFix = status.usedInFix(index)

                    with(tempSatellite) {
                        this.prn = prn
                        this.constellation = getConstellationName(constellationType)
                        snr = signalStrength
                        this.elevation = elevation
                        this.azimuth = azimuth
                        this.usedInFix = usedInFix
                    }
                    // 复制一份, 避免列表中所有元素共用同一个对象
                    satellites.add(tempSatellite.copy())
                }catch (e:Exception){

                }
            }
        }
    }

}
