/*
 * Replaces System.err with a wrapping stream that still prints everything but also scans each
 * println(Any?) for one specific NullPointerException message from the map engine's zoomer call.
 * When that message appears, every registered callback runs. The hook is installed once, when the
 * object is first initialized, and stays in place for the process.
 */
package com.cytavel.vehiclemap.util

import java.io.PrintStream

object MapBlackScreenMonitor {

    private var blackScreenCallbacks: MutableList<(() -> Unit)>? = null

    init {
        installBlackScreenHook()
    }

    fun installBlackScreenHook() {
        val err = System.err
        // Only the println(Any?) overload is overridden, so text printed through println(String)
        // or print is not checked; a Throwable passed to println goes through this overload.
        val hook: PrintStream = object : PrintStream(err) {
            override fun println(x: Any?) {
                super.println(x)
                if (x != null) {
                    if (x.toString().contains("java.lang.NullPointerException: Attempt to invoke virtual method 'void com.autonavi.base.ae.gmap.GLMapState.setMapZoomer(float)' on a null object reference")) {
                        val callbacks = blackScreenCallbacks
                        if (callbacks != null) {
                            callbacks.toMutableList().forEach {
                                // 这里会有多个，即使回调在main线程，但是可能在同一个堆栈内变更了数据
                                it.invoke()
                            }
                        }
                    }
                }
            }
        }
        // Calling installBlackScreenHook again wraps the current hook, so each matching message
        // would fire the callbacks once per layer.
        System.setErr(hook)
    }
}
