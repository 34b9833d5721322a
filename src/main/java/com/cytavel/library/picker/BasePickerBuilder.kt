/*
 * Defines the shared shape of picker builders: each subclass supplies its Intent through
 * createIntent, and startForResult launches that Intent from the given Activity with a request
 * code.
 */
package com.cytavel.library.picker

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * 创建一个底层选择器意图。
 */
abstract class BasePickerBuilder(val context: Context) {
    abstract fun createIntent(): Intent

    open fun startForResult(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(createIntent(), requestCode)
    }
}
