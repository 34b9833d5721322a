/*
 * Provides an abstract DialogFragment base that puts each subclass's layout inside a FrameLayout
 * root, forwards fragment lifecycle calls to an optional presenter, and answers the loading,
 * message and error view interfaces. The host activity is captured in onAttach, and most helpers
 * return early while it is null or finishing. onCreateView makes a fresh CoroutineSupport, which
 * onDismiss cancels and onDestroyView releases. isBottomSheet switches the dialog to a
 * BottomSheetDialog, keeps the default theme and turns off width sizing. The loading indicator
 * goes to the host when it is a BaseActivity, otherwise to a loading dialog this fragment owns.
 */
package com.cytavel.middle.securitycenter.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import cn.com.zrent.app.R

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import kotlinx.coroutines.cancel

abstract class SCBaseDialog : DialogFragment(), DialogInterface, LoadingView, LoadingMessageView,
    MessageView, ErrorMessageView {

    /**
     * Set from onAttach and null before that, which is what the early returns in hideLoading,
     * toast and showLoading check for.
     */
    private var activity: Activity? = null

    /**
     * Replaced on every onCreateView and null until the first view exists, so callers of
     * getCoroutineSupport must handle null.
     */
    private var coroutineSupport: CoroutineSupport? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null
    /**
     * Assigned in onCreateView, so getRootView throws UninitializedPropertyAccessException if
     * called earlier.
     */
    private lateinit var rootView: FrameLayout
    @JvmField
    var cancelListener: DialogInterface.OnCancelListener? = null
    @JvmField
    var loadingDialog: HMUILoadingDialog? = null
    @JvmField
    var presenter: BasePresenter? = null

    //此dialog是否是[BottomSheetDialog]实现
    open fun isBottomSheet(): Boolean = false

    /**
     * Throws the same exception type a lateinit read would if called before onAttach.
     */
    fun getHostActivity(): Activity {
        return activity ?: throw UninitializedPropertyAccessException("lateinit property activity has not been initialized")
    }

    fun getCoroutineSupport(): CoroutineSupport? {
        return coroutineSupport
    }

    fun getRootView(): FrameLayout {
        return rootView
    }

    fun isDialogShowing(): Boolean {
        return dialog != null && this.dialog!!.isShowing
    }

    /**
     * Goes through the inner dialog, so onCancel and then cancelListener run; it does nothing
     * before the dialog exists.
     */
    override fun cancel() {
        if (dialog != null) {
            dialog!!.cancel()
        }
    }

    /**
     * A normal dismiss can throw once state is saved, so it falls back to the variant that skips
     * the state check.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            this.dismissAllowingStateLoss()
        }
    }

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    override fun getTheme(): Int {
        return if (this.isBottomSheet()) super.getTheme(
        ) else R.style.SC_Dialog_Base_Default
    }

    /**
     * The width is screen width times scale, e.g. 1080 px at the default 0.8 gives 864 px, and a
     * scale of 1 or more means MATCH_PARENT. onResume calls this on every resume, and bottom
     * sheets skip it.
     */
    fun setDialogWidth(scale: Float = 0.8f) {
        if (this.isBottomSheet()) {
            return
        }
        val dialog = this.dialog
        if (dialog != null) {
            val window: Window? = dialog.window
            if (window != null) {
                // A transparent window background leaves only the content's own background visible
                // around the sized window.
                window.setBackgroundDrawable(ColorDrawable(0))
                val width: Int =
                    if (scale >= 1f) ViewGroup.LayoutParams.MATCH_PARENT else (this.resources.displayMetrics.widthPixels * scale).toInt()
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    override fun hideLoading() {
        if (activity == null) {
            return
        }
        // Skips work while the host is finishing or the fragment is detached, because the host's
        // window may be going away.
        if (!isActivityFinish && isAdded) {
            if (getHostActivity() is BaseActivity) {
                (getHostActivity() as BaseActivity).hideLoading()
            } else if (loadingDialog != null && loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
                // Dropping the reference makes the next showLoading build a new dialog.
                loadingDialog = null
            }
        }
    }

    val isActivityFinish: Boolean
        get() = getHostActivity().isFinishing

    /**
     * A null or empty stored token counts as logged out.
     */
    val isLogin: Boolean
        get() = !TextUtils.isEmpty(DBAccessor.getInstance().userAccessor.userToken)

    fun setDismissListener(onDismissListener: DialogInterface.OnDismissListener) {
        this.dismissListener = onDismissListener
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // From here on, getHostActivity and the helpers that depend on it work.
        this.setActivity(activity)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (this.cancelListener != null) {
            this.cancelListener!!.onCancel(this)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The bottom sheet gets whatever getTheme returns, so a subclass that overrides getTheme
        // also changes the sheet's theme.
        return if (this.isBottomSheet()) BottomSheetDialog(getHostActivity(), theme) else super.onCreateDialog(savedInstanceState)
    }

    /**
     * The order matters: coroutine support, then root, then content, then presenter.onCreate, so
     * the presenter can already use both.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        var inflateView: View? = null
        coroutineSupport = CoroutineSupport()
        this.setRootView(FrameLayout(getHostActivity()))
        val contentViewId = this.getContentViewId()
        // An id of zero or less leaves the root empty, so a subclass can add views itself through
        // getRootView.
        if (contentViewId > 0) {
            try {
                // Inflating with a null parent drops the layout_* attributes on the layout's root
                // element, so the content uses FrameLayout defaults.
                inflateView = inflater.inflate(contentViewId, null)
            } catch (e: Exception) {
                // A failed inflate is only printed, and the dialog shows an empty root.
                e.printStackTrace()
            }
            if (inflateView != null) {
                rootView.addView(inflateView)
            }
        }

        if (presenter != null) {
            presenter!!.onCreate()
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        coroutineSupport?.release()
        if (presenter != null) {
            presenter!!.onDestroy()
            presenter = null
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (this.dismissListener != null) {
            this.dismissListener!!.onDismiss(this)
        }

        // Cancels the coroutines at dismiss, which comes before onDestroyView releases them.
        coroutineSupport?.cancel()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        if (presenter != null) {
            presenter!!.onLowMemory()
        }

    }

    override fun onPause() {
        super.onPause()
        if (presenter != null) {
            presenter!!.onPause()
        }

    }

    override fun onResume() {
        super.onResume()
        if (presenter != null) {
            presenter!!.onResume()
        }

        this.setDialogWidth()
    }

    override fun onStop() {
        super.onStop()
        if (this.presenter != null) {
            this.presenter!!.onStop()
        }

    }

    open fun show(fragmentManager: FragmentManager) {
        // The class name is the tag, so every instance of a subclass shares one tag, and showNow
        // commits synchronously.
        showNow(fragmentManager, this::class.java.name)
    }

    override fun showMessage(message: String) {
        this.toast(message)
    }

    override fun showError(error: String) {
        this.toast(error)
    }

    override fun showLoading() {
        this.showLoading("加载中…")
    }

    /**
     * It returns if the dialog is already showing. If the normal commit throws, for example after
     * state is saved, it retries with a state-loss commit, and a second failure is only printed.
     */
    override fun showNow(manager: FragmentManager, tag: String?) {
        try {
            if (this.isDialogShowing()) {
                return
            }
            super.showNow(manager, tag)
        } catch (e: Exception) {
            try {
                val ft = manager.beginTransaction()
                ft.add(this, tag)
                ft.commitNowAllowingStateLoss()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * 在[BottomSheetDialog]中，支持点击外部取消dialog show
     */
    fun setBottomSheetTouchCancelable() {
        if (!isBottomSheet()) {
            return
        }
        // Needs the content view already placed in the sheet: the casts below throw if its parent
        // is not a FrameLayout with CoordinatorLayout params.
        val view = view ?: return

        val parent = view.parent as FrameLayout
        val layoutParams = parent.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior as BottomSheetBehavior<*>?
        if (behavior != null) {
            // setBottomSheetCallback replaces any callbacks already registered on this behavior.
            behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // 禁止拖动收起，保持展开
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        // Forcing the state back to expanded as soon as a drag starts keeps the
                        // sheet from being dragged closed.
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            })
        }
    }


    /**
     * Layout resource inflated into the root by onCreateView; return zero or less to inflate
     * nothing.
     */
    abstract fun getContentViewId(): Int

    fun setRootView(rootView: FrameLayout) {
        this.rootView = rootView
    }

    /**
     * It quietly skips when the fragment is not attached, the host is finishing or the message is
     * null or empty, and display errors are only printed.
     */
    fun toast(msg: String) {
        if (activity == null) {
            return
        }

        if (isActivityFinish) {
            return
        }

        if (TextUtils.isEmpty(msg)) {
            return
        }

        try {
            HMUIToast.toast(getHostActivity(), msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Has no effect before the dialog is created, so call it after onCreateDialog.
     */
    fun setCanceledOnTouchOutside(isCancelable: Boolean) {
        if (this.dialog != null) {
            dialog!!.setCanceledOnTouchOutside(isCancelable)
        }

    }

    override fun showLoading(msg: String) {
        if (activity == null) {
            return
        }

        // A BaseActivity host shows its own loading. Otherwise a new cancelable dialog is built
        // when none exists or the old one is hidden, and a dialog already showing just gets show
        // again.
        if (!isActivityFinish && isAdded) {
            if (getHostActivity() is BaseActivity) {
                (getHostActivity() as BaseActivity).showLoading(msg)
            } else if (loadingDialog == null || !loadingDialog!!.isShowing) {
                val builder = HMUILoadingDialog.Builder(getHostActivity())
                builder.setMessage(msg)
                loadingDialog = builder.build()
                loadingDialog?.setCanceledOnTouchOutside(true)
                loadingDialog?.setCancelable(true)
                loadingDialog?.show()
            } else {
                loadingDialog!!.show()
            }
        }
    }
}
