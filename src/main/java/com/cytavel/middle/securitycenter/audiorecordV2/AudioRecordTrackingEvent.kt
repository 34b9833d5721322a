package com.cytavel.middle.securitycenter.audiorecordV2

import com.cytavel.middle.securitycenter.entity.OrderDetail

/**
 * 录音埋点监控事件
 */
data class AudioRecordTrackingEvent(
    val event_type: Int,
    val audio_channel_status: Int,
    val app_status: Int,
    val login_status: Int,
    val network_status: Int,
    val record_permission_status: Int,
    val current_recording_status: Int,
    val order_list: List<OrderDetail>,
    val extra_msg: AudioRecordExtraMsg? = null,
)
