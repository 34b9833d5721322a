/*
 * Builds and shows two-button confirmation dialogs through HMUIDialogHelper.Builder01, with a bold
 * title and two differently styled buttons. Every public Activity and DialogFragment extension
 * funnels into buildDialog. buildConfirmDialog calls it directly and returns the dialog unshown,
 * while both showPermissionConfirmDialog variants go through realShowDialog, which builds the
 * dialog and then shows it. Each button click dismisses the dialog before running the caller's
 * optional listener, so listeners never need to dismiss it themselves.
 */
package com.cytavel.security.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import cn.com.zrent.app.R

import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

/*** 普通弹窗 **/
fun Activity.buildConfirmDialog(
    title: String?,
    content: String?,
    leftBtnText: String,
    rightBtnText: String,
    cancelable: Boolean = true,
    leftBtnClickListener: View.OnClickListener?,
    rightBtnClickListener: View.OnClickListener?
): Dialog {
    // Returns the dialog without showing it, so the caller must call show().
    return buildDialog(
        this,
        title,
        content,
        leftBtnText,
        rightBtnText,
        cancelable,
        leftBtnClickListener,
        rightBtnClickListener
    )
}

private fun buildDialog(
    context: Context,
    title: String?,
    content: String?,
    leftBtnText: String,
    rightBtnText: String,
    cancelable: Boolean = true,
    negativeListener: View.OnClickListener?,
    positiveListener: View.OnClickListener?
): Dialog {
    val builder = HMUIDialogHelper.Builder01(context)
    // A null title or content is passed to the builder as an empty string.
    builder.setTitle(title ?: "")
    builder.setMessage(content ?: "")
    builder.addButton(IDialogContentProvider.ButtonParams().apply {
        setText(leftBtnText)
        setType(0)
        setClickListener {
            // The dialog is dismissed through the clicked view before the listener runs; with a
            // null listener the click only closes the dialog.
            HMUIDialogHelper.dismissDialog(it)
            negativeListener?.onClick(it)
        }
    })
    builder.addButton(IDialogContentProvider.ButtonParams().apply {
        setText(rightBtnText)
        setType(0)
        setClickListener {
            HMUIDialogHelper.dismissDialog(it)
            positiveListener?.onClick(it)
        }
    })
    // The styling below needs views tagged tag_title_text_view, tag_button_1 and tag_button_2 in
    // the built dialog; if one is absent, its non-null cast throws.
    val dialog = builder.build()
    // This covers only touches outside the dialog. An outside tap closes the dialog without
    // calling either button listener.
    dialog.setCanceledOnTouchOutside(cancelable)
    (dialog.findViewByTag("tag_title_text_view") as TextView).let { view ->
        view.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }
    (dialog.findViewByTag("tag_button_1") as Button).let { button ->
        button.setTextColor(ContextCompat.getColor(context, R.color.sc_common_color_0088ff))
        // Button 1 gets the blue text and blue outline background, and button 2 below gets the
        // gradient background.
        button.setBackgroundResource(R.drawable.sc_negative_button_blue_stroke)
        button.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }
    (dialog.findViewByTag("tag_button_2") as Button).let { button ->
        button.setBackgroundResource(R.drawable.sc_positive_button_blue_gradient)
        // Only the title is made bold; both buttons are set to normal weight.
        button.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }
    return dialog
}

private fun realShowDialog(
    context: Context,
    title: String?,
    content: String?,
    leftBtnText: String,
    rightBtnText: String,
    cancelable: Boolean = true,
    negativeListener: View.OnClickListener?,
    positiveListener: View.OnClickListener?
): Dialog {
    val dialog = buildDialog(
        context,
        title,
        content,
        leftBtnText,
        rightBtnText,
        cancelable,
        negativeListener,
        positiveListener
    )
    // The same shown instance is returned so the caller can dismiss it later.
    dialog.show()
    return dialog
}

/**
 * 展示权限类弹窗，内容自定义
 * @param title 标题
 * @param content 内容
 * @param leftBtnText 左侧按钮文案
 * @param rightBtnText 右侧按钮文案
 * @param cancelable 外层点击能取消弹窗
 * @param leftBtnClickListener 取消点击回调
 * @param rightBtnClickListener 确定点击回调
 * @return 已展示的dialog
 */
fun Activity.showPermissionConfirmDialog(
    title: String?,
    content: String?,
    leftBtnText: String,
    rightBtnText: String,
    cancelable: Boolean = true,
    leftBtnClickListener: View.OnClickListener?,
    rightBtnClickListener: View.OnClickListener?
): Dialog {
    return realShowDialog(
        this,
        title,
        content,
        leftBtnText,
        rightBtnText,
        cancelable,
        leftBtnClickListener,
        rightBtnClickListener
    )
}

/**
 * 展示权限类弹窗，内容自定义
 * @param title 标题
 * @param content 内容
 * @param leftBtnText 左侧按钮文案
 * @param rightBtnText 右侧按钮文案
 * @param cancelable 外层点击能取消弹窗
 * @param negativeListener 取消点击回调
 * @param positiveListener 确定点击回调
 */
fun DialogFragment.showPermissionConfirmDialog(
    title: String?,
    content: String?,
    leftBtnText: String,
    rightBtnText: String,
    cancelable: Boolean = true,
    negativeListener: View.OnClickListener?,
    positiveListener: View.OnClickListener?
) {
    // If the fragment has no context, for example when it is not attached, this returns without
    // building anything. Unlike the Activity version, it returns no dialog either way.
    realShowDialog(
        context ?: return,
        title,
        content,
        leftBtnText,
        rightBtnText,
        cancelable,
        negativeListener,
        positiveListener
    )
}
