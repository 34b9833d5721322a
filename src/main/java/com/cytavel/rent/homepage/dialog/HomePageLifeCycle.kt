/*
 * Watches the host activity's lifecycle and records its latest state. It forwards page-hide
 * notices to the listener on every ON_STOP, and through notifyPageHideIfResumed only while
 * resumed. It registers itself when constructed, so unregister must be called to stop observing.
 */
package com.cytavel.rent.homepage.dialog

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.cytavel.routerprotocol.service.homepage.homedialog.IContainerLife

class HomePageLifeCycle(
    private val activity: AppCompatActivity?,
    private val lifeListener: IContainerLife?
): LifecycleObserver {

    private var hideRequested = false//是否被请求隐藏
    private var pendingHide = false

    private var previousState:Int = 0
    /**
     * Starts at 0, which matches no state constant, so notifyPageHideIfResumed does nothing before
     * the first ON_RESUME.
     */
    private var state:Int = 0

    fun notifyPageHideIfResumed() {
        if (STATE_RESUME == state) {
            lifeListener?.onPageHide()
        }
    }

    init {
        activity?.lifecycle?.addObserver(this)
    }
    fun unregister() {
        activity?.lifecycle?.removeObserver(this)
    }
    fun markPendingHide() {
        pendingHide = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        previousState = state
        state = STATE_PAUSE
        if (pendingHide) {
            hideRequested = true
        }
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        previousState = state
        state = STATE_RESUME
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        previousState = state
        state = STATE_STOP
        lifeListener?.onPageHide()
    }

    private companion object {
        const val STATE_PAUSE = 2
        const val STATE_STOP = 3
        const val STATE_RESUME = 1
    }
}
