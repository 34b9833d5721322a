package com.cytavel.userbundle.business.login.view

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the activity's window for the soft keyboard: when the visible part of the window shrinks
 * by more than a quarter of its height the keyboard counts as shown (state -3, with its height),
 * otherwise as hidden (state -2). Only changes of state are reported.
 */
class InputMethodLayout(activity: Activity?) : ViewTreeObserver.OnGlobalLayoutListener {

    interface KeyboardsChangeListener {
        fun onKeyBoardStateChange(state: Int, height: Int, displayHeight: Int)
    }

    private val rootView: View? = activity?.window?.decorView
    private var listener: KeyboardsChangeListener? = null
    private var lastState = KEYBOARD_STATE_HIDE

    init {
        rootView?.viewTreeObserver?.addOnGlobalLayoutListener(this)
    }

    fun setKeyboardStateListener(listener: KeyboardsChangeListener?) {
        this.listener = listener
    }

    override fun onGlobalLayout() {
        val view = rootView ?: return
        val rect = Rect()
        view.getWindowVisibleDisplayFrame(rect)
        val screenHeight = view.rootView.height
        val keyboardHeight = screenHeight - rect.bottom
        val state = if (keyboardHeight > screenHeight / 4) KEYBOARD_STATE_SHOW else KEYBOARD_STATE_HIDE
        if (state != lastState) {
            lastState = state
            listener?.onKeyBoardStateChange(state, keyboardHeight, rect.bottom)
        }
    }

    fun onDestroy() {
        listener = null
        rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }

    companion object {
        const val KEYBOARD_STATE_HIDE = -2
        const val KEYBOARD_STATE_SHOW = -3
    }
}
