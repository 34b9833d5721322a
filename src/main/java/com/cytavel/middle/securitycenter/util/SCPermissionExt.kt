package com.cytavel.middle.securitycenter.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/** Whether the app may record audio. */
fun Context.hasRecordAudioPermission(): Boolean =
    ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

/** Whether the fragment's app may record audio; false while it is detached. */
fun isAudioPermissionGranted(fragment: Fragment): Boolean = fragment.context?.hasRecordAudioPermission() == true

/** Whether the app may use the camera and record audio, both needed to film a video. */
fun isPermissionGranted(context: Context): Boolean =
    ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
        context.hasRecordAudioPermission()
