/*
 * Builds the Intents behind the picker builders. For media picking it chooses between the system
 * Photo Picker and ACTION_PICK, based on the API level and a remote config switch. For camera
 * capture it targets either the caller's Uri or a newly inserted MediaStore image entry, and it
 * grants the camera app read and write access to that target.
 */
package com.cytavel.library.picker.internal

import android.content.ClipData
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.cytavel.configcenterclient.ConfigCenterManager

internal object PickerEngineProxy {
    /**
     * 是否使用系统 Photo Picker：API 36+ 始终使用，API 33+ 由 ConfigCenter 开关决定。
     */
    fun isPhotoPickerAvailable(): Boolean {
        // A null config value is treated as false, and the switch only matters on API 33 to 35.
        val compat = ConfigCenterManager.getInstance().getConfig("Platform")
            .getValue("user_ security_switch", true) ?: false
        // For example, SDK 34 with the switch off gives false, so createMediaIntent falls back to
        // ACTION_PICK, while SDK 36 gives true whatever the switch says.
        return android.os.Build.VERSION.SDK_INT >= 36 || (android.os.Build.VERSION.SDK_INT >= 33 && compat)
    }

    fun createMediaIntent(mimeType: String, maxCount: Int): Intent {
        return if (isPhotoPickerAvailable()) {
            Intent(MediaStore.ACTION_PICK_IMAGES).apply {
                this.type = mimeType
                // With maxCount 1 no limit extra is added, so the picker stays in single
                // selection.
                if (maxCount > 1) {
                    putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, maxCount)
                }
            }
        } else {
            // 使用 ACTION_PICK 打开系统相册，多选时附加 EXTRA_ALLOW_MULTIPLE
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
                this.type = mimeType
                if (maxCount > 1) {
                    putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                }
            }
        }
    }

    fun createCameraIntent(context: Context, customUri: Uri?): Pair<Intent, Uri?> {
        // The insert can return null, in which case the Intent carries no EXTRA_OUTPUT and the Uri
        // in the returned pair is null.
        val outputUri = customUri ?: insertImageUri(context)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            outputUri?.let {
                putExtra(MediaStore.EXTRA_OUTPUT, it)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                // Setting clipData attaches the Uri to the Intent so that the read and write grant
                // flags apply to it for the launched camera app.
                clipData = ClipData.newRawUri("", it)
            }
        }
        return intent to outputUri
    }

    fun insertImageUri(context: Context): Uri? {
        // Names take the form IMG_<millis>.jpg, so two calls within the same millisecond get the
        // same display name.
        val displayName = "IMG_" + System.currentTimeMillis() + ".jpg"
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }
}
