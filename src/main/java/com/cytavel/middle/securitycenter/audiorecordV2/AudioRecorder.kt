package com.cytavel.middle.securitycenter.audiorecordV2

import android.media.MediaRecorder
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.blankj.utilcode.util.Utils
import com.cytavel.middle.securitycenter.config.AudioRecordV2Config
import com.cytavel.middle.securitycenter.entity.VolumeEntity
import com.cytavel.middle.securitycenter.util.childDir
import com.cytavel.middle.securitycenter.util.childFile
import com.cytavel.publicbundle.logger.Logger
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Start, stop and segment rollover all run on one single-thread executor, so they never overlap
 * and run in the order they were submitted.
 */
object AudioRecorder : MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

    private val ioThreadExecutor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    /**
     * After this, mediaRecorder, recordTask and the recording flag are all cleared, so the getters
     * return null and isRecording() returns false. reset() runs before release().
     */
    private fun releaseResources() {
        mediaRecorder?.apply {
            reset()
        }
        mediaRecorder?.apply {
            release()
            mediaRecorder = null
        }
        recordTask = null
        recordingFlag.set(false)
        Logger.debug(TAG, "资源已释放")
    }

    private data class RecordTask(
        var startTime: Long,
        var filePath: String = "",
        var realStartTime:Long = 0L,
        var index: Int = 1,
    )

    fun startRecordAsync() {
        ioThreadExecutor.execute { startRecord() }
    }

    fun stopRecordAsync() {
        ioThreadExecutor.execute { stopRecord() }
    }

    fun continueRecordAsync() {
        ioThreadExecutor.execute { continueRecord() }
    }

    private fun doErrorAction(code: Int, msg: String) {
        // filePath is captured before releaseResources() clears recordTask, so the error callback
        // still receives the failing segment's path.
        val errorBlock = {
            val filePath = recordTask?.filePath
            recordingFlag.set(false)
            releaseResources()
            mainHandler.post {
                AudioRecordManager.onRecordError(filePath, code, msg)
            }
            Logger.error(TAG, "录音错误: code=$code, msg=$msg")
        }
        // On the main thread the cleanup is queued to the recorder executor. On any other thread
        // it runs inline.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            ioThreadExecutor.execute(errorBlock)
        } else {
            errorBlock.invoke()
        }
    }

    override fun onError(mr: MediaRecorder?, what: Int, extra: Int) {
        doErrorAction(-3005, "MediaRecorder错误: what=$what, extra=$extra")
    }

    override fun onInfo(mr: MediaRecorder?, what: Int, extra: Int) {
        Logger.debug(TAG, "MediaRecorder信息: what=$what, extra=$extra")
        // Reaching the configured max duration or file size starts a new segment instead of ending
        // the recording.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
            || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            continueRecordAsync()
        }
    }

    /**
     * Returns milliseconds as an Int, or 0 when the start is null or 0. Example: a start of 10000
     * at elapsed time 70000 gives 60000.
     */
    private fun elapsedSince(startTime: Long?): Int =
        if (startTime == null || startTime == 0L) 0 else
            (SystemClock.elapsedRealtime() - startTime).toInt()

    var startElapsedTime: Long? = null
        private set

    private fun createOutputFile(): File? {
        try {
            val cacheDir = Utils.getApp().externalCacheDir
            var recorderPath: File? = null
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                if (cacheDir != null) {
                    if (!cacheDir.exists()) {
                        cacheDir.mkdir()
                    }
                    recorderPath = childDir(cacheDir, "HLPH_AudioRecordV2")
                }
            }
            // 外部缓存目录不可用时退回到内部缓存目录
            if (recorderPath == null || !recorderPath.exists()) {
                recorderPath = childDir(Utils.getApp().cacheDir, "HLPH_AudioRecordV2")
            }
            return if (recorderPath == null || recorderPath.exists()) {
                // The name is "<realStartTime>_<index>.m4a", so the second segment ends in
                // "_2.m4a". recordTask must be set before this is called.
                childFile(recorderPath!!, "${recordTask!!.realStartTime}_${recordTask!!.index}.m4a")
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun getAudioSessionId(): Int? {
        // activeRecordingConfiguration exists only from API 29, so earlier versions always get
        // null.
        if (Build.VERSION.SDK_INT < 29) {
            return null
        }
        try {
            return mediaRecorder?.activeRecordingConfiguration?.clientAudioSessionId
        } catch (e: Exception) {
            Logger.error(TAG, "获取当前录音会话ID失败: ${e.message}")
            e.printStackTrace()
            return null
        }
    }

    fun getCurrentFilePath(): String? {
        return recordTask?.filePath
    }

    fun getCurrentIndex(): Int? {
        return recordTask?.index
    }

    fun getRealStartTime(): Long? {
        return recordTask?.realStartTime
    }

    fun isRecording(): Boolean {
        return recordingFlag.get()
    }

    private fun prepareRecorder(): String? {
        try {
            val recorder = MediaRecorder()
            // The recorder is stored before it is configured, so a failure during setup is still
            // released through doErrorAction.
            mediaRecorder = recorder
            recorder.apply {
                setOnErrorListener(this@AudioRecorder)
                setOnInfoListener(this@AudioRecorder)
                // Setter order matters to MediaRecorder: source before format, and format before
                // encoder. This records mono AAC at 8 kHz in an MPEG-4 container.
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setAudioChannels(1)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioSamplingRate(8000)
                setMaxDuration(AudioRecordV2Config.getMaxDuration())
            }
            val filePath = createOutputFile()?.absolutePath
            recorder.setOutputFile(filePath)
            recorder.prepare()
            return filePath

        } catch (e: Exception) {
            e.printStackTrace()
            doErrorAction(-3003, "准备MediaRecorder失败: ${e.message}")
            return null
        }
    }

    private val TAG = "AudioRecordV2-Recorder"

    private val mainHandler = Handler(Looper.getMainLooper())

    private val recordingFlag = AtomicBoolean(false)

    private var mediaRecorder: MediaRecorder? = null

    private var recordTask: RecordTask? = null

    private fun startRecord() {
        if (recordingFlag.get()) {
            Logger.warn(TAG, "startRecord: 已在录音中，忽略重复调用")
            return
        }
        try {
            Logger.debug(TAG, "startRecord: 开始录音")
            // startTime uses the monotonic clock for durations, while realStartTime uses wall time
            // for file names and callbacks.
            recordTask = RecordTask(
                startTime = SystemClock.elapsedRealtime(), // 精确启动时间计时
                realStartTime = System.currentTimeMillis(), // 系统时间戳
            )

            val filePath = prepareRecorder()
            // A null or empty path from prepareRecorder is reported as -3000.
            if (filePath.isNullOrEmpty()) {
                doErrorAction(-3000, "准备录音失败：无法创建文件")
                return
            }

            if (mediaRecorder == null || recordTask == null) {
                doErrorAction(-3001, "准备录音失败：recorder或task为空")
                return
            }

            startElapsedTime = SystemClock.elapsedRealtime()
            mediaRecorder?.start()
            // The flag is set only after start() returns, so a throwing start leaves it false.
            recordingFlag.set(true)
            recordTask?.filePath = filePath
            Logger.info(TAG, "录音启动成功: $filePath")
            VolumeRecorder.startVolumeRecorder(mediaRecorder, recordTask!!.index, filePath)
            recordTask?.also {
                mainHandler.post {
                    AudioRecordManager.onRecordStart(it.realStartTime, filePath, it.index)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            recordingFlag.set(false)
            doErrorAction(-3002, "启动录音失败: ${e.message}")
        }
    }


    private fun stopRecord() {
        // Path and duration are read before the finally block clears recordTask. Without a task
        // they fall back to "" and 0.
        val filePath = recordTask?.filePath ?: ""
        val duration: Int = elapsedSince(recordTask?.startTime)
        try {
            Logger.debug(TAG, "stopRecord: 停止录音")
            val recorder = mediaRecorder
            if (recordingFlag.get() && recorder != null) {
                recorder.stop()
                Logger.info(TAG, "录音已停止")
            } else {
                Logger.warn(TAG, "stopRecord: 当前未在录音，忽略")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error(TAG, "停止录音异常: ${e.message}")
        } finally {
            // The finally block releases resources and posts the stop callback even when stop()
            // throws or nothing was recording.
            releaseResources()
            VolumeRecorder.releaseResources()
            // The latest volume entity is read after sampling has been released.
            val volumeEntity = VolumeRecorder.getVolume()
            startElapsedTime = null
            mainHandler.post {
                notifyRecordStopped(filePath, duration, volumeEntity)
            }
        }
    }

    private fun notifyRecordStopped(copyFilePath: String, elapsed: Int, volumeEntity: VolumeEntity?) {
        AudioRecordManager.onRecordStop(copyFilePath, elapsed, volumeEntity)
    }

    private fun continueRecord() {
        val recorder = mediaRecorder
        if (recorder == null || recordTask == null) {
            Logger.warn(TAG, "continueRecord: recorder或task为空，忽略")
            return
        }
        try {
            recorder.reset()
            // The index is incremented before prepareRecorder, so the new file gets the next
            // segment number.
            recordTask?.apply {
                index++
            }
            val filePath = prepareRecorder()
            // The old duration and path are read before recordTask is overwritten below.
            val duration =  elapsedSince(recordTask!!.startTime)
            val oldFilePath = recordTask!!.filePath
            if (filePath.isNullOrEmpty()) {
                doErrorAction(-3000, "继续录音失败：无法创建文件")
                return
            }
            // Both clocks restart for each segment, so every reported duration covers a single
            // segment.
            recordTask!!.apply {
                startTime = SystemClock.elapsedRealtime()
                this.filePath = filePath
                realStartTime = System.currentTimeMillis()
            }
            mediaRecorder?.start()
            VolumeRecorder.startVolumeRecorder(mediaRecorder, recordTask!!.index, filePath)
            val volumeEntity = VolumeRecorder.getVolume()
            val newFilePath = recordTask?.filePath ?: ""
            val index = recordTask?.index ?: 0
            val realStartTime = recordTask?.realStartTime ?: 0L
            mainHandler.post {
                notifySegmentSplit(oldFilePath, duration, newFilePath, index, realStartTime, volumeEntity)
            }
            Logger.info(TAG, "文件切片: $oldFilePath -> ${recordTask!!.filePath}")
        } catch (e: Exception) {
            e.printStackTrace()
            doErrorAction(-3004, "文件切片失败: ${e.message}")
        }
    }

    private fun notifySegmentSplit(
        oldFilePath: String,
        duration: Int,
        newFilePath: String,
        index: Int,
        realStartTime: Long,
        volumeEntity: VolumeEntity?,
    ) {
        AudioRecordManager.onRecordFileSwitch(oldFilePath, duration, newFilePath, index, realStartTime, volumeEntity)
    }

}
