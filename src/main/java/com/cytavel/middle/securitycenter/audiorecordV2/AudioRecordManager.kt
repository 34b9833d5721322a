/*
 * Coordinates an audio recording session. It starts and stops AudioRecordService with intents and
 * drives AudioRecorder. It writes one database row per order for each recorded segment, then fills
 * in duration and decibel data when a segment switches or stops, and after that triggers an upload
 * check. currentOrderList is shared state that background coroutines and main-thread listener
 * callbacks read when they run, not when they are scheduled. startRecord sets it before starting
 * the recorder so that the onRecordStart callback can find the orders.
 */
package com.cytavel.middle.securitycenter.audiorecordV2

import android.app.Application
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.middle.securitycenter.db.AudioRecordDBHelperV2
import com.cytavel.middle.securitycenter.db.AudioRecordEntityV2
import com.cytavel.middle.securitycenter.entity.OrderDetail
import com.cytavel.middle.securitycenter.entity.OrderListEntity
import com.cytavel.middle.securitycenter.entity.VolumeEntity
import com.cytavel.middle.securitycenter.util.fileSize
import com.cytavel.publicbundle.logger.Logger
import java.io.File
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 录音 Manager
 * 对外提供控制接口
 */
object AudioRecordManager {

    private const val TAG = "AudioRecordV2-Manager"

    /**
     * SupervisorJob keeps a failed launch from cancelling the other coroutines in this scope, and
     * the IO dispatcher carries the database and file work.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val appContext: Application = Utils.getApp()

    /**
     * Set by checkUpload and cleared in its finally block, so at most one
     * AudioUploader.checkUploadReal run is in flight from this object.
     */
    private val uploadCheckRunning = AtomicBoolean(false)

    /** 当前记录的订单列表 */
    private var currentOrderList: OrderListEntity? = null

    /** 录音监听器列表 */
    private var listeners = Collections.synchronizedList(mutableListOf<AudioListener>())

    // 是否录音中
    val isRecording get() = AudioRecorder.isRecording()

    /**
     * 开始录音
     */
    fun startRecord(orderLists: OrderListEntity) {
        // 判断当前是否已经在录音中
        if (isRecording) {
            // A second start while recording goes through updateOrderList, which writes rows for
            // the new orders and then replaces currentOrderList.
            Logger.warn(TAG, "startRecord: 当前已在录音中")
            // The service is not started again and the recorder keeps its current segment; only
            // the order set changes.
            updateOrderList(orderLists)
            return
        }

        // 更新当前记录的订单列表
        currentOrderList = orderLists

        // 启动录音服务
        val serviceIntent = Intent(appContext, AudioRecordService::class.java).apply {
            // startRecord sends action 1 and stopRecord sends action 2 to the same service.
            putExtra("record_action", 1)
        }
        try {
            // If startService throws, listeners get code -1, but execution still falls through to
            // startRecordAsync.
            appContext.startService(serviceIntent)
        } catch (e: Exception) {
            Logger.e(TAG, "startRecord: 启动录音服务失败", e)
            notifyListeners { listener ->
                listener.onRecordErrorV2(
                    currentOrderList?.recordOrders?.map { it.orderGuid } ?: emptyList(),
                    -1,
                    e.message ?: "启动录制失败"
                )
            }
        }

        // 开始录音
        AudioRecorder.startRecordAsync()
    }

    /**
     * 暂停录音
     */
    fun pauseRecord() {
        // Pausing only stops the recorder; unlike stopRecord, it sends no stop action to the
        // service.
        if (!isRecording) {
            Logger.verbose(TAG, "pauseRecord: 当前未在录音中")
            return
        }

        // The stop is asynchronous; the duration and volume for the last segment arrive later
        // through onRecordStop.
        AudioRecorder.stopRecordAsync()
    }

    /**
     * 停止录音
     */
    fun stopRecord() {
        if (!isRecording) {
            Logger.warn(TAG, "stopRecord: 当前未在录音中")
            return
        }

        // 停止录音
        AudioRecorder.stopRecordAsync()

        // 停止录音服务
        val serviceIntent = Intent(appContext, AudioRecordService::class.java).apply {
            // Sent after the asynchronous recorder stop was requested, so the service action does
            // not wait for onRecordStop.
            putExtra("record_action", 2)
        }
        try {
            appContext.startService(serviceIntent)
        } catch (e: Exception) {
            Logger.e(TAG, "stopRecord: 停止录音服务失败", e)
            notifyListeners { listener ->
                listener.onRecordErrorV2(
                    this.currentOrderList?.recordOrders?.map { it.orderGuid } ?: emptyList(),
                    -2,
                    e.message ?: "停止录制失败"
                )
            }
        }
    }

