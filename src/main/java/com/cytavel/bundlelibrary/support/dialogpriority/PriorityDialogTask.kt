package com.cytavel.bundlelibrary.support.dialogpriority

/**
 * A dialog waiting its turn in [DialogPriorityShowUtil]: [show] when its turn comes, [release]
 * once it is finished, [onCancel] when it is dropped without being shown.
 */
interface PriorityDialogTask {
    fun show() {
        onShow()
    }

    fun dismiss() {
        onDismiss()
    }

    fun release() {
    }

    fun onShow() {
    }

    fun onDismiss() {
    }

    fun onCancel() {
    }
}
