package com.cytavel.versionupdate.view.activity

import android.util.Log
import com.cytavel.versionupdate.entity.UpdateError
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.module.downloader.AppUpdateDownLoadManager
import java.io.File

/** A download that goes on after the update screen closed: its failure goes to the failure listener. */
class BackgroundDownloadListener : AppUpdateDownLoadManager.DownloadListener {
    override fun onProgress(progress: Int) {
        Log.d("HelloAppUpdate", "background download $progress%")
    }

    override fun onFinish(file: File) {
        Log.i("HelloAppUpdate", "background download finished: ${file.path}")
    }

    override fun onFail(e: Throwable?) {
        InitDataHolder.appConfig.onUpdateFailureListener?.onFailure(UpdateError(UpdateError.DOWNLOAD_FAILED, e?.message))
    }
}
