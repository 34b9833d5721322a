/*
 * Smooths incoming location fixes using recent speeds and motion samples. updateLocation parses
 * and screens each fix. Each accepted fix goes to recordSpeed, which keeps a short speed history,
 * and then to fuseLocation, which either adopts the fix or merges it with a prediction made from
 * lastLocation. Between fixes, addSensorData fills sensorHistory with gx, gy and gz samples.
 * updateExpectedDistance turns that window and the speed history into an expected travel distance,
 * and adjustCovariance shrinks a fix's covariance the closer its jump comes to that distance. All
 * state lives in this object, and the sensor window is cleared after each fusion.
 */
package com.cytavel.map.location.correction

import android.Manifest
import android.util.Log
import com.blankj.utilcode.util.Utils
import com.cytavel.map.location.correction.inter.ArrayQueue
import com.cytavel.map.location.correction.model.Location
import com.cytavel.map.location.correction.model.Sensor
import com.cytavel.map.location.correction.model.Speed
import com.cytavel.map.location.correction.utils.LocationUtils
import com.yanzhenjie.permission.AndPermission
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.max

object HLMLCPositionUpdate {
    /**
     * A time of 0 marks these as empty, and every branch that checks for a first fix relies on
     * that.
     */
    private var pendingLocation: Location =
        Location(0.0, 0.0, 0, -1.0, arrayOf(arrayOf(0.0, 0.0), arrayOf(0.0, 0.0)))
    private var lastLocation: Location =
        Location(0.0, 0.0, 0, -1.0, arrayOf(arrayOf(0.0, 0.0), arrayOf(0.0, 0.0)))
    private var speedHistory: ArrayQueue<Speed> = ArrayQueue(5)
    private var sensorHistory: ArrayQueue<Sensor> = ArrayQueue(10)
    private var expectedDistance: Double = 0.0
    /**
     * A fix with horizontal accuracy above this value is held back once a fused location exists.
     */
    private var accuracyLimit: Double = 65.0

    @JvmStatic
    fun updateLocation(locationInfo: HashMap<String, String>) {
        try {
            // 获取定位信息
            val currentLocation = LocationUtils.parseLocation(locationInfo);
            val locationValid =
                LocationUtils.isValidLocation(currentLocation.lat, currentLocation.lon)
            // Fixes are dropped entirely without fine location permission.
            val ext = AndPermission.hasPermissions(Utils.getApp(), Manifest.permission.ACCESS_FINE_LOCATION)
            if (!locationValid || !ext) {
                return;
            }

            //当前数据误差小于1000，并且大于0才进行处理
            if (currentLocation.hAcc < 1000.0 && currentLocation.hAcc > 0.0) {
                //当前数据误差大于阈值，且开始定位才能收到这个数据，
                if (currentLocation.hAcc > accuracyLimit && lastLocation.time != 0L) {
                    pendingLocation = currentLocation
                    return
                }
                // Speed is recorded before fusing because updateExpectedDistance reads
                // speedHistory.
                recordSpeed(currentLocation);
                fuseLocation(currentLocation);
                return;
            }

            // A fix with accuracy outside the range (0, 1000) is only kept as pending when nothing
            // has been seen yet.
            if (pendingLocation.time == 0L && lastLocation.time == 0L) {
                pendingLocation = currentLocation
                return
            }
        } catch (e: Exception) {
            Log.e("HLMLCPositionUpdate", "updateLocation failed", e)
        }
    }

    fun recordSpeed(locationInfo: Location) {
        val (_, _, time, _, _, _, speed) = locationInfo
        // 记录速度值
        val tempSpeed = Speed(speed, time)
        speedHistory.add(tempSpeed)

        // 每隔 2min 清除历史数据
        trimSpeedHistory()
    }

