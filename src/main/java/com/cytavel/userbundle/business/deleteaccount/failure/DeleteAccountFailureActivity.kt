/*
 * Shows the reasons an account-deletion request was refused as a vertical list, one row per
 * DeleteAccountCheckData. start() wraps the caller's bundle in an extra named "bundle"; init()
 * binds the RecyclerView, then reads a serializable list under "interceptList" and closes the
 * screen when nothing usable came in. The inner Adapter reads that interceptList by position on
 * every bind, so the activity and the adapter share it as state.
 */
package com.cytavel.userbundle.business.deleteaccount.failure

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.ui.util.NoDoubleClickListener
import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckData

import kotlin.jvm.JvmStatic

/**
 * # 注销异常界面.
 */
class DeleteAccountFailureActivity : BaseBackActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, bundle: Bundle?) {
            // A null bundle starts nothing, so the caller gets no screen and no error.
            bundle?.let {
                val intent = Intent(context, DeleteAccountFailureActivity::class.java)
                intent.putExtra("bundle", bundle)
                context.startActivity(intent)
            }
        }
    }

    override fun getContentView(): Int = R.layout.user_activity_delete_account_failure

    var interceptList: List<DeleteAccountCheckData>? = null

    lateinit var userStrDeleteFailureReasons: RecyclerView

    override fun init() {
        super.init()
        // Views are bound first because setupRecyclerView() uses userStrDeleteFailureReasons, a
        // lateinit that would throw if it were still unset.
        initViews()
        val bundle = intent?.getBundleExtra("bundle")
        bundle?.let {
           // If the value under this key is not an ArrayList, the safe cast yields null instead of
           // throwing.
           interceptList = (bundle.getSerializable("interceptList") as? ArrayList<DeleteAccountCheckData>)
        }

        // A missing, wrong-typed or empty list leaves nothing to show, so the activity finishes at
        // once.
        if ((interceptList?.isNotEmpty()) == true) {
            setupRecyclerView()
        } else {
            finish()
        }
    }

    fun initViews() {
        userStrDeleteFailureReasons = findViewById(cn.com.zrent.app.R.id.user_str_delete_failure_reasons)
    }

    fun setupRecyclerView() {
        val adapter = Adapter()
        userStrDeleteFailureReasons.adapter = adapter
        userStrDeleteFailureReasons.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, getItemCount() returns 0 through its null fallback.
        interceptList = null
    }

    inner class Adapter : RecyclerView.Adapter<InnerViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
            return InnerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.user_delete_account_failure_reason_item, parent, false))
        }

        override fun onBindViewHolder(holder: InnerViewHolder, position: Int) {
            /*
            * 原因逻辑如下：
            * - 展示服务端给的 msg，msg 为空时隐藏该项
            * - 3008 时，额外展示本地保存的注销账户信息
            * - redirectUrl 不为空时，点击该项打开对应页面
            * */

            val data: String? = interceptList?.get(position)?.msg
            val redirectUrl: String? = interceptList?.get(position)?.redirectUrl
            if (TextUtils.isEmpty(data)) {
                holder.titleView.visibility = View.GONE
                // Hiding itemView as well collapses the whole row, but the entry is still counted
                // by getItemCount().
                holder.itemView.visibility = View.GONE
                return
            }
            holder.titleView.visibility = View.VISIBLE
            holder.titleView.text = data

            if (position == 0) {
                holder.separatorView.visibility = View.GONE
            } else {
                holder.separatorView.visibility = View.VISIBLE
            }

            val isInitiateComplainFailure = interceptList?.get(position)?.code == 3008
            if (isInitiateComplainFailure) {
                // The extra text comes from local shared preferences, not from the server. If
                // nothing is stored there, the description keeps the visibility it was inflated
                // with.
                val sp = SPHandle.getInstance(this@DeleteAccountFailureActivity, "sp_user_delete_account_info")
                val account = sp.getString("user_delete_account_info")
                if (!TextUtils.isEmpty(account)) {
                    holder.descView.text = account
                    holder.descView.visibility = View.VISIBLE
                }
            } else {
                holder.descView.visibility = View.GONE
            }

            if (TextUtils.isEmpty(redirectUrl)) {
                holder.handleView.visibility = View.GONE
            } else {
                holder.handleView.visibility = View.VISIBLE
                // The listener goes on the whole row, while handleView is only made visible.
                holder.itemView.setOnClickListener(object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(v: View?) {
                        // Skips opening the page when the activity is already finishing.
                        if (!isFinishing) {
                            WebStarter.create(this@DeleteAccountFailureActivity).setUrl(redirectUrl).start()
                        }
                    }
                })
            }
        }

        /**
         * The null fallback returns 0 after onDestroy has cleared the list.
         */
        override fun getItemCount(): Int = interceptList?.size ?: 0
    }

    inner class InnerViewHolder(val __rootView: View) : RecyclerView.ViewHolder(__rootView) {
        init {
            // Holders are kept out of the recycled pool, so every bind works on a freshly inflated
            // item layout. Views that onBindViewHolder leaves untouched keep their layout
            // defaults.
            setIsRecyclable(false)
        }
        val titleView : TextView = itemView.findViewById(cn.com.zrent.app.R.id.user_delete_failure_reason_title)
        val descView: TextView = itemView.findViewById(cn.com.zrent.app.R.id.user_delete_failure_reason_desc)
        val handleView: TextView = itemView.findViewById(cn.com.zrent.app.R.id.user_delete_failure_reason_handle)
        val separatorView: View = itemView.findViewById(cn.com.zrent.app.R.id.user_delete_failure_reason_separate)
    }
}
