package com.cytavel.middle.securitycenter.audiorecordV2

import com.cytavel.middle.securitycenter.entity.OrderDetail

/**
 * 录音埋点监控事件
 */
data class AudioRecordTrackingEvent(
    val eventType: Int,
    val audioChannelStatus: Int,
    val appStatus: Int,
    val loginStatus: Int,
    val networkStatus: Int,
    val recordPermissionStatus: Int,
    val currentRecordingStatus: Int,
    val orderList: List<OrderDetail>,
    val extraMsg: AudioRecordExtraMsg? = null,
)
