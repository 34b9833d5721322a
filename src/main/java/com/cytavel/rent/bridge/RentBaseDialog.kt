/*
 * Base DialogFragment that subclasses extend by giving a content layout id, which it wraps in a
 * FrameLayout. It drives an optional presenter through the fragment lifecycle, and it implements
 * the loading, message and error views by showing toasts and loading indicators. It runs as a
 * centered dialog sized to a share of screen width, or, when isBottomSheetMode returns true, as a
 * BottomSheetDialog. hostActivity is set in onAttach and read by onCreateDialog, toast and the
 * loading methods, which mostly return early if it is still unset. A new CoroutineSupport is
 * created in each onCreateView and destroyed on dismiss, onDismiss and onDestroyView.
 */
package com.cytavel.rent.bridge

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.com.zrent.app.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast

abstract class RentBaseDialog : DialogFragment(), DialogInterface, LoadingView, LoadingMessageView,
    MessageView, ErrorMessageView {
    /**
     * onCreateView calls the presenter's onCreate only if the presenter was assigned before that
     * point. onDestroy calls its onDestroy and then drops it.
     */
    protected var presenter: BasePresenter? = null
    /**
     * Set in onAttach. isActivityFinish reads it without checking, so it must not be called before
     * attach.
     */
    protected lateinit var hostActivity: Activity
    lateinit var rootView: FrameLayout
    /**
     * Replaced by a new instance in every onCreateView, because onDestroyView destroys the
     * previous one.
     */
    var coroutine: CoroutineSupport? = null
    /**==========dialog相关配置参数========**/
    var cancelListener: DialogInterface.OnCancelListener? = null
    /**
     * Both listeners receive this fragment, not the inner Dialog, as their DialogInterface
     * argument.
     */
    var dismissListener: DialogInterface.OnDismissListener? = null
    /**
     * Read by onCreateDialog, getTheme and setDialogWidth. Returning true gives a
     * BottomSheetDialog with the inherited theme and skips width sizing.
     */
    protected open fun isBottomSheetMode():Boolean{
        return false
    }

    /**
     * 按屏幕宽度占比设置对话框宽度
     */
    private fun setDialogWidth(scale: Float = 0.8f) {
        // Bottom sheets keep their own layout. Otherwise, with the default 0.8 on a
        // 1080-pixel-wide screen the window is 864 pixels wide, a scale of 1 or more gives
        // MATCH_PARENT, and the height always wraps content.
        if (isBottomSheetMode()) return
        dialog?.apply {
            window?.setLayout(
                if (scale >= 1f) FrameLayout.LayoutParams.MATCH_PARENT else (resources.displayMetrics.widthPixels * scale).toInt(),
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        hostActivity = activity
    }
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.onCancel(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return if (isBottomSheetMode()){
            // Built from hostActivity, so onAttach must already have run. theme resolves to
            // super.getTheme() here because bottom-sheet mode is on.
            BottomSheetDialog(hostActivity, theme)
        }else{
            super.onCreateDialog(savedInstanceState)
        }
    }

    override fun getTheme(): Int {
        return if (isBottomSheetMode()){
            super.getTheme()
        }else{
            // Centered dialogs use the app's rent dialog style, and super.onCreateDialog picks
            // this value up through theme.
            R.style.AppTheme_RentDialog
        }
    }
    override fun onLowMemory() {
        super.onLowMemory()
        presenter?.onLowMemory()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // If the normal show throws, for example after the host has saved its state, the fragment
        // is added in a transaction that allows state loss. A second failure is only printed.
        try {
            super.show(manager, tag)
        }catch (e: Exception){
            try{
                val ft = manager.beginTransaction()
                ft.add(this, tag)
                ft.commitAllowingStateLoss()
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    fun show(fragmentManager: FragmentManager){
        // Uses the concrete class name as the tag, so every instance of one subclass shares the
        // same tag.
        this.show(fragmentManager,javaClass.name)
    }

    override fun dismiss() {
        // coroutine.destroy() also runs in onDismiss and onDestroyView, so one dismissal can call it
        // more than once.
        coroutine?.destroy()
        // If the normal dismiss throws, dismissAllowingStateLoss is tried, and an exception from
        // that one is not caught.
        try {
            super.dismiss()
        } catch (e: Exception) {
            dismissAllowingStateLoss()
        }
    }

    override fun cancel() {
        // Cancels the wrapped Dialog, which leads to onCancel and so to cancelListener. Nothing
        // happens if no dialog exists yet.
        dialog?.cancel()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(this)
        coroutine?.destroy()
    }

    override fun showError(error: String) {
        toast(error)
    }

    override fun showMessage(message: String) {
        toast(message)
    }

    private var loadingDialog: HMUILoadingDialog? = null
    fun toast(msg: String) {
        // The toast is skipped before attach, while the activity is finishing, or when the message
        // is empty. Toast failures are printed, not thrown.
        if (!this::hostActivity.isInitialized) return
        if (isActivityFinish()) {
            return
        }
        if (TextUtils.isEmpty(msg)) return
        try {
            HMUIToast.toast(hostActivity, msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showLoading() {
        // getString needs the fragment to be attached to a context.
        val msg = getString(R.string.rent_loading)
        showLoading(msg)
    }

    override fun showLoading(msg: String) {
        if (!this::hostActivity.isInitialized) return
        // Nothing is shown once the activity is finishing or while the fragment is not added.
        if (!isActivityFinish() && isAdded) {
            if (hostActivity is BaseActivity) {
                (hostActivity as BaseActivity).showLoading(msg)
            } else {
                // A new loading dialog, which the user can cancel by a touch outside or by back,
                // is built unless one is already showing. In that case show() is called again on
                // the existing one.
                if (loadingDialog == null || loadingDialog?.isShowing != true) {
                    val builder = HMUILoadingDialog.Builder(hostActivity)
                    builder.setMessage(msg)
                    loadingDialog = builder.build()
                    loadingDialog?.setCanceledOnTouchOutside(true)
                    loadingDialog?.setCancelable(true)
                    loadingDialog?.show()
                } else {
                    loadingDialog?.show()
                }
            }
        }
    }

    override fun hideLoading() {
        if (!this::hostActivity.isInitialized) return
        if (!isActivityFinish() && isAdded) {
            if (hostActivity is BaseActivity) {
                (hostActivity as BaseActivity).hideLoading()
            } else {
                // Only a showing dialog is dismissed and dropped. One the user already cancelled
                // stays referenced until the next showLoading replaces it.
                if (loadingDialog != null && loadingDialog?.isShowing == true) {
                    loadingDialog?.dismiss()
                    loadingDialog = null
                }
            }
        }
    }

    fun isActivityFinish(): Boolean {
        return hostActivity.isFinishing
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        coroutine = CoroutineSupport()
        rootView = FrameLayout(hostActivity)
        // A zero or negative id leaves rootView empty but still returned.
        var contentLayoutId = getContentViewId()
        if (contentLayoutId > 0) {
            var view: View? = null
            try {
                // Inflated with no parent, so layout attributes on the layout's root are not
                // applied. rootView's default child params are used instead. An inflation failure
                // is printed and leaves rootView empty.
                view = inflater.inflate(contentLayoutId, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (view != null) {
                rootView.addView(view)
            }
        }
        presenter?.onCreate()
        return rootView
    }

    protected abstract fun getContentViewId(): Int

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
        presenter = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        coroutine?.destroy()
    }
    override fun onResume() {
        super.onResume()
        presenter?.onResume()
        // By onResume the dialog window has been shown, so setLayout acts on a live window. The
        // width is applied again after every resume.
        setDialogWidth()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onStop() {
        super.onStop()
        presenter?.onStop()
    }

}
