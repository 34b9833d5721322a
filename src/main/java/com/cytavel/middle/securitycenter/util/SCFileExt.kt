package com.cytavel.middle.securitycenter.util

import android.media.MediaMetadataRetriever
import java.io.File

/** The folder [name] under [parent], made when missing; null when it can't be made. */
fun childDir(parent: File, name: String): File? {
    val dir = File(parent, name)
    return if (dir.exists() || dir.mkdirs()) dir else null
}

fun childFile(dir: File, name: String): File = File(dir, name)

/** The file's length in bytes, 0 when there is none. */
fun fileSize(path: String): Long = File(path).length()

/** The audio file's duration in milliseconds, 0 when it can't be read. */
fun String.getAudioDuration(): Int {
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(this)
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: 0
    } catch (e: Exception) {
        0
    } finally {
        retriever.release()
    }
}