    /**
     * 更新录音订单信息
     */
    fun updateOrderList(orderLists: OrderListEntity) {
        // When not recording, the new list is discarded and currentOrderList keeps its previous
        // value.
        if (!isRecording) {
            Logger.verbose(TAG, "updateOrderList: 当前未在录音中")
            return
        }

        // 之前录制的orderGuid
        val previousOrderIds: Set<String> = currentOrderList?.recordOrders?.map { order ->
            order.orderGuid
        }?.toSet() ?: emptySet()

        // 找出新增的orderGuid
        val newOrders = orderLists.recordOrders.filterNot { order ->
            previousOrderIds.contains(order.orderGuid)
        }

        // 将新增的订单写入录制表里
        if (newOrders.isNotEmpty()) {
            // Example: previous orders {A, B} and new list {B, C} give newOrders [C]. C gets a row
            // on the current segment, and A is left out of rows for later segments.
            appendRecord(orderLists = newOrders)
        }

        // 更新当前记录
        currentOrderList = orderLists
    }

    /**
     * 添加录制监听器
     */
    fun addListener(listener: AudioListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * 移除录制监听器
     */
    fun removeListener(listener: AudioListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    /**
     * 添加录音记录到数据库
     */
    private fun addRecord(splitStartTime: Long, filePath: String, index: Int) {
        // Runs later on IO, so the orders used are whatever currentOrderList holds when the
        // coroutine runs.
        scope.launch {
            val userGuid = DBAccessor.getInstance().userAccessor?.userGuid
            val orderList = currentOrderList
            // With no orders or no user GUID, nothing is written for this segment.
            val hasOrders = orderList?.recordOrders.isNullOrEmpty().not()
            if (!hasOrders || TextUtils.isEmpty(userGuid)) {
                return@launch
            }

            // Writes one row per order, and all rows share this segment's path, index and start
            // time.
            for (orderDetail in currentOrderList!!.recordOrders) {
                val orderGuid = orderDetail.orderGuid
                val roleType = orderDetail.roleType
                val orderStatus = orderDetail.orderStatus
                val record = AudioRecordEntityV2(
                    orderId = orderGuid,
                    userId = userGuid!!,
                    roleType = roleType,
                    orderStatus = orderStatus,
                    index = index,
                    path = filePath,
                    startTime = splitStartTime
                )
                AudioRecordDBHelperV2.insert(record)
            }
        }
    }

    /**
     * 追加录音记录到数据库
     */
    fun appendRecord(orderLists: List<OrderDetail>) {
        // Attaches the given orders to the segment in progress, using the recorder's current
        // index, real start time and file path. The recorder must have a current segment, or the
        // non-null assertions throw inside the coroutine.
        scope.launch {
            val userGuid = DBAccessor.getInstance().userAccessor?.userGuid
            if (orderLists.isEmpty() || TextUtils.isEmpty(userGuid)) {
                return@launch
            }

            for(orderDetail in orderLists) {
                val orderGuid = orderDetail.orderGuid
                val userGuid = DBAccessor.getInstance().userAccessor?.userGuid
                val roleType = orderDetail.roleType
                val orderStatus = orderDetail.orderStatus
                val index = AudioRecorder.getCurrentIndex()!!
                val startTime = AudioRecorder.getRealStartTime()!!
                val filePath = AudioRecorder.getCurrentFilePath()!!
                val record = AudioRecordEntityV2(
                    orderId = orderGuid,
                    userId = userGuid!!,
                    roleType = roleType,
                    orderStatus = orderStatus,
                    index = index,
                    path = filePath,
                    startTime = startTime
                )
                AudioRecordDBHelperV2.insert(record)
            }
        }
    }

    /**
     * 根据录音状态判断是否需要检测上传
     */
    fun checkUpload() {

        // A call made while a check is running logs and returns; it is not queued for a later run.
        if (!uploadCheckRunning.compareAndSet(false, true)) {
            Logger.info(TAG, "当前已经在处理上传检查队列")
            return
        }

        scope.launch {
            try {
                AudioUploader.checkUploadReal()
            } finally {
                // Runs in finally, so an exception from checkUploadReal cannot leave the flag
                // stuck at true.
                uploadCheckRunning.set(false)
            }
        }

    }

    /**
     * 删除空文件
     */
    private fun deleteEmptyFile(filePath: String) {
        try {
            val file = File(filePath)
            // Only zero-length files are removed, and the rows for that path stay in the table.
            if (file.exists() && file.length() == 0L) {
                file.delete()
                Logger.info(TAG, "deleteEmptyFile: Deleted empty file=$filePath")
            }
        } catch (e: Exception) {
            Logger.e(TAG, "deleteEmptyFile error: ${e.message}", e)
        }
    }

    // ==================== 录制回调 ====================

    /**
     * AudioRecorder 回调：录制启动
     */
    fun onRecordStart(startTime: Long, filePath: String, index: Int) {
        // 往表里插入录制数据
        addRecord(startTime, filePath, index)

        // The post to the main thread can run before addRecord's coroutine inserts the rows, so
        // listeners may be told about the start before the rows exist.
        notifyListeners { listener ->
            currentOrderList?.let { orderList ->
                listener.onRecordStartV2(orderList.recordOrders.map { it.orderGuid })
            }
        }
    }

    /**
     * AudioRecorder 回调：录制停止
     * @param duration 录制时长
     */
    fun onRecordStop(filePath: String, duration: Int, volumeEntity: VolumeEntity?) {
        Logger.info(TAG, "onRecordStop: filePath=$filePath, duration=$duration")
        // 写入录制时长和分贝信息，随后检测上传
        scope.launch {
            try {
                // Every row for this segment, one per order, gets the same duration and volume
                // values. A null volumeEntity clears the three decibel fields.
                val records = AudioRecordDBHelperV2.getByFilePath(filePath)
                records?.forEach { record ->
                    record.duration = duration
                    record.decibelMin = volumeEntity?.decibelMin
                    record.decibelMax = volumeEntity?.decibelMax
                    record.decibelAvg = volumeEntity?.decibelAvg
                    AudioRecordDBHelperV2.update(record)
                }

                // 校验文件是否存在并且文件大小为0,如果是删除该文件
                deleteEmptyFile(filePath)

                // checkUpload starts its own coroutine; if a check is already running, this
                // trigger is dropped.
                delay(200)
                checkUpload()
            } catch (e: Exception) {
                // Failures here reach listeners as code -4001, while onRecordStopV2 below is
                // posted regardless and without waiting for this coroutine.
                Logger.e(TAG, "onRecordStop error: ${e.message}", e)
                notifyListeners { listener ->
                    currentOrderList?.let { orderList ->
                        listener.onRecordErrorV2(
                            orderList.recordOrders.map { it.orderGuid },
                            -4001,
                            "分片录制停止时出错"
                        )
                    }
                }
            }
        }

        // 通知监听器录制已停止
        notifyListeners { listener ->
            currentOrderList?.let { orderList ->
                listener.onRecordStopV2(orderList.recordOrders.map { it.orderGuid })
            }
        }
    }

    /**
     * AudioRecorder 回调：录制文件切换
     * @param oldFile 旧文件路径
     * @param oldDuration 旧文件时长
     * @param newFile 新文件路径
     * @param newIndex 新文件索引
     * @param newSplitTime 新文件开始时间
     */
    fun onRecordFileSwitch(
        oldFile: String,
        oldDuration: Int,
        newFile: String,
        newIndex: Int,
        newSplitTime: Long,
        volumeEntity: VolumeEntity?
    ) {
        scope.launch {
            try {
                // 写入旧分片的录制时长和分贝信息
                val records = AudioRecordDBHelperV2.getByFilePath(oldFile)
                // Closes out the old segment's rows before the new segment's rows are added in
                // finally.
                records?.forEach { record ->
                    record.duration = oldDuration
                    record.decibelMin = volumeEntity?.decibelMin
                    record.decibelMax = volumeEntity?.decibelMax
                    record.decibelAvg = volumeEntity?.decibelAvg
                    AudioRecordDBHelperV2.update(record)
                }

                // checkUpload runs before the new segment's rows are queued. addRecord runs in
                // finally, so the new segment gets rows even if the update above throws.
                delay(100)
                checkUpload()
            } catch (e: Exception) {
                // Errors while closing the old segment reach listeners as code -4000.
                Logger.e(TAG, "onRecordFileSwitch error: ${e.message}", e)
                notifyListeners { listener ->
                    currentOrderList?.let { orderList ->
                        listener.onRecordErrorV2(
                            orderList.recordOrders.map { it.orderGuid },
                            -4000,
                            "分片录制切换文件时出错"
                        )
                    }
                }
            } finally {
                // 新的录音分片写入数据库
                addRecord(newSplitTime, newFile, newIndex)
            }
        }
    }

    /**
     * AudioRecorder 回调：录制错误
     */
    fun onRecordError(filePath: String?, code: Int, msg: String) {

        Logger.d(TAG, "onRecordError: filePath=$filePath, code=$code, msg=$msg")

        // 删除本地临时文件,文件大小小于500时删除
        scope.launch {
            try {
                if (filePath != null) {
                    val file = File(filePath)
                    // Files whose size is under 500 are removed together with their rows; example:
                    // 300 is deleted, while 800 is kept with its rows. Nothing is removed when
                    // filePath is null.
                    if (file.exists() && fileSize(filePath) < 500L) {
                        file.delete()
                        AudioRecordDBHelperV2.deleteByFilePath(filePath)
                    }
                }
            } catch (e: Exception) {
                Logger.e(TAG, "onRecordError handling error: ${e.message}", e)
            } finally {
                // Runs in finally, so listeners receive the recorder's own code and message
                // whether or not cleanup succeeded.
                notifyListeners { listener ->
                    currentOrderList?.let { orderList ->
                        listener.onRecordErrorV2(
                            orderList.recordOrders.map { it.orderGuid },
                            code,
                            msg
                        )
                    }
                }

            }
        }

    }

    /**
     * 上报失败
     */
    fun onReportFail(orderIds: List<String>, errorCode: Int, errorMsg: String) {
        // Uses the order IDs passed in rather than currentOrderList.
        notifyListeners { listener ->
            listener.onReportFailV2(orderIds, errorCode, errorMsg)
        }

    }

    /**
     * 录音上传文件至OSS失败
     */
    fun onUploadToOssFail(errorCode: Int, errorMsg: String) {
        // The IDs reported are the orders currently recorded, taken from currentOrderList when the
        // post runs; with no list set, listeners are not called.
        notifyListeners { listener ->
            currentOrderList?.let { orderList ->
                listener.onUploadFailV2(
                    orderList.recordOrders.map { it.orderGuid },
                    errorCode,
                    errorMsg
                )
            }
        }
    }


    /**
     * 录音上传完成
     */
    fun onUploadComplete(orderIds: List<String>, title: String?, content: String?) {
        // Passes the caller's IDs, title and content through unchanged.
        notifyListeners { listener ->
            listener.onUploadCompleteV2(orderIds, title, content)
        }
    }


    // 通知监听器
    private fun notifyListeners(block: (AudioListener) -> Unit) {
        // 确保在主线程调用
        Handler(Looper.getMainLooper()).post {
            // Each call posts to the main looper, and the list is copied under its own lock.
            // Listeners may then add or remove themselves during callbacks without disturbing this
            // iteration.
            val snapshot = synchronized(listeners) { listeners.toList() }
            snapshot.forEach {
                // An exception in one listener is logged and does not stop the remaining
                // listeners.
                try {
                    block.invoke(it)
                } catch (e: Exception) {
                    Logger.e(TAG, "Listener callback error: ${e.message}", e)
                }
            }
        }
    }

    /**
     * 返回当前录制开始时间
     */
    fun getCurrentStartElapsedTime(): Long? {
        // Read straight from AudioRecorder and may be null.
        return AudioRecorder.startElapsedTime
    }

    /**
     * 获取当前记录的订单ID列表
     */
    fun getRecordOrderIds(): List<String>? {
        // Null until startRecord has set an order list.
        return currentOrderList?.recordOrders?.map { it.orderGuid }
    }

    // DB 失败通知
    fun onDBError(errorCode: Int, errorMsg: String) {
        // Unlike the other error paths, listeners are called even with no order list, and they
        // receive an empty ID list.
        notifyListeners {
            it.onRecordErrorV2(
                currentOrderList?.recordOrders?.map { order -> order.orderGuid } ?: emptyList(),
                errorCode,
                errorMsg
            )
        }
    }

}
