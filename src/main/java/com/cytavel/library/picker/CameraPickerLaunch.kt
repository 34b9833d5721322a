/*
 * Wraps a camera builder, an Activity and a request code as a no-argument function that starts the
 * capture when invoked.
 */
package com.cytavel.library.picker

import android.app.Activity

internal class CameraPickerLaunch(
    private val builder: CameraPickerBuilder,
    private val activity: Activity,
    private val requestCode: Int,
) : () -> Unit {
    override fun invoke() {
        builder.startForResult(activity, requestCode)
    }
}
