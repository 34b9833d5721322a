package com.cytavel.mapbundle.ubt

import android.util.Log

internal fun String.log() {
    Log.d("LocationConsume", this)
}
