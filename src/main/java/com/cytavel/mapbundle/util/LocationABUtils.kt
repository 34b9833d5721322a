package com.cytavel.mapbundle.util

import android.content.Context

/**
 * 定位消费记录的实验开关；没有下发实验时不记录
 */
object LocationABUtils {
    @JvmField
    var recordEnable = false

    fun isRecordEnable(context: Context): Boolean = recordEnable
}
