/*
 * Ties an object to the lifecycle of its context when that context is a LifecycleOwner, forwarding
 * destroy, pause, resume and stop to overridable hooks. The context is held weakly, so `context`
 * can return null once it has been collected. Observer registration always happens on the main
 * thread, and is posted there when the object is built on another thread.
 */
package com.cytavel.advertbundle.interact

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.advertbundle.utils.logDebug
import com.cytavel.advertbundle.utils.logInfo
import java.lang.ref.WeakReference

open class BaseLifecycle(context: Context) : LifecycleObserver {

    private val contextRef = WeakReference(context)
    val lifecycleOwner get() = context as? LifecycleOwner
    val context get() = contextRef.get()
    /**
     * Set by onDestroy and never reset.
     */
    var destroyed = false

    init {
        if (lifecycleOwner == null) {
            logDebug("context 建议使用 lifecycleOwner")
        }
        // Lifecycle observers must be added on the main thread. A posted registration is deferred,
        // so events before it runs are missed.
        lifecycleOwner?.let { owner ->
            if (Looper.myLooper() == Looper.getMainLooper()) {
                owner.lifecycle.addObserver(this)
            } else {
                Handler(Looper.getMainLooper()).post {
                    owner.lifecycle.addObserver(this)
                }
            }
        }
    }

    /**
     * The lifecycle library calls these private annotated methods; subclasses override the public
     * hooks instead.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun innerDestroy() {
        onDestroy()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun innerPause() {
        onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun innerResume() {
        onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun innerStop() {
        onStop()
    }

    /**
     * Overrides must call super to set destroyed and remove the observer. This can also run
     * without a lifecycle event, for example through release.
     */
    open fun onDestroy() {
        logInfo("onDestroy")
        destroyed = true
        lifecycleOwner?.lifecycle?.removeObserver(this)
    }

    open fun onPause() {
        logInfo("onPause")
    }

    open fun onResume() {
        logInfo("onResume")
    }

    open fun onStop() {
        logInfo("onStop")
    }
}
