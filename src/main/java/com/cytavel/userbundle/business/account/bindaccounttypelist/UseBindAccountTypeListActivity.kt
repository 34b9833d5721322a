/*
 * Shows the account types a user can add as a list, and the top bar's back action closes the
 * screen. The adapter first holds one ALI_ACCOUNT entry. init then wires the views, registers the
 * presenter, attaches the list and passes the launching intent to the presenter. The presenter
 * answers through showAccountTypeList, which replaces the adapter data. Each tap hands the tapped
 * bean back to the presenter, which decides where to go.
 */
package com.cytavel.userbundle.business.account.bindaccounttypelist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.zrent.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.ui.view.HMUITopBar
import com.cytavel.userbundle.business.account.bindaccounttypelist.adapter.UserBindAccountTypeListAdapter
import com.cytavel.userbundle.business.account.bindaccounttypelist.presenter.UserAddAccountListPresenterImpl
import com.cytavel.userbundle.business.account.bindaccounttypelist.presenter.UserBindAccountTypeListPresenter
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.entity.UserAccountTypeBean

class UseBindAccountTypeListActivity : BaseBackActivity(),
    UserBindAccountTypeListPresenter.View,
    BaseQuickAdapter.OnItemClickListener,
    HMUITopBar.OnLeftActionClickListener {
    

    private lateinit var topBarView: HMUITopBar
    private lateinit var mRv: RecyclerView
    
    /**
     * Created lazily with this activity as both context and view; init is the first place it is
     * touched.
     */
    private val presenter: UserBindAccountTypeListPresenter by lazy {
        UserAddAccountListPresenterImpl(this,this)
    }
    
    /**
     * The default list holds a single ALI_ACCOUNT bean with an empty message. It stays on screen
     * only until the presenter's list arrives through setNewData.
     */
    private val mAdapter by lazy {
        val data = ArrayList<UserAccountTypeBean>()
        
        UserAccountType.ALI_ACCOUNT.let {
            data.add(UserAccountTypeBean(it.bindingCardType,"",it.accountName,it.resourceId))
        }
        
        val adapter = UserBindAccountTypeListAdapter(data)
        adapter.setOnItemClickListener(this)
        adapter
    }
    
    companion object {
        @JvmStatic
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, UseBindAccountTypeListActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
    
    /**
     * Replaces the adapter content wholesale, so an empty list from the presenter also removes the
     * default ALI_ACCOUNT entry.
     */
    override fun showAccountTypeList(data: MutableList<UserAccountTypeBean>) {
        mAdapter.setNewData(data)
    }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_add_account
    }
    
    /**
     * initViews must run first because topBarView and mRv are lateinit and touching them earlier
     * throws. loadFromIntent comes last so the adapter is already attached when results are shown.
     */
    override fun init() {
        super.init()
        initViews()
        setPresenter(presenter)
        topBarView.setOnLeftClickListener(this)
        setupRecyclerView()
        presenter.loadFromIntent(intent)
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    private fun initViews() {
        topBarView = findViewById(R.id.mTopBar)
        mRv = findViewById(R.id.mRv)
    }

    override fun onClick() {
        finish()
    }


    /**
     * position indexes whatever list the adapter holds at that moment: the default entry before
     * loading, the presenter's list after it.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val mAdapter = adapter as UserBindAccountTypeListAdapter
        presenter.onAccountTypeSelected(mAdapter.data[position])
    }
    
    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        mRv.layoutManager = layoutManager
        mRv.adapter = mAdapter
    }

}
