/*
 * A compound `LinearLayout` that shows the user's bound payment accounts in a RecyclerView, with
 * an "add more" footer row and a close icon. Rows appear only after `setList` has run, because
 * that is the only place an adapter is created and attached. Taps travel from the adapter to
 * `onItemChildClick`, then to the optional `OnAccountSelectListener`. A delete first calls the
 * server on an io thread, then removes the row on the main thread and reports the deleted item
 * together with the new first item.
 */
package com.cytavel.userbundle.business.account.list.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.com.zrent.app.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.userbundle.business.account.list.adapter.UserBindAccountListAdapter
import com.cytavel.userbundle.business.account.model.api.DeleteAccountRequest
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import com.cytavel.userbundle.net.UserNetClient

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class UserBindAccountListView(context: Context,
                              attrs: AttributeSet?,
                              defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr), BaseQuickAdapter.OnItemChildClickListener {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Host callbacks; all are optional and read at event time, so they can be set before or after
     * `setList`.
     */
    interface OnAccountSelectListener {
        fun onItemClick(data: UserPayAccountInfoBean)
        // `firstData` is whichever row sits at the top after removal, or null once the list is
        // empty.
        fun onItemDeleteClick(deleteData: UserPayAccountInfoBean, firstData: UserPayAccountInfoBean?)
        fun onMoreClick()
    }

    interface OnCloseClickListener {
        fun onCloseClick()
    }

    private lateinit var mRv: RecyclerView
    private lateinit var mContext: Context
    private lateinit var mAdapter: UserBindAccountListAdapter
    private lateinit var closeIv: ImageView

    private var mAccountSelectListener: OnAccountSelectListener? = null
    private var mCloseClickListener: OnCloseClickListener? = null

    /**
     * All three constructors reach the primary one, so this runs once per instance.
     */
    init {
        init(context)
    }

    private fun bindViews() {
        mRv = findViewById(R.id.mRv)
        closeIv = findViewById(R.id.closeIv)
    }

    /**
     * Inflated without a parent; the footer stays detached until `addFooterView` attaches it to
     * the adapter.
     */
    private fun getMoreView(mContext: Context): View? {
        return LayoutInflater.from(mContext).inflate(com.cytavel.hellobikeatlas.R.layout.user_item_bind_account_add_more_view, null)
    }

    private fun init(context: Context) {

        mContext = context

        // Attaching to `this` must come before `bindViews`, whose `findViewById` calls search the
        // inflated children, and `initRvAdapter` needs `mRv` to be bound.
        LayoutInflater.from(mContext).inflate(com.cytavel.hellobikeatlas.R.layout.user_bind_account_list, this)

        bindViews()

        initRvAdapter()

        closeIv.setOnClickListener {
            mCloseClickListener?.onCloseClick()
        }

    }

    private fun initRvAdapter() {
        mRv.layoutManager = LinearLayoutManager(mContext)
        // With change animations off, a changed row is rebound in place without the default
        // cross-fade.
        val itemAnimator = mRv.itemAnimator as SimpleItemAnimator?
        if (itemAnimator != null) {
            itemAnimator.supportsChangeAnimations = false
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        // The cast smart-casts `adapter` for the rest of the method; any other adapter type would
        // throw `ClassCastException` here.
        adapter as UserBindAccountListAdapter
        val data = adapter.data[position]

        when (view.id) {
            R.id.itemViewRl -> {
                mAccountSelectListener?.onItemClick(data)
            }
            R.id.itemDeleteTv -> {
                // 删除
                UserNetClient.create(UserAccountService::class.java)
                        .deleteAccount(DeleteAccountRequest().also {
                            // `cardGuid` identifies the account row to delete, while `guid` is the
                            // logged-in user's id read from the local database.
                            it.cardGuid = EmptyUtils.checkString(data.guid)
                            it.guid = DBAccessor.getInstance().userDBAccessor.userGuid
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<Any> {
                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onNext(t: Any) {
                                // The lookup is by identity because the list may change while the
                                // request is in flight. For example, deleting B from [A, B, C]
                                // finds index 1, leaves [A, C] and reports A as the first item. If
                                // B is already gone, nothing is removed and the listener is not
                                // called.
                                val current = adapter.data.indexOfFirst { it === data }
                                if (current >= 0) {
                                    adapter.remove(current)
                                    mAccountSelectListener?.onItemDeleteClick(data, adapter.data.firstOrNull())
                                }
                            }

                            // On failure, the row stays in the list and no callback fires.
                            override fun onError(e: Throwable) {
                            }

                            override fun onComplete() {
                            }
                        })
            }
        }
    }


    /**
     * Each call builds a new adapter over `data`, registers this view for child clicks, attaches a
     * freshly inflated footer and swaps the adapter into the RecyclerView.
     */
    fun setList(data: MutableList<UserPayAccountInfoBean>) {
        mAdapter = UserBindAccountListAdapter(data)
        mAdapter.onItemChildClickListener = this

        val moreView = getMoreView(mContext)

        if (moreView != null) {
            if (mAdapter.footerLayoutCount == 0) {  // 没添加过
                mAdapter.addFooterView(moreView)
            }

            // A footer tap only forwards to `onMoreClick`; the list itself is unchanged.
            moreView.setOnClickListener {
                mAccountSelectListener?.onMoreClick()
            }
        }

        mRv.adapter = mAdapter
    }

    fun setOnAccountSelectListener(accountSelectListener: OnAccountSelectListener) {
        this.mAccountSelectListener = accountSelectListener
    }

    fun setOnCloseClickListener(closeClickListener: OnCloseClickListener) {
        this.mCloseClickListener = closeClickListener
    }

}
