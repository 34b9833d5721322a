package com.cytavel.bundlelibrary.support.dialogpriority

import android.app.Activity
import android.app.Dialog
import android.content.Context

/**
 * Shows dialogs one at a time: the waiting task with the highest priority goes next (the earlier
 * one on a tie); a task whose page has closed by then is dropped.
 */
object DialogPriorityShowUtil {
    private class Entry(val context: Context?, val priority: Int, val task: PriorityDialogTask, val order: Long)

    private class DialogTask(val dialog: Dialog) : PriorityDialogTask {
        override fun show() {
            dialog.show()
        }

        override fun dismiss() {
            dialog.dismiss()
        }
    }

    private val waiting = mutableListOf<Entry>()
    private var showing: PriorityDialogTask? = null
    private var showingPage: Activity? = null
    private var counter = 0L

    @JvmStatic
    @Synchronized
    fun addTask(context: Context?, priority: Int, task: PriorityDialogTask) {
        waiting.add(Entry(context, priority, task, counter++))
        next()
    }

    @JvmStatic
    fun addDialogTask(context: Context?, priority: Int, task: PriorityDialogTask) = addTask(context, priority, task)

    /** The task is done (its dialog closed): the next one shows. */
    @JvmStatic
    @Synchronized
    fun finishTask(task: PriorityDialogTask?) {
        if (task == null) return
        if (showing === task) {
            showing = null
            showingPage = null
            task.release()
            next()
        } else if (waiting.removeAll { it.task === task }) {
            task.onCancel()
        }
    }

    @JvmStatic
    fun removeDialogTask(task: PriorityDialogTask?) = finishTask(task)

    @JvmStatic
    fun showDialog(context: Context?, priority: Int, dialog: Dialog) = addTask(context, priority, DialogTask(dialog))

    @JvmStatic
    @Synchronized
    fun removeDialog(dialog: Dialog?) {
        val current = showing
        val task = if (current is DialogTask && current.dialog === dialog) current
        else waiting.firstOrNull { (it.task as? DialogTask)?.dialog === dialog }?.task
        finishTask(task)
    }

    private fun next() {
        // a task whose page has closed no longer holds the queue
        if (showingPage?.let { it.isFinishing || it.isDestroyed } == true) {
            showing = null
            showingPage = null
        }
        while (showing == null && waiting.isNotEmpty()) {
            val entry = waiting.maxWith(compareBy<Entry> { it.priority }.thenByDescending { it.order })
            waiting.remove(entry)
            val activity = entry.context as? Activity
            if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
                entry.task.onCancel()
                continue
            }
            showing = entry.task
            showingPage = activity
            entry.task.show()
        }
    }
}
