package com.cytavel.advertbundle.utils

import android.util.Log

private const val TAG = "CommonAdvertBundle"

fun log(message: String, tag: String = TAG) {
    Log.d(tag, message)
}

fun logDebug(message: String, tag: String = TAG) {
    Log.d(tag, message)
}

fun logInfo(message: String, tag: String = TAG) {
    Log.i(tag, message)
}
