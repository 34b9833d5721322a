/*
 * Holds a Context and creates media picker builders bound to it.
 */
package com.cytavel.library.picker

import android.content.Context

class PickerRequestBuilder(private val context: Context) {
    fun createMediaPicker(): MediaPickerBuilder = MediaPickerBuilder(context)
}
