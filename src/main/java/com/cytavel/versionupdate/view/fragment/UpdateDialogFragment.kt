package com.cytavel.versionupdate.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import cn.com.zrent.app.R
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.listener.IDownload
import com.cytavel.versionupdate.view.activity.HelloVersionUpdateActivity
import com.cytavel.versionupdate.view.base.BaseDialogFragment
import java.io.File

/**
 * Shows the new version and its notes. "Update" starts the download through the screen; once a
 * package is downloaded it becomes "Install". "Close" leaves, except for a forced update.
 */
class UpdateDialogFragment : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(com.cytavel.hellobikeatlas.R.layout.fragment_app_update_dialog, container, false)
        val updateInfo = arguments?.getSerializable(HelloVersionUpdateActivity.KEY_UPDATE_ENTITY) as? UpdateInfo
        val filePath = arguments?.getString(HelloVersionUpdateActivity.KEY_UPDATE_DOWNLOAD_FILE_PATH)
        val uiConfig = InitDataHolder.getDefaultUpdateUIConfig()
        isCancelable = false
        view.findViewById<TextView>(R.id.titleTv).text = getString(R.string.app_update_str_new_version, updateInfo?.appVersion ?: "")
        view.findViewById<TextView>(R.id.contentTv).text = updateInfo?.desc
        val confirm = view.findViewById<TextView>(R.id.confirmBtn)
        confirm.setText(if (filePath == null) R.string.app_update_str_confirm else R.string.app_update_str_install)
        confirm.setOnClickListener {
            uiConfig.updateBtnListener?.onClick(updateInfo)
            if (filePath == null) {
                InitDataHolder.appConfig.onDownloadUpdateListener?.onDownload(updateInfo ?: return@setOnClickListener)
                (activity as? IDownload)?.startDownload()
            } else {
                install(File(filePath))
            }
        }
        val cancel = view.findViewById<TextView>(R.id.cancelBtn)
        cancel.visibility = if (updateInfo?.isForce == true) View.GONE else View.VISIBLE
        cancel.setOnClickListener {
            uiConfig.closeBtnListener?.onClick(updateInfo)
            dismiss()
            activity?.finish()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        InitDataHolder.getDefaultUpdateUIConfig().updateDialogLifecycleListener?.onShow()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        InitDataHolder.getDefaultUpdateUIConfig().updateDialogLifecycleListener?.onDismiss()
    }

    private fun install(file: File) {
        val context = requireContext()
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
