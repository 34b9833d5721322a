package com.cytavel.middle.securitycenter.audiorecordV2.monitor

/**
 * 事件监听器接口
 * 所有事件监听器都需要实现此接口
 */
interface IAudioRecordEventMonitor