    /**
     * Multiplies the span of the sensor window by the smoothed speed over that span, and takes the
     * sensor motion score instead when that is larger. With no samples, both terms are 0.
     */
    fun updateExpectedDistance() {
        val interval = if (!sensorHistory.isEmpty()) {
            val startTime = sensorHistory.items()[0].time
            val endTime = sensorHistory.items()[sensorHistory.size() - 1].time
            LocationUtils.getTimeInterval(startTime, endTime)
        } else {
            0.0
        }
        val averageSpeed = if (!sensorHistory.isEmpty()) {
            averageSpeedSince(sensorHistory.items()[0].time)
        } else {
            0.0
        }
        //期望距离=运动强度*时间
        expectedDistance = max(interval * averageSpeed, calcSensorMotion());
    }

    fun fuseLocation(locationInfo: Location) {
        // 获取预期的移动距离
        updateExpectedDistance()
        // A fix is adopted as it is when there is no previous fix or when its accuracy lies in the
        // range (0, accuracyLimit].
        lastLocation = if (lastLocation.time == 0L || (locationInfo.hAcc <= accuracyLimit && locationInfo.hAcc > 0.0)) {
            locationInfo
        } else {
            // 根据时间和速度预测当前位置和协方差
            lastLocation = predictLocation(locationInfo)
            //根据 当前定位点，期望距离，历史速度历史定位 三方数据计算方差
            locationInfo.cov = adjustCovariance(locationInfo)
            LocationUtils.mergeLocation(locationInfo, lastLocation)
        }

        // 清空传感器历史记录
        clearSensorHistory()
    }


    /**
     * Exponential smoothing in queue order, weighting the newer sample by 0.8 and skipping speeds
     * of -1. Speeds 10 then 20 give 8, then 0.8*20+0.2*8=17.6. Because it starts from 0, a single
     * sample of 10 yields only 8.
     */
    fun averageSpeedSince(startTime: Long): Double {
        var avgSpeed = 0.0
        for ((speed, time) in speedHistory.items()) {

            if (time >= startTime && speed != -1.0) {
                avgSpeed = 0.8 * speed + (1 - 0.8) * avgSpeed
            }
        }
        return avgSpeed
    }

    /**
     * 预估当前位置
     */
    fun predictLocation(locationInfo: Location): Location {
        //初始方差值
        var defaultCov = arrayOf(arrayOf(1.1, 0.0), arrayOf(0.0, 1.1))

        // The extra 0.5 keeps the interval positive even when the two times are equal.
        val timeInterval = LocationUtils.getTimeInterval(lastLocation.time, locationInfo.time) + 0.5;

        // 使用最后两个速度记录计算预测速度

        var predictSpeed = (lastLocation.speed + locationInfo.speed) / 2
        // A negative average speed or an unknown course (below 0) predicts no movement.
        predictSpeed = if (predictSpeed < 0.0 || lastLocation.course < 0.0) 0.0 else predictSpeed;

        // 通过时间调整协方差
        defaultCov =
            LocationUtils.scaleMatrix(defaultCov, (8.0 * (LocationUtils.intervalFactor(timeInterval) - 1.0)) / exp(4.0) + 1)

        // The offset distance is speed times interval divided by 1000. Element 1 of the result
        // becomes the latitude and element 0 the longitude.
        val tempRange = LocationUtils.offsetPosition(
            lastLocation.lat,
            lastLocation.lon,
            lastLocation.course,
            predictSpeed * timeInterval / 1000
        );


        // The covariance is propagated as F·P·Fᵀ, with F being the time-scaled matrix. This local
        // variable shadows the parameter.
        val locationInfo = Location(
            tempRange[1],
            tempRange[0],
            LocationUtils.addTime(lastLocation.time, timeInterval),
            lastLocation.hAcc,
            LocationUtils.multiplyMatrix(
                LocationUtils.multiplyMatrix(
                    defaultCov, lastLocation.cov
                ), LocationUtils.transpose(defaultCov)
            ),
            lastLocation.course,
            lastLocation.speed,
            lastLocation.locTime
        )

        return locationInfo
    }

