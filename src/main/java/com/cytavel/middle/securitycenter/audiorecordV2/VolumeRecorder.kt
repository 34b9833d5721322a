/*
 * Samples a MediaRecorder's peak amplitude once per second on a background coroutine, converts it
 * to decibels, and keeps a running count, sum, minimum and maximum for the current recording.
 * startVolumeRecorder checks its input and calls startVolumeSampling, which first finishes any
 * earlier task through stopCurrentTask, then stores a new task in currentTask and launches the
 * loop. stopCurrentTask cancels the loop, takes the task out under the lock and hands it to
 * finishCurrentTask, which publishes the minimum, maximum and average as latestEntity. getVolume
 * only reads that published value, so it reflects the last stopped task, not the running one.
 */
package com.cytavel.middle.securitycenter.audiorecordV2

import android.media.MediaRecorder
import com.cytavel.middle.securitycenter.entity.VolumeEntity
import com.cytavel.publicbundle.logger.Logger
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.abs
import kotlin.math.log10
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 音量记录器
 * 用于记录音量的最小值、最大值和平均值
 */
object VolumeRecorder {

    private const val TAG = "AudioRecordV2-VolumeRecorder"

    /**
     * 音量采样任务，用于保存某次采样的统计数据
     */
    private data class VolumeTask(
        val index: Int,                     // 音量采样的index
        val filePath: String,               // 音量采样对应的文件路径
        var minVolume: Double = Double.MAX_VALUE,
        var maxVolume: Double = Double.MIN_VALUE,
        var volumeSum: Double = 0.0,
        var count: Int = 0
    )

    // 音量采样协程作用域
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    // 当前音量采样任务的引用
    @Volatile
    private var volumeJob: Job? = null

    // 最近一次音量统计结果
    @Volatile
    private var latestEntity: VolumeEntity? = null

    // 当前采样任务状态，使用AtomicReference保证线程安全
    private val currentTask = AtomicReference<VolumeTask?>(null)

    // 私有的锁对象，用于同步操作
    private val lock = Any()

    /**
     * 获取音量
     */
    fun getVolume() : VolumeEntity? {
        // Returns null before any task has finished, or when the last finished task had no valid
        // samples.
        return latestEntity
    }
    /**
     * 开始音量采样过程
     */
    private fun startVolumeSampling(mediaRecorder: MediaRecorder, index: Int, filePath: String) {
        // 确保之前的采样任务已经停止
        stopCurrentTask()

        // 创建新的采样任务
        val task = VolumeTask(index = index, filePath = filePath)
        // The task is set before the coroutine starts, so the first reading already has a target.
        currentTask.set(task)

        Logger.info(TAG, "开始音量采集: index=$index")

        // 启动采样协程
        volumeJob = scope.launch {
            try {
                while (isActive) {
                    val measuredDb = measureDb(mediaRecorder)

                    // 验证音量值是否合理，避免异常值
                    if (measuredDb > 0 && measuredDb <= 120) {
                        // 使用同步锁保护统计过程
                        synchronized(lock) {
                            // Re-reads currentTask instead of capturing the local task, so a
                            // reading that lands after stopCurrentTask has swapped it to null is
                            // dropped.
                            currentTask.get()?.let { currentTask ->
                                currentTask.count++
                                currentTask.volumeSum += measuredDb
                                // For example, readings 40, 55 and 50 leave count 3, sum 145, min
                                // 40 and max 55.
                                if (measuredDb < currentTask.minVolume) {
                                    currentTask.minVolume = measuredDb
                                }
                                if (measuredDb > currentTask.maxVolume) {
                                    currentTask.maxVolume = measuredDb
                                }
                            }
                        }
                    } else if (measuredDb > 120) {
                        // The -1.0 that measureDb returns for silence or failure falls through
                        // here without a log; only readings above 120 are reported.
                        Logger.warn(TAG, "检测到异常音量值: ${measuredDb}dB, 已忽略")
                    }

                    // 每秒采样一次
                    delay(1000)
                }
            } catch (e: CancellationException) {
                // 这是正常的协程取消流程，只记录日志不视为异常
                Logger.debug(TAG, "采样协程被正常取消")
                // Rethrowing lets the job end as cancelled instead of being swallowed by the
                // generic catch below.
                throw e // 重新抛出以保持协程取消机制正常工作
            } catch (e: Exception) {
                // Any other failure ends the loop, but the task stays in currentTask until
                // stopCurrentTask finishes it.
                Logger.e(TAG, "采样过程异常: ${e.message}", e)
            }
        }
    }

