/*
 * Saves images to the public Pictures directory on Anko background threads. saveImage turns the
 * input into a Bitmap: a valid URL is loaded through Glide at its original size, and any other
 * string is Base64-decoded after dropping a data-URI prefix up to the comma. The bitmap then goes
 * to saveBitmapToGallery, which writes a JPEG under a random UUID name, asks the media scanner to
 * index it and shows a toast on the UI thread. Failures at either stage are logged and show the
 * failure toast.
 */
package com.cytavel.bundlelibrary.web.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.os.Environment
import android.util.Base64
import android.util.Log
import android.webkit.URLUtil
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.cytavel.android.component.logger.core.HiLogger
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

class ImageUtil {
  companion object {
    fun saveBitmapToGallery(bitmap: Bitmap, activity: FragmentActivity) {
      // File and compression work runs off the main thread; only the toasts are posted back
      // through uiThread.
      doAsync {
        var fileOutputStream: FileOutputStream? = null
        try {
          //名称
          val saveFileName = "${UUID.randomUUID()}.jpg"
          //路径
          val picturePath = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saveFileName)
          fileOutputStream = FileOutputStream(picturePath)
          //将bitmap写入文件
          if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)) {
            fileOutputStream.flush()
          }

          //扫描（在相册中显示）
          MediaScannerConnection.scanFile(activity, arrayOf(picturePath.absolutePath), arrayOf("image/jpeg")) { path, uri ->
          }
          uiThread { Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show() }
        } catch (e: Exception) {
          Log.e("saveImage", "保存失败 ${e.message}")
          uiThread { Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show() }
        } finally {
          fileOutputStream?.close()
        }
      }
    }


    fun saveImage(data: String, activity: FragmentActivity) {
      doAsync {
        try {
          val bitmap = if (URLUtil.isValidUrl(data)) {
            // Int.MIN_VALUE 表示按原始尺寸加载
            Glide.with(activity).load(data).asBitmap().into(Int.MIN_VALUE, Int.MIN_VALUE).get()
          } else {
            // For "data:image/png;base64,AAAA" only "AAAA" is decoded; NO_WRAP expects the Base64
            // text without line breaks.
            val bytes = Base64.decode(if (data.contains(",")) data.split(",")[1] else data, Base64.NO_WRAP)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
          }
          if (bitmap != null) {
            // Starts a second background task, so the success toast comes from
            // saveBitmapToGallery, not from here.
            saveBitmapToGallery(bitmap, activity)
          } else {
            uiThread { Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show() }
            // A null bitmap means decoding failed without throwing, which the catch block below
            // would not see.
            HiLogger.error("saveImage", "保存失败")
          }
        } catch (e: Exception) {
          e.printStackTrace()
          uiThread { Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show() }
          HiLogger.error("saveImage", "保存失败 ${e.message}")
        }
      }
    }
  }
}
