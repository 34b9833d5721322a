package com.cytavel.facebundle.custom.help

import android.os.CountDownTimer
import android.widget.TextView

/**
 * Counts the filming seconds down in the given text view, then calls the listener once.
 */
class AnimatedCountTimer(
    private val textView: TextView,
    private val listener: OnCountDownListener,
    seconds: Int = 3
) : CountDownTimer(seconds * 1000L, 1000L) {

    override fun onTick(millisUntilFinished: Long) {
        textView.text = ((millisUntilFinished + 999) / 1000).toString()
        textView.scaleX = 1.5f
        textView.scaleY = 1.5f
        textView.animate().scaleX(1f).scaleY(1f).setDuration(500).start()
    }

    override fun onFinish() {
        textView.text = ""
        listener.onFinish()
    }
}
