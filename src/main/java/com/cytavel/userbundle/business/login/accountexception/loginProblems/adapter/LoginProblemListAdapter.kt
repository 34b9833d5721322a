/*
 * Renders a list of login problems, with one row per ProblemInfo showing its title, description
 * and an icon picked from its url. Tapping a row routes on that same url, either to the account
 * cancellation screen or to the identity verification screen. Each of those two routes records two
 * analytics clicks, one through UbtUtil and one through HiUBT. The context passed to the
 * constructor is kept and is the one used to start those screens.
 */
package com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.userbundle.business.account.cancel.AccountCancelActivity
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo

class LoginProblemListAdapter(
    context: Context,
    dataSource: MutableList<ProblemInfo>
) : BaseListAdapter<ProblemInfo, LoginProblemListAdapter.ViewHolder>(dataSource) {

    /**
     * Kept nullable, and each click branch checks it first, so a null context turns a tap into a
     * no-op.
     */
    private var context: Context? = context

    /**
     * Looks up the four views once per holder, so binding a recycled row only sets values.
     */
    class ViewHolder(view: View) : BaseListAdapter.ViewHolder(view) {
        val titleView: TextView = view.findViewById(cn.com.zrent.app.R.id.tv_login_problem)
        val descView: TextView = view.findViewById(cn.com.zrent.app.R.id.tv_problem_desc)
        val itemLayout: RelativeLayout = view.findViewById(cn.com.zrent.app.R.id.rl_problem_item)
        val iconView: ImageView = view.findViewById(cn.com.zrent.app.R.id.iv_problem_icon)
    }

    /**
     * Position is ignored because every row uses the same layout. The view is inflated with
     * attachToRoot false, leaving it to the list to attach.
     */
    override fun onCreateHolder(position: Int, parent: ViewGroup?): ViewHolder {
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.user_view_login_problem_item, parent, false)
        return ViewHolder(view)
    }

    override fun onViewHolderUpdate(holder: ViewHolder?, position: Int) {
        val problem = getItem(position) as ProblemInfo
        val url = problem.url
        holder?.titleView?.text = problem.problem
        holder?.descView?.text = problem.desc
        // Only these two url values set an icon. Any other url clears the image view.
        if (url == "/delete_account") {
            holder?.iconView?.setImageResource(cn.com.zrent.app.R.drawable.user_icon_delete_account)
        } else if (url == "/find_account") {
            holder?.iconView?.setImageResource(cn.com.zrent.app.R.drawable.user_icon_find_account)
        } else {
            holder?.iconView?.setImageDrawable(null)
        }
        // The lambda captures this row's url at bind time. A recycled holder gets a new listener
        // on each bind, so a click always follows the item it currently shows.
        holder?.itemLayout?.setOnClickListener { handleProblemClick(url) }
    }

    /**
     * Urls other than the two handled ones do nothing on click, just as they get no icon. In each
     * branch the screen is started before the events are tracked.
     */
    private fun handleProblemClick(url: String?) {
        if (url == "/delete_account") {
            if (context != null) {
                AccountCancelActivity.start(context!!)
                UbtUtil.addClickBtn("user_loginchange", "usr_Accountcancel", "usr")
                val event = ClickButtonEvent("usr", "user_login", "usr_log_off_accounts")
                HiUBT.getInstance().track(event)
            }
        } else if (url == "/find_account") {
            if (context != null) {
                val extras = Bundle()
                // Unlike the cancel branch, this one passes extras, so the verification screen
                // receives its type, 2, through the bundle.
                extras.putInt("key_identity_verification_type", 2)
                UserIdentityVerificationActivity.start(context!!, extras)
                UbtUtil.addClickBtn("user_loginchange", "usr_accountrefund", "usr")
                val event = ClickButtonEvent("usr", "user_login", "usr_retrieve_account")
                HiUBT.getInstance().track(event)
            }
        }
    }
}
