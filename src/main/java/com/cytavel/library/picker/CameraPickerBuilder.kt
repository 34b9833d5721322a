/*
 * Builds a camera capture Intent through PickerEngineProxy, writing to outputUri when the caller
 * sets one.
 */
package com.cytavel.library.picker

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cytavel.library.picker.internal.PickerEngineProxy

class CameraPickerBuilder(context: Context) : BasePickerBuilder(context) {
    @JvmField
    var outputUri: Uri? = null

    override fun createIntent(): Intent {
        // When outputUri is null, each call inserts a new MediaStore row, and the Uri in the
        // pair's second slot is not passed back.
        val (intent, _) = PickerEngineProxy.createCameraIntent(context, outputUri)
        return intent
    }
}
