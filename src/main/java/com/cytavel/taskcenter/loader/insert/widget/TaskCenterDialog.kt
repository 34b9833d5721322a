/*
 * A bottom-anchored AlertDialog that hosts one view built elsewhere. newInstance stores the view
 * before the dialog is shown. onCreate, which runs on the first show, wraps the view in a
 * FrameLayout, sets it as content and then styles the window. release() passes release on to the
 * hosted view when that view supports it.
 */
package com.cytavel.taskcenter.loader.insert.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import cn.com.zrent.app.R
import com.cytavel.taskcenter.loader.listener.IReleasable

/**
 *
 * 创建对话框
 *
 */
internal class TaskCenterDialog(context: Context, themeResId: Int = 0) :
    AlertDialog(context, themeResId),
    IReleasable {

    /**
     * Set only by newInstance. onCreate reads it, so the dialog must come from newInstance before
     * show().
     */
    private lateinit var insertTaskView: View

    companion object {
        fun newInstance(view: View): TaskCenterDialog {
            return TaskCenterDialog(
                context = view.context,
                themeResId = R.style.TaskCenter_CustomerBottomDialogStyle
            ).also {
                it.insertTaskView = view
            }
        }
    }

    private fun showHistoryAnimation() {
        // Tapping outside cancels the dialog. The window is full width, bottom-centred and
        // half-dimmed behind, with a transparent background so only the hosted view's own drawing
        // is seen.
        setCanceledOnTouchOutside(true)
        window?.run {
            setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            attributes = attributes.also {
                it.dimAmount = 0.5f
                it.horizontalMargin = 0f
                it.width = WindowManager.LayoutParams.MATCH_PARENT
            }
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Clearing this flag lets input fields in the hosted view bring up the soft keyboard.
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), 0))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is installed, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }
        val root = FrameLayout(context).apply {
            this.layoutParams = layoutParams
            addView(insertTaskView, layoutParams)
        }
        setContentView(root)
        showHistoryAnimation()
    }

    override fun release() {
        // Any failure while releasing the view is swallowed. A dialog made without newInstance has
        // no view to release.
        runCatching {
            if (::insertTaskView.isInitialized) {
                insertTaskView.let {
                    if (it is IReleasable) {
                        it.release()
                    }
                }
            }
        }
    }

}
