package com.cytavel.platform.scan.kernal.custom

import android.view.View
import android.widget.FrameLayout

/**
 * 业务方给扫码页右上角提供的自定义 View（随该业务的扫码任务登记）
 */
interface ScanCustomViewProvider {
    fun getViews(parent: FrameLayout?): View?
}
