/*
 * Ties an object to the lifecycle of the Context it is built with, when that Context is a
 * LifecycleOwner, so subclasses get resume, pause, stop and destroy hooks. The Context is held
 * only weakly, so context and lifecycleOwner can become null once it is collected. Registration
 * happens on the main thread: directly when constructed there, otherwise through a post to the
 * main looper, so no events arrive before that post runs.
 */
package com.cytavel.rewardad.loader

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.rewardad.ext.logDebug
import com.cytavel.rewardad.ext.logWarning
import java.lang.ref.WeakReference

open class BaseLifecycle(context: Context) : LifecycleObserver {
    /**
     * 建议使用 [LifecycleOwner] 来定义 [context] 参数
     */
    private val contextRef: WeakReference<Context> = WeakReference(context)

    val context: Context?
        get() = contextRef.get()

    val lifecycleOwner: LifecycleOwner?
        get() = context as? LifecycleOwner

    /**
     * Becomes true only in onDestroy; nothing here sets it back.
     */
    var isDestroyed: Boolean = false

    init {
        lifecycleOwner.let LT@{
            if (it == null) {
                logWarning("context 建议使用 lifecycleOwner")
            }
            it ?: return@LT
            // Lifecycle.addObserver must be called on the main thread, hence the looper check and
            // the posted fallback.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                it.lifecycle.addObserver(this)
            } else {
                Handler(Looper.getMainLooper()).post { attachObserver(it, this) }
            }
        }
    }

    companion object {

        private fun attachObserver(owner: LifecycleOwner, observer: BaseLifecycle) {
            owner.lifecycle.addObserver(observer)
        }
    }

    /**
     * The private inner methods receive the annotated events; each forwards to an open hook that
     * subclasses override.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun innerResume() {
        onResume()
    }

    open fun onResume() {
        logDebug("onResume")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun innerPause() {
        onPause()
    }

    open fun onPause() {
        logDebug("onPause")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun innerStop() {
        onStop()
    }

    open fun onStop() {
        logDebug("onStop")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun innerDestroy() {
        onDestroy()
    }

    /**
     * Overrides should call super so the flag is set and the observer is removed.
     */
    open fun onDestroy() {
        logDebug("onDestroy")
        isDestroyed = true
        lifecycleOwner?.lifecycle?.removeObserver(this)
    }
}
