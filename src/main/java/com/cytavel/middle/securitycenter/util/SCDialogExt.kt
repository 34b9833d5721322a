package com.cytavel.middle.securitycenter.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

/**
 * A two-button dialog, built and not shown: each button closes it, then runs its listener.
 * [cancelable] lets a tap outside close it.
 */
fun confirmDialog(
    context: Context,
    title: CharSequence?,
    content: CharSequence?,
    negativeText: CharSequence,
    positiveText: CharSequence,
    cancelable: Boolean,
    negativeListener: View.OnClickListener?,
    positiveListener: View.OnClickListener?
): Dialog {
    val dialog = HMUIDialogHelper.Builder01(context)
        .setTitle(title ?: "")
        .setMessage(content ?: "")
        .addButton(IDialogContentProvider.ButtonParams().apply {
            setText(negativeText)
            setType(0)
            setClickListener {
                HMUIDialogHelper.dismissDialog(it)
                negativeListener?.onClick(it)
            }
        })
        .addButton(IDialogContentProvider.ButtonParams().apply {
            setText(positiveText)
            setClickListener {
                HMUIDialogHelper.dismissDialog(it)
                positiveListener?.onClick(it)
            }
        })
        .build()
    dialog.setCanceledOnTouchOutside(cancelable)
    return dialog
}

/** The microphone permission dialog, shown: each button closes it, then runs its action. */
fun Activity.showAudioPermissionDialog(
    title: CharSequence?,
    subtitle: CharSequence?,
    negativeText: CharSequence,
    positiveText: CharSequence,
    cancelable: Boolean,
    onNegative: (() -> Unit)?,
    onPositive: (() -> Unit)?
): Dialog {
    val dialog = confirmDialog(this, title, subtitle, negativeText, positiveText, cancelable,
        View.OnClickListener { onNegative?.invoke() }, View.OnClickListener { onPositive?.invoke() })
    dialog.show()
    return dialog
}

/**
 * A two-button dialog, shown: each button closes it, then runs its action with the tapped view.
 * [autoDismiss] lets a tap outside or back close it.
 */
fun showConfirmDialog(
    hostContext: Context,
    title: CharSequence?,
    message: CharSequence?,
    cancelText: CharSequence,
    confirmText: CharSequence,
    autoDismiss: Boolean,
    onCanceled: ((View) -> Unit)?,
    onConfirmed: ((View) -> Unit)?
): Dialog = showCommonTwoButtonDialog(hostContext, title, message, cancelText, confirmText, autoDismiss, onCanceled, onConfirmed)
    .apply { show() }

fun showConfirmDialog(
    fragment: Fragment,
    title: CharSequence?,
    message: CharSequence?,
    cancelText: CharSequence,
    confirmText: CharSequence,
    autoDismiss: Boolean,
    onCanceled: ((View) -> Unit)?,
    onConfirmed: ((View) -> Unit)?
): Dialog = showConfirmDialog(fragment.requireContext(), title, message, cancelText, confirmText, autoDismiss, onCanceled, onConfirmed)

fun Activity.showConfirmDialog(
    title: CharSequence?,
    message: CharSequence?,
    cancelText: CharSequence,
    confirmText: CharSequence,
    autoDismiss: Boolean,
    onCanceled: ((View) -> Unit)?,
    onConfirmed: ((View) -> Unit)?
): Dialog = showConfirmDialog(this, title, message, cancelText, confirmText, autoDismiss, onCanceled, onConfirmed)

/** A notice with one button that closes it, shown. */
fun showNoticeDialog(activity: Activity, title: CharSequence?, content: CharSequence?): Dialog {
    val dialog = HMUIDialogHelper.Builder01(activity)
        .setTitle(title ?: "")
        .setMessage(content ?: "")
        .addButton(IDialogContentProvider.ButtonParams().apply {
            setText(activity.getString(cn.com.zrent.app.R.string.sc_notice_dialog_confirm))
            setClickListener { HMUIDialogHelper.dismissDialog(it) }
        })
        .build()
    dialog.show()
    return dialog
}

/** A two-button dialog, built and not shown: each button closes it, then runs its action. */
fun showCommonTwoButtonDialog(
    hostContext: Context,
    title: CharSequence?,
    message: CharSequence?,
    cancelText: CharSequence,
    confirmText: CharSequence,
    autoDismiss: Boolean,
    onCanceled: ((View) -> Unit)?,
    onConfirmed: ((View) -> Unit)?
): Dialog {
    val dialog = confirmDialog(hostContext, title, message, cancelText, confirmText, autoDismiss,
        View.OnClickListener { onCanceled?.invoke(it) }, View.OnClickListener { onConfirmed?.invoke(it) })
    dialog.setCancelable(autoDismiss)
    return dialog
}
