/*
 * Receives the picture library's compression result for a captured image. It moves the compressed
 * file back to the original path, asks the media scanner to index it, and finishes the capture
 * page with that path and the bitmap's size. An empty result or an error just finishes the page
 * without setting a result.
 */
package com.cytavel.middle.securitycenter.horizontal.present.video

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri

import com.cytavel.middle.securitycenter.horizontal.present.video.CaptureBasePresenter.Companion.contextOf
import com.cytavel.middle.securitycenter.horizontal.present.video.CaptureBasePresenter.Companion.finishWithResult
import com.cytavel.middle.securitycenter.horizontal.present.video.CaptureBasePresenter.Companion.setAlbumFlag
import com.luck.picture.lib.compress.OnCompressListener
import com.luck.picture.lib.entity.LocalMedia

import java.io.File

class CompressListener(
    private val presenter: CaptureBasePresenter,
    private val path: String, private val bitmap: Bitmap
) : OnCompressListener {
    override fun onStart() {
    }

    /**
     * Only the first entry is used. The result always reports the original path, while the scan
     * targets whichever file the rename left in place.
     */
    override fun onSuccess(list: List<LocalMedia>?) {
        if (list == null || list.isEmpty()) {
            presenter.view.finish()
            return
        }
        val newPath = list[0].compressPath
        val newFile = File(newPath)
        val oldFile = File(path)
        val renamed = newFile.renameTo(oldFile)
        contextOf(presenter).sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(if (renamed) oldFile else newFile)
            )
        )
        // Must come before finishWithResult, because returnResult reads isAlbum while building the
        // intent.
        setAlbumFlag(presenter, false)
        // The size comes from the bitmap passed in, not from the compressed file.
        finishWithResult(presenter, path, bitmap.width, bitmap.height)
    }

    /**
     * No setResult here, so the caller gets Android's default RESULT_CANCELED.
     */
    override fun onError(e: Throwable?) {
        presenter.view.finish()
    }
}
