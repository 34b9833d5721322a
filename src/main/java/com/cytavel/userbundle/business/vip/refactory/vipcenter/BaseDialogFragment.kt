/*
 * Base for dialog fragments whose layout sits inside one reusable FrameLayout. onCreateView clears
 * that container, inflates getContentViewId() into it, calls initView, then calls the presenter's
 * onCreate. The dialog window is centered, keeps the keyboard hidden at first and resizes for it,
 * and receives dismissListener when the dialog is built. A fresh CoroutineSupport lives from
 * onCreateView until it is cancelled in onDestroyView, while the presenter is destroyed and
 * dropped in onDestroy.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import kotlinx.coroutines.cancel

abstract class BaseDialogFragment : DialogFragment() {

    val gravity: Int
        get() = Gravity.CENTER

    abstract fun getContentViewId(): Int

    abstract fun initView(rootView: View, savedInstanceState: Bundle?)

    abstract fun onDialogStart(dialog: Dialog?)

    open var presenter: BasePresenter? = null

    var coroutineSupport: CoroutineSupport? = null

    open var dismissListener: DialogInterface.OnDismissListener? = null

    val dialogStyle: Int
        get() = STYLE_NORMAL

    /**
     * Built once per fragment and reused whenever the view is recreated, which is why onCreateView
     * first detaches it from any old parent and removes its children.
     */
    val rootView: FrameLayout by lazy {
        FrameLayout(requireContext())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, dialogStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            try {
                window?.let {
                    it.setGravity(gravity)
                    it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                }
                // Read only when the dialog is built, so dismissListener must be set before
                // showing; an exception here is printed and the dialog is still returned.
                setOnDismissListener(dismissListener)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        coroutineSupport = CoroutineSupport()
        (rootView.parent as? ViewGroup)?.removeView(rootView)
        rootView.removeAllViews()
        val viewId = getContentViewId()
        var view: View? = null
        // A zero or negative id, or a failed inflate, leaves the container empty, and initView
        // still runs on it.
        if (viewId > 0) {
            try {
                view = inflater.inflate(viewId, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            view?.let {
                rootView.addView(it)
            }
        }
        initView(rootView, savedInstanceState)
        // Runs after initView, so a presenter assigned there or earlier receives onCreate.
        presenter?.onCreate()
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
        presenter = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        coroutineSupport?.cancel()
    }

    override fun onStart() {
        super.onStart()
        onDialogStart(dialog)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // Commits even after state has been saved instead of throwing, at the risk of the add
        // being lost.
        ft.commitAllowingStateLoss()
    }
}
