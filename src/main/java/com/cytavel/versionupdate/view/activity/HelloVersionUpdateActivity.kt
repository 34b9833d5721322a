/*
 * Runs the app-update flow in its own activity, started with an UpdateInfo extra. onCreate reads
 * that entity and shows an update dialog fragment, or reuses one the fragment manager restored; a
 * configured show-status listener may decide first whether to show it at all. The IDownload
 * callbacks drive the rest: startDownload applies the Wi-Fi-only rule and the storage-permission
 * check, then download either hands off to the background downloader and closes, or shows a
 * progress fragment. downloadFinish and downloadFail re-show the update dialog. The later
 * callbacks rely on updateInfo and updateDialogFragment, which are set in onCreate or showDialog.
 */
package com.cytavel.versionupdate.view.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.init.config.AppUpdateConfig
import com.cytavel.versionupdate.listener.IDownload
import com.cytavel.versionupdate.module.downloader.AppUpdateDownLoadManager
import com.cytavel.versionupdate.utils.UpdateUtils
import com.cytavel.versionupdate.view.base.BaseDialogFragment
import com.cytavel.versionupdate.view.base.BaseDownloadProgressFragment
import com.cytavel.versionupdate.view.fragment.DownloadProgressFragment
import com.cytavel.versionupdate.view.fragment.UpdateDialogFragment
import com.cytavel.versionupdate.view.widget.AppUpdateNormalDialog
import com.yanzhenjie.permission.AndPermission
import java.io.File

class HelloVersionUpdateActivity : AppCompatActivity(), IDownload {

    /**
     * Checked before every download; a permanent denial of this permission opens permissionDialog.
     */
    private val necessaryPermission: Array<String> = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private var updateInfo: UpdateInfo? = null
    /**
     * Read once when the activity is constructed; isWifiOnly, isBackgroundDownload and textConfig
     * all come from here.
     */
    private val appConfig: AppUpdateConfig = InitDataHolder.getAppConfig()
    /**
     * Assigned only on the foreground download path; finishActivity destroys it if present.
     */
    private var downloadProgressFragment: BaseDownloadProgressFragment? = null
    /**
     * Set by showDialog or by the restored fragment in onCreate; while null, download skips the
     * dismiss and downloadFinish and downloadFail do nothing.
     */
    private var updateDialogFragment: BaseDialogFragment? = null

    /**
     * Built on first use, then the same instance is reused; each configured text falls back to a
     * string resource when null. Confirm continues into the permission check, so the Wi-Fi rule is
     * not checked again.
     */
    private val wifiDialog by lazy {
        AppUpdateNormalDialog(this@HelloVersionUpdateActivity).apply {
             val wifiView = LayoutInflater.from(this@HelloVersionUpdateActivity)
                 .inflate(com.cytavel.hellobikeatlas.R.layout.dialog_version_update_normal_tips, null)
            wifiView.findViewById<TextView>(cn.com.zrent.app.R.id.titleTv).text = appConfig.textConfig.wifiTipsTitleText ?: getString(cn.com.zrent.app.R.string.app_update_str_tips_title)
            wifiView.findViewById<TextView>(cn.com.zrent.app.R.id.contentTv).text = appConfig.textConfig.wifiTipsContentText ?: getString(cn.com.zrent.app.R.string.app_update_str_wifi_tips)
            wifiView.findViewById<TextView>(cn.com.zrent.app.R.id.cancelBtn).text = appConfig.textConfig.wifiTipsCancelBtnText ?: getString(cn.com.zrent.app.R.string.app_update_str_cancel)
            wifiView.findViewById<TextView>(cn.com.zrent.app.R.id.cancelBtn).setOnClickListener { dismiss() }
            wifiView.findViewById<TextView>(cn.com.zrent.app.R.id.confirmBtn).text = appConfig.textConfig.wifiTipsConfirmBtnText ?: getString(cn.com.zrent.app.R.string.app_update_str_confirm)
            wifiView.findViewById<TextView>(cn.com.zrent.app.R.id.confirmBtn).setOnClickListener {
                checkPermissionAndDownload()
                dismiss()
            }
            setContentView(wifiView)
            // Only the two buttons close the dialog.
            setCanceledOnTouchOutside(false)
        }
    }

