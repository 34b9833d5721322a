package com.cytavel.platform.scan.loewe.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 扫码页上的乐为（loewe）开锁弹层
 */
class LoeweOpenLockDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
