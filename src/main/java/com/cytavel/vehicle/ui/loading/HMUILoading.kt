/*
 * A loading dialog whose nested Builder collects the message, cancelability and an auto-dismiss
 * delay, then applies them in create. The caller still has to show the returned dialog, and an
 * empty message hides the text view.
 */
package com.cytavel.vehicle.ui.loading

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.TextView

import cn.com.zrent.app.R

class HMUILoading(context: Context, themeResId: Int = R.style.HMUI_Loading) : Dialog(context, themeResId) {
    class Builder(val context: Context) {
        var text = "加载中"
        var cancel = true
        /**
         * Delay in seconds; zero or less schedules no dismissal.
         */
        var dismissTime: Long = 0L

        fun setDismissTimes(time: Long) : Builder {
            dismissTime = time
            return this
        }

        fun setTextWord(word: String) : Builder {
            text = word
            return this
        }

        fun setCancelable(isCancelable: Boolean) : Builder {
            cancel = isCancelable
            return this
        }

        fun create() : HMUILoading {
            val loading = HMUILoading(context)
            loading.setContentView(com.cytavel.hellobikeatlas.R.layout.hmui_common_layout_loading)
            loading.setCancelable(cancel)
            val tv : TextView = loading.findViewById(R.id.tvWord)
            tv.text = text
            tv.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
            if (dismissTime > 0) {
                // The Handler uses the calling thread's looper. A dismissTime of 3 posts after 3 *
                // 1000 = 3000 ms, counted from create rather than show, and the isShowing check
                // skips dialogs already closed.
                val handler = Handler()
                handler.postDelayed(
                    {
                        if (loading.isShowing) {
                            loading.dismiss()
                        }
                    },
                    dismissTime * 1000
                )
            }
            return loading
        }
    }
}
