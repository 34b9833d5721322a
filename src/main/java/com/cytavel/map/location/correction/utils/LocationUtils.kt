package com.cytavel.map.location.correction.utils

import com.cytavel.map.location.correction.model.Location
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 定位纠偏的计算：解析定位、球面距离与推算、2x2 矩阵运算与卡尔曼融合
 */
object LocationUtils {
    private const val EARTH_RADIUS_KM = 6371.0088

    /**
     * 解析 HLAmapLocationManagerImpl.saveLastCity 写入的字段（lon、lat、hAcc、bearing、speed、time）
     */
    fun parseLocation(info: Map<String, String>): Location {
        val lat = info["lat"]?.toDoubleOrNull() ?: 0.0
        val lon = info["lon"]?.toDoubleOrNull() ?: 0.0
        val hAcc = info["hAcc"]?.toDoubleOrNull() ?: -1.0
        val timeText = info["time"] ?: ""
        val time = try {
            SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.getDefault()).parse(timeText)?.time ?: 0L
        } catch (e: Exception) {
            0L
        }
        val variance = if (hAcc > 0) hAcc * hAcc else 1.0
        return Location(
            lat, lon, time, hAcc,
            arrayOf(arrayOf(variance, 0.0), arrayOf(0.0, variance)),
            info["bearing"]?.toDoubleOrNull() ?: -1.0,
            info["speed"]?.toDoubleOrNull() ?: -1.0,
            timeText
        )
    }

    fun isValidLocation(lat: Double, lon: Double): Boolean =
        lat in -90.0..90.0 && lon in -180.0..180.0 && !(lat == 0.0 && lon == 0.0)

    /** 两个毫秒时间之间的秒数 */
    fun getTimeInterval(start: Long, end: Long): Double = (end - start) / 1000.0

    fun addTime(time: Long, seconds: Double): Long = time + (seconds * 1000).toLong()

    /** 随时间增长的不确定度系数，4 秒后不再增长 */
    fun intervalFactor(seconds: Double): Double = exp(min(maxOf(seconds, 0.0), 4.0))

    /** 两点（经度、纬度）间的球面距离，米 */
    fun distance(a: List<Double>, b: List<Double>): Double {
        val lat1 = Math.toRadians(a[1])
        val lat2 = Math.toRadians(b[1])
        val dLat = lat2 - lat1
        val dLon = Math.toRadians(b[0] - a[0])
        val h = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLon / 2) * sin(dLon / 2)
        return 2 * EARTH_RADIUS_KM * 1000 * asin(min(1.0, sqrt(h)))
    }

    /**
     * 从一点沿方向（度）前进 distanceKm 公里后的点，返回 [经度, 纬度]
     */
    fun offsetPosition(lat: Double, lon: Double, course: Double, distanceKm: Double): Array<Double> {
        val d = distanceKm / EARTH_RADIUS_KM
        val brng = Math.toRadians(course)
        val lat1 = Math.toRadians(lat)
        val lon1 = Math.toRadians(lon)
        val lat2 = asin(sin(lat1) * cos(d) + cos(lat1) * sin(d) * cos(brng))
        val lon2 = lon1 + atan2(sin(brng) * sin(d) * cos(lat1), cos(d) - sin(lat1) * sin(lat2))
        return arrayOf(Math.toDegrees(lon2), Math.toDegrees(lat2))
    }

    fun scaleMatrix(m: Array<Array<Double>>, k: Double): Array<Array<Double>> =
        Array(2) { i -> Array(2) { j -> m[i][j] * k } }

    fun multiplyMatrix(a: Array<Array<Double>>, b: Array<Array<Double>>): Array<Array<Double>> =
        Array(2) { i -> Array(2) { j -> a[i][0] * b[0][j] + a[i][1] * b[1][j] } }

    fun transpose(m: Array<Array<Double>>): Array<Array<Double>> =
        Array(2) { i -> Array(2) { j -> m[j][i] } }

    private fun add(a: Array<Array<Double>>, b: Array<Array<Double>>) =
        Array(2) { i -> Array(2) { j -> a[i][j] + b[i][j] } }

    private fun inverse(m: Array<Array<Double>>): Array<Array<Double>> {
        val det = m[0][0] * m[1][1] - m[0][1] * m[1][0]
        if (det == 0.0) return arrayOf(arrayOf(0.0, 0.0), arrayOf(0.0, 0.0))
        return arrayOf(arrayOf(m[1][1] / det, -m[0][1] / det), arrayOf(-m[1][0] / det, m[0][0] / det))
    }

    /**
     * 卡尔曼更新：以预测点为先验、定位点为观测，按两者协方差加权得到融合点与新的协方差
     */
    fun mergeLocation(measured: Location, predicted: Location): Location {
        val gain = multiplyMatrix(predicted.cov, inverse(add(predicted.cov, measured.cov)))
        val dLon = measured.lon - predicted.lon
        val dLat = measured.lat - predicted.lat
        val lon = predicted.lon + gain[0][0] * dLon + gain[0][1] * dLat
        val lat = predicted.lat + gain[1][0] * dLon + gain[1][1] * dLat
        val identityMinusGain = arrayOf(arrayOf(1 - gain[0][0], -gain[0][1]), arrayOf(-gain[1][0], 1 - gain[1][1]))
        return Location(
            lat, lon, measured.time, measured.hAcc,
            multiplyMatrix(identityMinusGain, predicted.cov),
            measured.course, measured.speed, measured.locTime
        )
    }
}
