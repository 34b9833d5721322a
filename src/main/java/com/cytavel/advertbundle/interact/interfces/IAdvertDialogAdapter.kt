/*
 * Contract for a dialog that reports its event type, shows itself on a Context and takes a
 * listener.
 */
package com.cytavel.advertbundle.interact.interfces

import android.content.Context

interface IAdvertDialogAdapter {

    /**
     * 事件类型
     */
    fun getEventType(): String

    /**
     * 展示弹窗
     */
    fun showDialog(context: Context)

    /**
     * 设置弹窗回调
     */
    fun setOnDialogListener(onDialogListener: IOnDialogListener)
}
