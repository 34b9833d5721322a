/*
 * Shows a loaded task result as a bottom dialog and reports what happens to it. process() takes
 * the current result's media view, detaches it and wraps it in a TaskCenterDialog. It then wires
 * the show and dismiss callbacks to the IOnInsertListener and the result's adapter, and shows the
 * dialog. reject() forwards a refusal to both. updateResult swaps the result the next dialog is
 * built from.
 */
package com.cytavel.taskcenter.loader.insert.widget

import android.content.Context
import android.view.View
import com.cytavel.taskcenter.ext.logDebug
import com.cytavel.taskcenter.ext.removeFromParent
import com.cytavel.taskcenter.loader.insert.listener.IOnInsertListener
import com.cytavel.taskcenter.loader.listener.TaskResult
import com.cytavel.taskcenter.loader.widget.DSLContainer
import com.cytavel.taskcenter.loader.widget.IDSLMediaListener

/**
 * 插入运营Dialog绘制的基础实现
 *
 *
 */
class InsertTaskImpl(
    private var result: TaskResult,
    private val context: Context
) : IInsertTask {

    private var listener: IOnInsertListener? = null
    private var dialog: TaskCenterDialog? = null

    /**
     * 初始化对话框
     */
    private fun initDialog(
        view: View
    ) {
        dialog = TaskCenterDialog.newInstance(
            view
        )
    }

    override fun isShowing(): Boolean {
        return dialog?.isShowing == true
    }

    override fun process() {
        // Only one dialog at a time: a call while one shows does nothing.
        if (isShowing()) {
            logDebug("已经存在一个任务组件弹窗!")
            return
        }
        logDebug("process")
        // If the result has no media for this context, nothing is shown.
        val media = result.getMedia(context) ?: return
        val mediaView = media.mediaView.also {
            // A view can have only one parent, so it is detached before the dialog's root adds it.
            it.removeFromParent()
        }
        // The dialog is built from the current media view; a dismissed dialog is dropped, so the
        // next call builds a new one, also after updateResult.
        if (dialog == null) {
            initDialog(mediaView)
        }
        if (media is IDSLMediaListener) {
            // A click inside the DSL content closes the dialog, which runs the dismiss callback
            // below.
            media.registerDSLClickListener(object : DSLContainer.OnDslClickListener {
                override fun onDslClick(url: String) {
                    logDebug("dsl click >> $url")
                    dialog?.dismiss()
                }
            })
        }


        dialog?.apply {
            setOnShowListener {
                with(listener) {
                    this?.onShow()
                }
                with(result.adapter) {
                    this?.reportShow()
                }
                logDebug("dialog showing ....")
            }
            // Dismissing releases the media view and drops the dialog, so a later process() call
            // shows the media view of the result it has then.
            setOnDismissListener {
                logDebug("dialog dismiss ...")
                with(listener) {
                    this?.onDismiss()
                }
                dialog?.release()
                dialog = null
            }

            show()
        }
    }

    override fun reject(code: Int, message: String?) {
        logDebug("dialog reject ....")
        with(listener) {
            this?.onReject()
        }
        // The caller's code and message go to the adapter as a failure report.
        with(result.adapter) {
            this?.reportFailed(
                code, message
            )
        }
    }

    override fun setOnInsertListener(listener: IOnInsertListener) {
        this.listener = listener
    }

    fun updateResult(result: TaskResult) {
        this.result = result
    }

}
