/*
 * Shows a version-update prompt and closes the activity once the prompt is gone. The prompt cannot
 * be cancelled by back press or outside touch. Its cancel button logs a click and finishes the
 * activity, and its confirm button hands off to the presenter. The dialog is built lazily and
 * shown through a PriorityDialogTask that is handed to DialogPriorityShowUtil with the value 550.
 * The dialog's dismiss listener reports that task as finished, and the task's onDismiss and
 * onCancel callbacks also finish the activity.
 */
package com.cytavel.atlas.business.scheme.versioncontrol

import android.view.View

import cn.com.zrent.app.R
import com.cytavel.atlas.business.scheme.versioncontrol.presenter.SchemeVersionControlPresenter
import com.cytavel.atlas.business.scheme.versioncontrol.presenter.SchemeVersionControlPresenterImpl
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.support.dialogpriority.DialogPriorityShowUtil
import com.cytavel.bundlelibrary.support.dialogpriority.PriorityDialogTask
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

class SchemeVersionControlActivity : BaseBackActivity(), SchemeVersionControlPresenter.View {

    /**
     * Created on first access, with this activity as both the Context and the View that the
     * presenter later calls finish() on.
     */
    private val presenter: SchemeVersionControlPresenter by lazy {
        SchemeVersionControlPresenterImpl(this,this)
    }

    /**
     * Built once, on first reference; the setOnDismissListener call in showVersionUpdateTipsDialog
     * forces creation before the task is queued.
     */
    private val versionUpdateTipsDialog: HMUIAlertDialog by lazy {
        createVersionUpdateDialog()
    }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.app_activity_scheme_version_control
    }

    override fun init() {
        super.init()
        // The presenter is registered before the prompt is queued, so it exists, and its init has
        // logged the page view, before any button can call updateVersion.
        setPresenter(presenter)
        showVersionUpdateTipsDialog()
    }

    private fun createVersionUpdateDialog(): HMUIAlertDialog {
        val builder = HMUIDialogHelper.Builder08(this@SchemeVersionControlActivity)
        builder.setTitle(getString(R.string.version_update_need_new_version))
        builder.setMessage(getString(R.string.version_update_need_new_version_tips))
        builder.addButton(IDialogContentProvider.ButtonParams().apply {
            setText(getString(R.string.cancel))
            setType(1)
            setClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(view: View) {
                        UbtUtil.addPlatformClickBtn("APP_活动触发_版本更新弹窗", "APP_活动触发_版本更新弹窗_取消",null)
                    HMUIDialogHelper.autoDismissDialog(view)
                    // Closing the dialog above also fires its dismiss listener, so the task is
                    // reported finished before the activity ends.
                    finish()
                }
            })
        })
        builder.addButton(IDialogContentProvider.ButtonParams().apply {
            setText(getString(R.string.version_update_confirm))
            setType(0)
            setClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(view: View) {
                    HMUIDialogHelper.autoDismissDialog(view)
                    // The activity stays open here; the presenter finishes it after the version
                    // check returns.
                    presenter.updateVersion()
                }
            })
        })
        // Not cancelable, so only the two buttons or the task callbacks close the prompt.
        return builder.build().apply {
           setCancelable(false)
        }
    }

    private fun showVersionUpdateTipsDialog() {
        val dialogTask = object : PriorityDialogTask {
            override fun onDismiss() {
                // The dialog may already be closed by a button, so dismiss is only called while it
                // is still showing.
                if (versionUpdateTipsDialog.isShowing) {
                    versionUpdateTipsDialog.dismiss()
                }
                finish()
            }

            override fun onCancel() {
                finish()
            }

            override fun onShow() {
                // Guards against showing the same dialog twice if onShow is called while it is
                // already visible.
                if(versionUpdateTipsDialog.isShowing.not()) {
                    versionUpdateTipsDialog.show()
                }
            }
        }
        // Every dismissal, from either button or from onDismiss, reports the task as finished to
        // DialogPriorityShowUtil.
        versionUpdateTipsDialog.setOnDismissListener {
            DialogPriorityShowUtil.finishTask(dialogTask)
        }
        DialogPriorityShowUtil.addTask(this@SchemeVersionControlActivity,550,dialogTask)
    }

}
