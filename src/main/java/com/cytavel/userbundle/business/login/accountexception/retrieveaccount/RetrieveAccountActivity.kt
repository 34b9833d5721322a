/*
 * Lists the accounts a caller passes in and hands the tapped one back as the activity result. The
 * caller starts it for a result with the list in the key_user_account_list extra. init binds the
 * views, builds the adapter, loads the list and registers with LoginStackManager, and finish
 * unregisters it. An empty or missing list hides the title and shows the adapter's empty layout.
 */
package com.cytavel.userbundle.business.login.accountexception.retrieveaccount

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.presenter.RetrieveAccountAdapter
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.utils.hide
import com.cytavel.userbundle.utils.show

class RetrieveAccountActivity : BaseBackActivity() {

    companion object {

        /**
         * Uses request code 1111, which the caller's result handling has to match; a null list is
         * allowed and ends in the empty state.
         */
        @JvmStatic
        fun start(context: Activity, accounts:ArrayList<AccountDesensitizationInfo>?) {

            val intent = Intent(context, RetrieveAccountActivity::class.java)
            intent.putParcelableArrayListExtra("key_user_account_list", accounts)
            context.startActivityForResult(intent, 1111)
        }
    }

    lateinit var backButton: ImageView
    lateinit var titleText: TextView

    lateinit var accountRecyclerView: RecyclerView

    var accountAdapter: RetrieveAccountAdapter? = null

    var accounts: ArrayList<AccountDesensitizationInfo>? = null

    override fun getContentView(): Int {
        return R.layout.user_activity_retrieve_account
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    /**
     * Unregisters under the simple class name after the normal finish, so both the back button and
     * a selection leave the stack manager.
     */
    override fun finish() {
        super.finish()
        LoginStackManager.getInstance().unregister(RetrieveAccountActivity::class.java.simpleName)
    }

    override fun init() {
        super.init()

        backButton = findViewById(cn.com.zrent.app.R.id.image_top_bar)
        titleText = findViewById(cn.com.zrent.app.R.id.tv_top_title)
        accountRecyclerView = findViewById(cn.com.zrent.app.R.id.account_recyclerview)

        // Order matters: the adapter must exist before loadAccounts, whose safe call on it would
        // otherwise skip filling the list.
        setupBackButton()
        setupRecyclerView()

        loadAccounts()

        LoginStackManager.getInstance().register(this)
    }

    /**
     * Returns null when the list is missing or the position is outside 0..size-1, e.g. position 3
     * of a three-item list.
     */
    fun getAccountAt(position:Int):AccountDesensitizationInfo? {

        accounts?.apply {
            
            if (isNotEmpty() && position in 0..size - 1) {
                
                return this[position]
            }
        }
        
        return null
    }

    fun loadAccounts() {

        //读取账号
        accounts = intent?.getParcelableArrayListExtra("key_user_account_list") ?: null

        // Null and empty lists both take this branch.
        if (accounts.isNullOrEmpty()) {
            //无账户记录
            showEmptyState()
        } else {
            //显示账户列表
            titleText.show()
            accountAdapter?.setNewData(accounts)
        }
    }

    fun setupRecyclerView() {

        accountAdapter = RetrieveAccountAdapter()
        accountRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        accountRecyclerView.adapter = accountAdapter

        accountAdapter?.bindToRecyclerView(accountRecyclerView)
        accountAdapter?.setEmptyView(R.layout.account_empty_view)

        accountAdapter?.setOnItemClickListener { _, _, position ->
            //返回选中帐号信息
            returnSelectedAccount(getAccountAt(position))
        }
    }

    fun setupBackButton() {

        backButton.setOnClickListener {
            finish()
        }
    }

    /**
     * Sends the account under key_selected_account_info with RESULT_OK, even when it is null, then
     * closes.
     */
    fun returnSelectedAccount(account: AccountDesensitizationInfo?) {

        val bundle = Bundle()
        bundle.putParcelable("key_selected_account_info", account)

        val intent = Intent()
        intent.putExtras(bundle)

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Hides the title and passes a null list to the adapter, so its empty view shows and
     * getAccountAt returns null for every position.
     */
    fun showEmptyState() {
        titleText.hide()
        accounts = null
        accountAdapter?.setNewData(accounts)
    }
}
