/*
 * Function object that starts a media picker builder's Intent for a result from the given
 * Activity.
 */
package com.cytavel.library.picker

import android.app.Activity

internal class MediaPickerLaunch(
    private val builder: MediaPickerBuilder,
    private val activity: Activity,
    private val requestCode: Int,
) : () -> Unit {
    override fun invoke() {
        builder.startForResult(activity, requestCode)
    }
}
