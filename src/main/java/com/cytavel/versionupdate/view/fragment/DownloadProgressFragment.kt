package com.cytavel.versionupdate.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.com.zrent.app.R
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.listener.IDownload
import com.cytavel.versionupdate.module.downloader.AppUpdateDownLoadManager
import com.cytavel.versionupdate.view.activity.HelloVersionUpdateActivity
import com.cytavel.versionupdate.view.base.BaseDownloadProgressFragment
import com.cytavel.versionupdate.view.widget.HelloDownloadProgressBar
import java.io.File

/** Downloads the package while showing its progress, then hands the file to the screen. */
class DownloadProgressFragment : BaseDownloadProgressFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(com.cytavel.hellobikeatlas.R.layout.fragment_app_update_progress, container, false)
        isCancelable = false
        val progressBar = view.findViewById<HelloDownloadProgressBar>(R.id.progressBar)
        val progressTv = view.findViewById<TextView>(R.id.contentTv)
        val updateInfo = arguments?.getSerializable(HelloVersionUpdateActivity.KEY_UPDATE_ENTITY) as? UpdateInfo ?: UpdateInfo()
        AppUpdateDownLoadManager.getDownLoader().startDownload(updateInfo, object : AppUpdateDownLoadManager.DownloadListener {
            override fun onProgress(progress: Int) {
                progressBar.setProgress(progress)
                progressTv.text = "$progress%"
            }

            override fun onFinish(file: File) {
                dismissAllowingStateLoss()
                (activity as? IDownload)?.downloadFinish(file)
            }

            override fun onFail(e: Throwable?) {
                dismissAllowingStateLoss()
                (activity as? IDownload)?.downloadFail()
            }
        })
        return view
    }

    override fun onStart() {
        super.onStart()
        InitDataHolder.getDefaultUpdateUIConfig().downloadProgressLifecycleListener?.onShow()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        InitDataHolder.getDefaultUpdateUIConfig().downloadProgressLifecycleListener?.onDismiss()
    }
}