    /**
     * 通过预期距离调整新位置定位的协方差
     */
    fun adjustCovariance(locationInfo: Location): Array<Array<Double>> {
        // 获取历史定位点到现在定位点的距离
        val distance = LocationUtils.distance(
            listOf(
                locationInfo.lon,
                locationInfo.lat
            ), listOf(
                lastLocation.lon,
                lastLocation.lat
            )
        )

        val timeInterval = LocationUtils.getTimeInterval(lastLocation.time, locationInfo.time) + 0.5;
        // The tiers scale covariance by 0.1, 0.5, 1.1 or 2.0 as the mismatch grows, but only when
        // the interval is under 20. A distance of 40 against an expected 32 differs by 8 and gets
        // 0.5. A longer interval leaves the covariance unchanged.
        if (abs(distance - expectedDistance) <= 5.0 && timeInterval < 20.0) {
            return LocationUtils.scaleMatrix(locationInfo.cov, 0.1)
        } else if (abs(distance - expectedDistance) <= 10.0 && timeInterval < 20.0) {
            return LocationUtils.scaleMatrix(locationInfo.cov, 0.5)
        } else if (abs(distance - expectedDistance) <= 30.0 && timeInterval < 20.0) {
            return LocationUtils.scaleMatrix(locationInfo.cov, 1.1)
        } else if (timeInterval < 20.0) {
            return LocationUtils.scaleMatrix(locationInfo.cov, 2.0)
        }

        return locationInfo.cov
    }

    /**
     * 返回感应器数据的运动强度
     */
    fun calcSensorMotion(): Double {
        // Sums the absolute per-axis changes between consecutive samples, divides each step by
        // 2.25, then divides the total by 1000. A step of 1, 1 and 0.25 gives 1, so the result is
        // 0.001. Fewer than two samples give 0.
        val size = sensorHistory.size();
        var sum = 0.0
        if (1 < size) {
            for (i in 1 until size) {
                val (gx1, gy1, gz1) = sensorHistory.items()[i - 1];
                val (gx2, gy2, gz2) = sensorHistory.items()[i];
                sum += 1.0 * (abs(gx1 - gx2) + abs(gy1 - gy2) + abs(gz1 - gz2)) / 2.25
            }
        }
        return sum / 1000.0;

    }

    fun addSensorData(sensor: Map<String, String>) {
        // All four keys must be present. Axes that fail to parse become 0.0, while time must parse
        // as a Long.
        if (sensor.containsKey("gx") && sensor.containsKey("gy") && sensor.containsKey("gz") && sensor.containsKey(
                "time"
            )
        ) {
            val filteredMap = sensor.filterKeys {
                listOf("gx", "gy", "gz", "time").contains(it)
            }
            val time = filteredMap["time"]?.toLong() ?: return
            // When the window is full, dequeue runs before the new sample is added, which keeps
            // the window at its capacity of 10.
            if (sensorHistory.isFull()) {
                //队列已满
                sensorHistory.dequeue().add(
                    Sensor(
                        filteredMap["gx"]?.toDoubleOrNull() ?: 0.0,
                        filteredMap["gy"]?.toDoubleOrNull() ?: 0.0,
                        filteredMap["gz"]?.toDoubleOrNull() ?: 0.0,
                        time
                    )
                )
                return
            }

            if (!sensorHistory.isFull()) {
                sensorHistory.add(
                    Sensor(
                        filteredMap["gx"]?.toDoubleOrNull() ?: 0.0,
                        filteredMap["gy"]?.toDoubleOrNull() ?: 0.0,
                        filteredMap["gz"]?.toDoubleOrNull() ?: 0.0,
                        time
                    )
                )
            }
        }
    }

    /**
     * Times are treated as milliseconds. If the history spans more than 120 s, for example 0 to
     * 130000, one oldest entry is removed per call, so a wider span shrinks only gradually.
     */
    fun trimSpeedHistory() {
        if (!speedHistory.isEmpty()) {
            val oldTime = speedHistory.items()[0].time
            val newTime = speedHistory.items()[speedHistory.size() - 1].time
            val interval = newTime - oldTime
            if (interval / 1000.0 > 120.0) {
                // 2min
                speedHistory.dequeue()
            }
        }
    }

    /**
     * Called after each fusion, so the next expected distance covers only the samples that arrive
     * after it.
     */
    fun clearSensorHistory() {
        sensorHistory.clear()
    }
}
