/*
 * Reports under classify code 2 whether this SDK's recorder session or another client holds the
 * microphone. AudioManager passes recordingCallback the full list of current recordings. The
 * callback finds the entry whose client session id equals AudioRecorder's and picks one of four
 * codes. updateEventCode forwards a code only when it differs from the last one sent. Nothing runs
 * below Android Q.
 */
package com.cytavel.middle.securitycenter.audiorecordV2.monitor

import android.media.AudioManager
import android.media.AudioRecordingConfiguration
import android.os.Build
import com.cytavel.middle.securitycenter.audiorecordV2.AudioRecordEvent
import com.cytavel.middle.securitycenter.audiorecordV2.AudioRecorder
import com.cytavel.publicbundle.logger.Logger

/**
 * 麦克风占用状态监听器
 * 监听应用单独和应用与其他应用同时占用麦克风的情况
 */
class AudioRecordingMonitor(private val mAudioManager: AudioManager) : IAudioRecordEventMonitor {
    private var callback: ((AudioRecordEvent) -> Unit)? = null
    /**
     * Null until the first change, so the first computed code is always sent.
     */
    private var lastEventCode: Int? = null  // 记录最后一次的事件代码

    /**
     * 更新事件代码
     */
    private fun updateEventCode(eventCode: Int) {
        // Drops repeats: 1 then 1 emits once, while 1 then 2 emits both.
        if (lastEventCode != eventCode) {
            lastEventCode = eventCode
            callback?.invoke(
                AudioRecordEvent(
                    eventClassifyCode = 2,
                    eventCode = eventCode
                )
            )
        }
    }

    /**
     * 录音状态回调
     */
    private val recordingCallback = object : AudioManager.AudioRecordingCallback() {
        override fun onRecordingConfigChanged(configs: List<AudioRecordingConfiguration>) {
            // 检查Android版本是否支持 (Android Q及以上版本)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return

            super.onRecordingConfigChanged(configs)

            // With no session id, nothing can match below, so only codes 2 or 0 can result.
            val sessionId = AudioRecorder.getAudioSessionId()

            val recordingConfig = configs.firstOrNull { sessionId != null && it.clientAudioSessionId == sessionId }

            when {
                // The own unsilenced session wins even when other clients also record.
                recordingConfig != null && !recordingConfig.isClientSilenced -> {
                    //SDK单独占用，无麦克风被第三方占用的情况
                    updateEventCode(1)  // MICROPHONE_INDEPENDENT
                }

                // Reached when the own session is absent or silenced; a single unsilenced
                // configuration is enough for code 2.
                configs.any { !it.isClientSilenced } -> {
                    //第三方占用麦克风
                    updateEventCode(2)  // MICROPHONE_THIRD_PARTY
                }

                // Own session present but silenced and no other active configuration gives code 3;
                // anything else, including an empty list, falls to code 0.
                recordingConfig != null -> {
                    //SDK取消单独占用
                    updateEventCode(3)
                }

                else -> {
                    //第三方取消占用
                    updateEventCode(0)
                }
            }
        }
    }

    /**
     * 设置回调
     */
    fun setCallback(callback: (AudioRecordEvent) -> Unit) {
        this.callback = callback
    }

    /**
     * 启动监听
     */
    fun startMonitoring() {
        // 检查Android版本是否支持 (Android Q及以上版本)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return

        try {
            Logger.info(TAG, "开始监听录音状态变化")
            // A null handler makes AudioManager deliver callbacks on the main looper's thread.
            mAudioManager.registerAudioRecordingCallback(recordingCallback, null)
        } catch (e: Exception) {
            Logger.e(TAG, "监听录音状态变化失败", e)
        }
    }

    companion object {
        private const val TAG = "AudioRecordV2-MicrophoneMonitor"
    }
}