    /**
     * Texts come only from resources, not from textConfig; confirm sends the user to system
     * settings to grant the permission by hand.
     */
    private val permissionDialog by lazy {
        AppUpdateNormalDialog(this@HelloVersionUpdateActivity).apply {
             val activityContext: Context = this@HelloVersionUpdateActivity
             val wifiView = LayoutInflater.from(activityContext)
                 .inflate(com.cytavel.hellobikeatlas.R.layout.dialog_version_update_normal_tips, null)
            wifiView.findViewById<TextView>(cn.com.zrent.app.R.id.titleTv).text = activityContext.getString(cn.com.zrent.app.R.string.app_update_str_tips_title)
            wifiView.findViewById<TextView>(cn.com.zrent.app.R.id.contentTv).text = activityContext.getString(cn.com.zrent.app.R.string.app_update_error_download_permission_denied)
            wifiView.findViewById<TextView>(cn.com.zrent.app.R.id.cancelBtn).text = activityContext.getString(cn.com.zrent.app.R.string.app_update_str_cancel)
            wifiView.findViewById<TextView>(cn.com.zrent.app.R.id.cancelBtn).setOnClickListener { dismiss() }
            wifiView.findViewById<TextView>(cn.com.zrent.app.R.id.confirmBtn).text = activityContext.getString(cn.com.zrent.app.R.string.app_update_str_confirm)
            wifiView.findViewById<TextView>(cn.com.zrent.app.R.id.confirmBtn).setOnClickListener {
                UpdateUtils.openSystemSetting(it.context)
                dismiss()
            }
            setContentView(wifiView)
            setCanceledOnTouchOutside(false)
        }
    }

    /**
     * Downloads at once when the permission is held. Otherwise it asks at runtime; on denial the
     * dialog appears only if the permission is permanently denied, so an ordinary denial leaves
     * the user free to tap download again.
     */
    private fun checkPermissionAndDownload() {
        if (!AndPermission.hasPermissions(this, necessaryPermission)) {
            AndPermission.with(this)
                .runtime()
                .permission(necessaryPermission)
                .onGranted { list ->
                    download()
                }
                .onDenied { list ->
                    if (AndPermission.hasAlwaysDeniedPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Keeps repeated denials from stacking show calls on one dialog.
                        if (!permissionDialog.isShowing) {
                            permissionDialog.show()
                        }
                    }
                }
                .start()
        } else {
            download()
        }
    }

    /**
     * Dismisses the update dialog first and does nothing if updateInfo is null. Background mode
     * needs both the config flag and a non-forced update: isBackgroundDownload=true with
     * isForce=false downloads in the background and closes the activity, while isForce=true always
     * shows the progress fragment.
     */
    private fun download() {
        updateDialogFragment?.dismiss()
        updateInfo?.let {
            if (appConfig.isBackgroundDownload && !it.isForce) {
                startBackgroundDownload(it)
                finishActivity()
            } else {
                // A custom fragment from the config takes priority; a new fragment replaces the
                // field on each call.
                downloadProgressFragment = InitDataHolder.getCustomUIConfig().getDownloadProgressFragment() ?: DownloadProgressFragment()
                downloadProgressFragment?.apply {
                    val downLoadBundle = Bundle()
                    downLoadBundle.putSerializable(
                        KEY_UPDATE_ENTITY,
                        updateInfo
                    )
                    this.arguments = downLoadBundle
                }
                // Skips showing a fragment that is already added.
                downloadProgressFragment?.takeIf { !it.isAdded }?.show(supportFragmentManager)
            }
        }
    }

    /**
     * Each call passes a new BackgroundDownloadListener to the shared downloader.
     */
    private fun startBackgroundDownload(updateInfo: UpdateInfo) {
      AppUpdateDownLoadManager.getDownLoader()
          .startDownload(updateInfo,BackgroundDownloadListener())
    }

