/*
 * Shows a blocking upgrade prompt whose only button runs the caller's confirm action. alertAction
 * skips finishing or destroyed activities. It uses a dialog fragment for FragmentActivity hosts
 * and otherwise builds a plain AlertDialog through createDialog from a custom layout.
 */
@file:JvmName("ForceReloadUiKt")

package com.cytavel.hb.web.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.com.zrent.app.R

private const val FORCE_DIALOG_TITLE = "升级提醒"
private const val FORCE_DIALOG_MESSAGE = "当前版本过低，已完成升级准备，请刷新后重新进入使用，谢谢。"
private const val FORCE_DIALOG_BEN_TEXT = "立即刷新"

internal fun Activity.alertAction(confirm: () -> Unit) {
    // Showing a dialog on a finishing or destroyed activity would fail, so both checks return
    // early.
    if (isFinishing) return

    if (isDestroyed) return

    if (this is FragmentActivity) {
        MyAlertDialogFragment
            .new(FORCE_DIALOG_TITLE, FORCE_DIALOG_MESSAGE, FORCE_DIALOG_BEN_TEXT)
            .apply {
                onPositiveButtonClick = {
                    confirm.invoke()
                }
            }
            .show(supportFragmentManager, "RealmAlertDialogFragment")

    } else {
        createDialog(
            context = this,
            title = FORCE_DIALOG_TITLE,
            content = FORCE_DIALOG_MESSAGE,
            btnText = FORCE_DIALOG_BEN_TEXT,
        ) { dialog, _ ->
            confirm.invoke()
            dialog.dismiss()
        }.apply {
            // With cancel disabled and the key listener consuming KEYCODE_BACK by returning true,
            // the user cannot close the prompt without pressing the button.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setOnKeyListener { _, keyCode, _ ->
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> true
                    else -> false
                }
            }
            show()
        }
    }
}

internal fun createDialog(
    context: Context,
    title: String?,
    content: String?,
    btnText: String?,
    action: DialogInterface.OnClickListener
): AlertDialog {

    // With a null root, the layout is inflated unattached and then handed to the builder as its
    // view.
    val dialogView = LayoutInflater.from(context)
        .inflate(com.cytavel.hellobikeatlas.R.layout.oho_realm_custom_dialog, null)

    val builder = AlertDialog.Builder(context, R.style.RealmCustomDialogTheme)
    builder.setView(dialogView)
    val dialog = builder.create()
    val mTvTitle: TextView = dialogView.findViewById(R.id.dialog_title)
    val mTvContent: TextView = dialogView.findViewById(R.id.dialog_content)
    val mBtnOk: Button = dialogView.findViewById(androidx.core.R.id.dialog_button)

    mTvTitle.text = title
    mTvContent.text = content
    mBtnOk.text = btnText

    // The custom button bypasses the builder's own button handling, so it calls action itself with
    // the dialog and a which value of 0. Closing the dialog is left to the action.
    mBtnOk.setOnClickListener {
        action.onClick(dialog, 0)
    }

    return dialog
}
