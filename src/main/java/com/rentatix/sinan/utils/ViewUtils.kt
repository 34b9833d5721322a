package com.rentatix.sinan.utils

import android.content.Context
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.RecyclerView

/**
 * View helpers of the survey templates.
 */
object ViewUtils {

    fun showSoftInput(view: View?, flags: Int) {
        view ?: return
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(view, flags)
    }

    fun showKeyboard(view: View?, flags: Int) = showSoftInput(view, flags)

    /**
     * Lets a small view take touches up to extraDp beyond its edges.
     */
    fun expandTouchArea(view: View?, extraDp: Int) {
        val parent = view?.parent as? View ?: return
        parent.post {
            val extra = (extraDp * view.resources.displayMetrics.density).toInt()
            val rect = Rect()
            view.getHitRect(rect)
            rect.inset(-extra, -extra)
            parent.touchDelegate = TouchDelegate(rect, view)
        }
    }

    /**
     * A recycler inside a dialog: no nested scrolling and no fixed size.
     */
    fun initRecyclerView(recyclerView: RecyclerView?) {
        recyclerView ?: return
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(false)
    }
}
