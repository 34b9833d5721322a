package com.cytavel.middle.securitycenter.audiorecordV2

import android.Manifest
import com.blankj.utilcode.util.Utils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.yanzhenjie.permission.AndPermission

class AudioRecordTrackingModule {

    // 上报录音变更状态信息
    fun reportRecordingStatus(recordingStatus: AudioRecordPreprocessor.AudioRecordStatus, audioRecordEvent: AudioRecordEvent) {
        val audioRecordTrackingEvent = AudioRecordTrackingEvent(
            eventType = audioRecordEvent.eventClassifyCode,
            audioChannelStatus = recordingStatus.audioRecordingStatus,
            appStatus = recordingStatus.appStateStatus,
            loginStatus = recordingStatus.loginStatus,
            networkStatus = recordingStatus.netStateStatus,
            recordPermissionStatus = if (AndPermission.hasPermissions(Utils.getApp(), Manifest.permission.RECORD_AUDIO)) 2 else 1,
            currentRecordingStatus = if (recordingStatus.isRecording) 1 else 2,
            orderList = recordingStatus.orderLists.getRecordOrders(),
            extraMsg = audioRecordEvent.eventData,
        )
        // Every field is sent as a string. A null extraMsg is sent as an empty string rather than
        // left out.
        val pointUbtEvent = BasePointUbtEvent("triggerExpose_audio_record_event", "hitch").apply {
            putBusinessInfo("audio_record_event_type", audioRecordTrackingEvent.eventType.toString())
            putBusinessInfo("audio_record_audio_channel_status", audioRecordTrackingEvent.audioChannelStatus.toString())
            putBusinessInfo("audio_record_app_status", audioRecordTrackingEvent.appStatus.toString())
            putBusinessInfo("audio_record_login_status", audioRecordTrackingEvent.loginStatus.toString())
            putBusinessInfo("audio_record_network_status", audioRecordTrackingEvent.networkStatus.toString())
            putBusinessInfo("audio_record_permission_status", audioRecordTrackingEvent.recordPermissionStatus.toString())
            putBusinessInfo("audio_record_current_status", audioRecordTrackingEvent.currentRecordingStatus.toString())
            putBusinessInfo("order_list", audioRecordTrackingEvent.orderList.toString())
            putBusinessInfo("extra_msg", audioRecordTrackingEvent.extraMsg?.toString() ?: "")
        }
        HiUBT.getInstance().track(pointUbtEvent)
    }


    // 录音异常点位
    fun reportRecordException(audioRecordEvent: AudioRecordEvent) {
        // This shares the "hitch" category with the status event but carries only the event code
        // and message.
        val pointUbtEvent = BasePointUbtEvent("triggerExpose_audio_record_exception", "hitch").apply {
            putBusinessInfo("error_code", audioRecordEvent.eventCode.toString())
            putBusinessInfo("error_msg", audioRecordEvent.eventData?.toString() ?: "")
        }
        HiUBT.getInstance().track(pointUbtEvent)
    }

}
