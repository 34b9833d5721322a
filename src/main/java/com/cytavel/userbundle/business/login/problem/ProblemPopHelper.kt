/*
 * Shows a bottom-anchored popup that lists login problems and dims the host activity while it is
 * open. showProblemPop inflates the list layout, binds the problems through an adapter and builds
 * a focusable popup that closes on an outside touch or a tap on the cancel image. It then shows
 * the popup and lowers the window alpha to 0.6. Every dismissal restores the alpha to 1.0 through
 * the dismiss listener, and popWindow keeps the popup so dismiss() can close it later.
 */
package com.cytavel.userbundle.business.login.problem

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ListView
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter.LoginProblemListAdapter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo

class ProblemPopHelper {
    /**
     * Null until showProblemPop runs, and cleared again by dismiss().
     */
    var popWindow: EasyBikePopWindow? = null

    /**
     * The alpha is set on the window's attributes, which are then assigned back so the window
     * applies the change.
     */
    fun setWindowAlpha(activity: Activity, bgAlpha: Float) {
        val lp = activity.window.attributes
        lp.alpha = bgAlpha
        activity.window.attributes = lp
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    fun dismiss() {
        // Any throwable is swallowed; if dismiss throws, popWindow keeps its reference.
        try {
            popWindow?.dismiss()
            popWindow = null
        } catch (e: Throwable) {
        }
    }

    fun showProblemPop(activity: Activity, loginProblems: List<ProblemInfo>) {
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.login_problem_list_pop, null)
        // The adapter gets its own mutable copy of the problems list.
        val adapter = LoginProblemListAdapter(activity, loginProblems.toMutableList())
        val problemLv = view.findViewById<ListView>(cn.com.zrent.app.R.id.problem_lv)
        problemLv.setAdapter(adapter)

        val popupWindow = EasyBikePopWindow
            .PopupWindowBuilder(activity)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setView(view)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .setOnDismissListener { setWindowAlpha(activity, 1.0f) }
            .create()

        val cancelImage = view.findViewById<ImageView>(cn.com.zrent.app.R.id.cancel_image)
        cancelImage.setOnClickListener { popupWindow.dismiss() }

        popupWindow.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
        setWindowAlpha(activity, 0.6f)

        popWindow = popupWindow
    }
}
