/*
 * Maps each mutable Satellite, field by field, into an immutable SatelliteForUbt in a new list;
 * satelliteCount is copied as stored, so it can exceed the list size.
 */
@file:JvmName("GnssInfoKt")

package com.cytavel.mapbundle.model

/**
 * 将内部模型转换为可序列化的UBT数据结构的扩展函数
 */
fun GnssInfo.getGnssInfoForUbt(): GnssInfoForUbt {
    return GnssInfoForUbt(
        satelliteCount = this.satelliteCount,
        satellites = this.satellites.map { sat ->
            SatelliteForUbt(
                prn = sat.prn,
                constellation = sat.constellation,
                snr = sat.snr,
                elevation = sat.elevation,
                azimuth = sat.azimuth,
                usedInFix = sat.usedInFix
            )
        }
    )
}
