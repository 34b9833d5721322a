/*
 * When a delayed dialog load runs too long, this timer task reports CODE_TIMEOUT, sets the shared
 * timedOut flag that TriggerDelayRedPackageCallback checks, and cancels the shared timer.
 */
package com.cytavel.advertbundle

import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref

/**
 * 用于控制弹框超时
 */
class TriggerDelayRedPackageTask(
    val callback: AdvActivityCenter.ActivityBlockCallback,
    val timedOut: Ref.BooleanRef,
    val timerRef: Ref.ObjectRef<Timer?>
) : TimerTask() {

    override fun run() {
        callback.onBlockResult(AdvActivityCenter.CODE_TIMEOUT)
        timedOut.element = true
        timerRef.element?.cancel()
        timerRef.element = null
    }
}
