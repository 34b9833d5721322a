/*
 * Provides one shared picker entry point that hands out request builders and creates camera
 * Intents by delegating to PickerEngineProxy.
 */
package com.cytavel.library.picker

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.RequiresPermission
import com.cytavel.library.picker.internal.PickerEngineProxy
import kotlin.LazyThreadSafetyMode

class HBPicker private constructor() {

    companion object {
        /**
         * The instance is created on first access, and the synchronized lazy gives concurrent
         * first callers the same object.
         */
        val instance: HBPicker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HBPicker()
        }
    }

    fun newRequestBuilder(context: Context): PickerRequestBuilder = PickerRequestBuilder(context)

    @RequiresPermission(Manifest.permission.CAMERA)
    fun createCameraIntent(
        context: Context,
        customUri: Uri?
    ): Pair<Intent, Uri?> {
        // Returns the Intent with its output Uri, which is null when customUri is null and the
        // MediaStore insert returns no row.
        return PickerEngineProxy.createCameraIntent(context, customUri)
    }
}
