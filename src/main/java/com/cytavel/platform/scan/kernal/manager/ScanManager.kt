package com.cytavel.platform.scan.kernal.manager

import android.content.Context
import com.cytavel.platform.scan.kernal.custom.ScanCustomViewProvider
import com.cytavel.platform.scan.kernal.whatcher.AbstractScanObserver
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 扫码管理：每次扫码（scanId）登记的业务观察者；扫码页关闭时移除。
 * isEnabled 打开时，重复消费的扫码结果会被记录并提示。
 */
object ScanManager {

    @JvmStatic
    var isEnabled: Boolean = false

    private val scans = ConcurrentHashMap<String, ScanTask>()

    @JvmStatic
    fun addScan(scanId: String, observer: AbstractScanObserver) {
        val observers = scans.getOrPut(scanId) { ScanTask() }.observers
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
    }

    /** 第一个认领该车辆类型的观察者，没有则为 null */
    @JvmStatic
    fun getScanObserver(bikeType: Int, context: Context?): AbstractScanObserver? {
        for (task in scans.values) {
            task.observers.firstOrNull { it.accept(bikeType, context) }?.let { return it }
        }
        return null
    }

    @JvmStatic
    fun findObserver(bikeType: Int, context: Context?): AbstractScanObserver? =
        getScanObserver(bikeType, context)

    /** 该次扫码登记的业务（观察者与扫码页右上角的自定义 View），没有则为 null */
    @JvmStatic
    fun getScanTask(scanId: String?): ScanTask? = scanId?.let { scans[it] }

    @JvmStatic
    fun removeScan(scanId: String?) {
        if (scanId != null) {
            scans.remove(scanId)
        }
    }

    @JvmStatic
    fun removeScanTask(scanId: String?) = removeScan(scanId)
}

/** 一次扫码（scanId）登记的业务观察者与自定义 View */
class ScanTask {
    val observers = CopyOnWriteArrayList<AbstractScanObserver>()
    var customViewProvider: ScanCustomViewProvider? = null
}