    /**
     * 完成当前采样任务并报告结果
     */
    private fun finishCurrentTask(task: VolumeTask) {
        // Cleared first so that a task with no samples makes getVolume return null rather than an
        // older result.
        latestEntity = null
        task.let { t ->
            // 没有采样数据时不生成结果
            if (t.count == 0) {
                return
            }

            // 计算最终结果
            val finalMin = t.minVolume
            val finalMax = t.maxVolume
            // With the example above, 145 / 3 gives an average of about 48.33 dB; count is never
            // zero here because of the check above.
            val finalAvg = t.volumeSum / t.count
            Logger.info(TAG, """
            音量统计完成:
            - index: ${t.index}
            - filePath: ${t.filePath}
            - 采样数: ${t.count}
            - 最小值: ${"%.2f".format(finalMin)} dB
            - 最大值: ${"%.2f".format(finalMax)} dB
            - 平均值: ${"%.2f".format(finalAvg)} dB
        """.trimIndent())
            latestEntity = VolumeEntity(
                finalMin,
                finalMax,
                finalAvg,
                t.filePath
            )
        }
    }

    /**
     * 释放资源
     */
    fun releaseResources() {
        // Failures are caught so release never throws; the scope itself is not cancelled, so
        // sampling can be started again later.
        try {
            Logger.info(TAG, "开始释放VolumeRecorder资源")

            // 停止当前任务
            stopCurrentTask()

            Logger.info(TAG, "VolumeRecorder资源已释放")
        } catch (e: Exception) {
            Logger.e(TAG, "释放资源失败: ${e.message}", e)
        }
    }

    /**
     * 启动音量采样
     * 开始新的音录制时，调用这个方法，可以采集当前录制的音量数据。
     * 如果提前终止录制，需要调用 stopCurrentTask 方法
     *
     * @param mediaRecorder 需要采样的MediaRecorder实例
     * @param index 采样对应的index
     * @param filePath 采样对应的文件路径
     */
    fun startVolumeRecorder(mediaRecorder: MediaRecorder?, index: Int, filePath: String) {
        // A null recorder or blank path returns early and leaves any running task untouched.
        mediaRecorder ?: run {
            Logger.d(TAG, "startVolumeRecorder失败: mediaRecorder为null")
            return
        }

        if (filePath.isBlank()) {
            Logger.d(TAG, "startVolumeRecorder失败: filePath为空")
            return
        }

        try {
            // 开始新的采样任务
            startVolumeSampling(mediaRecorder, index, filePath)
        } catch (e: Exception) {
            Logger.e(TAG, "startVolumeRecorder异常: ${e.message}", e)
        }
    }

    /**
     * 停止当前采样任务
     */
    fun stopCurrentTask() {
        try {
            // 取消协程
            volumeJob?.cancel()
            volumeJob = null

            // 在同步块内安全地获取并清除当前任务
            val task = synchronized(lock) {
                // Taking the task under the same lock as the loop means an update in progress
                // completes before the task is finished, and getAndSet hands it to only one
                // caller.
                currentTask.getAndSet(null)
            }

            // 如果存在任务，则完成它
            if (task != null) {
                finishCurrentTask(task)
            } else {
                Logger.debug(TAG, "当前无正在进行的采集任务")
            }
        } catch (e: Exception) {
            Logger.e(TAG, "stopCurrentTask异常: ${e.message}", e)
        }
    }

    /**
     * 测量音量分贝值
     */
    private fun measureDb(mediaRecorder: MediaRecorder): Double {
        return try {
            // maxAmplitude gives the peak since its previous call, so each reading covers roughly
            // the last second.
            val maxAmplitude = abs(mediaRecorder.maxAmplitude)

            // 振幅过小时视为无效值
            if (maxAmplitude > 1) {
                // An amplitude of 1000 gives 20 × 3 = 60 dB, and 32767 gives about 90.3 dB;
                // amplitudes of 0 or 1 return -1.0 instead.
                20 * log10(maxAmplitude.toDouble())
            } else {
                -1.0
            }
        } catch (e: Exception) {
            Logger.e(TAG, "获取音量失败: ${e.message}", e)
            -1.0
        }
    }
}