    /**
     * Every resource lookup in this activity goes through the context returned by
     * UpdateUtils.getContextCustom.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(UpdateUtils.getContextCustom(base))
    }

    /**
     * Brings the update dialog back after a failure so the user can retry.
     */
    override fun downloadFail() {
        updateDialogFragment?.takeIf { !it.isAdded }?.show(supportFragmentManager)
    }

    /**
     * Replaces the dialog's whole argument bundle with the finish flag "0", the file path and the
     * entity, then shows it only if it is not already added.
     */
    override fun downloadFinish(file: File) {
        updateDialogFragment?.run {
            val updateBundle = Bundle()
            updateBundle.putString(KEY_UPDATE_DOWNLOAD_FINISH, "0")
            updateBundle.putString(KEY_UPDATE_DOWNLOAD_FILE_PATH, file.path)
            updateBundle.putSerializable(
                KEY_UPDATE_ENTITY,
                updateInfo
            )
            arguments = updateBundle
        }
        updateDialogFragment?.takeIf { !it.isAdded }?.show(supportFragmentManager)
    }

    override fun startDownload() {
        // Blocks only when both hold: on mobile data with isWifiOnly=false the download proceeds,
        // and on Wi-Fi the flag is ignored.
        if (!UpdateUtils.checkWifi(this) && appConfig.isWifiOnly) {
            if (!wifiDialog.isShowing) {
                wifiDialog.show()
            }
        } else {
            checkPermissionAndDownload()
        }
    }

    /**
     * A forced update swallows the back press; a null updateInfo or an update that is not forced
     * gets the default behaviour.
     */
    override fun onBackPressed() {
        updateInfo?.run {
            if (!isForce) {
                super.onBackPressed()
            }
        } ?: super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null cast requires the extra, which openActivity always puts.
        updateInfo = intent.getSerializableExtra(KEY_UPDATE_ENTITY) as UpdateInfo
        // After recreation the fragment manager has already restored the dialog, so reusing it
        // avoids a second copy. The progress fragment is excluded by type, and the early return
        // skips the show-status listener.
        val restoredDialog = supportFragmentManager.fragments
            .firstOrNull { it is BaseDialogFragment && it !is BaseDownloadProgressFragment } as? BaseDialogFragment
        if (restoredDialog != null) {
            updateDialogFragment = restoredDialog
            return
        }
        // When a listener is set it decides the outcome: the first lambda shows the dialog and the
        // second closes the activity.
        val showStatusListener = InitDataHolder.getDefaultUpdateUIConfig().showStatusListener
        if (showStatusListener != null) {
            showStatusListener.showCallback({ showDialog() }, { finishActivity() })
        } else {
            showDialog()
        }
    }

    /**
     * Calls the progress fragment's onDestroy directly before finishing.
     */
    private fun finishActivity() {
        downloadProgressFragment?.onDestroy()
        finish()
    }

    /**
     * Builds a new dialog, preferring the custom one, and passes the entity through its arguments.
     */
    private fun showDialog() {
        updateDialogFragment = InitDataHolder.getCustomUIConfig().getUpdateDialogFragment() ?: UpdateDialogFragment()
        updateDialogFragment?.apply {
            val bundle =
                Bundle()
            bundle.putSerializable(
                KEY_UPDATE_ENTITY,
                updateInfo
            )
            this.arguments = bundle
        }
        updateDialogFragment?.show(supportFragmentManager)
    }

    companion object {

        /**
         * These keys are shared between the launch intent and the fragments' argument bundles.
         */
        const val KEY_UPDATE_ENTITY = "key_update_entity"
        const val KEY_UPDATE_DOWNLOAD_FINISH = "key_update_download_finish"
        const val KEY_UPDATE_DOWNLOAD_FILE_PATH = "key_update_download_file_path"

        @JvmStatic
        fun openActivity(
            context: Context,
            updateInfo: UpdateInfo
        ) {
            val intent = Intent(context, HelloVersionUpdateActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(KEY_UPDATE_ENTITY, updateInfo)
            context.startActivity(intent)
        }
    }
}
