/*
 * Shows the user's emergency contacts in a list backed by EmergencyContactVm, whose contacts
 * LiveData fills the adapter and decides whether the add footer appears. Tapping a row or the
 * footer opens AddEmergencyContactActivity for a result and passes it the current list. An OK
 * result reloads the list and is passed on to this screen's own caller. A child click deletes a
 * contact: the entry is removed from the LiveData's list in place, and the remainder is serialized
 * to JSON, AES-encrypted and saved through the view model.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.adapter.EmergencyContactAdapter
import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.util.AesUtils
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.json.JSONArray

/**
 *@Desc:紧急联系人
 */
class EmergencyContactActivity : BaseBackActivity() {

    private val rvContact by lazy { findViewById<RecyclerView>(cn.com.zrent.app.R.id.rvContact) }

    private val emergencyVm by lazy {
        ViewModelProviders.of(this).get(EmergencyContactVm::class.java)
    }

    private val adapter by lazy {
        // Row clicks hand the tapped contact to the editor so an existing entry is edited, while
        // the footer passes null to add a new one.
        EmergencyContactAdapter(R.layout.item_sc_emergency_contact, null) { contact ->
            openContactEditor(contact)
        }
    }

    private val footerView by lazy {
        View.inflate(this, R.layout.footer_sc_emergency_contact, null)
    }

    override fun getContentView(): Int = R.layout.activity_sc_emergency_contact

    override fun isTintStatusBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModelObserver()
        initViews()
    }

    /**
     * Any non-OK result is ignored. An OK result marks this screen OK for its caller whatever the
     * request code, but only REQ_ADD reloads the contacts.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        setResult(Activity.RESULT_OK)
        if (requestCode == REQ_ADD) {
            emergencyVm.loadContacts()
        }
    }

    /**
     * Removes from the list object held by contacts rather than setting a new value, so this
     * removal on its own does not notify the contacts observer.
     */
    private fun removeContact(position: Int) {
        val emergencyContactList = emergencyVm.contacts.value
        if (emergencyContactList.isNullOrEmpty()) {
            return
        }
        showLoading()
        emergencyVm.contacts.value?.removeAt(position)

        //紧急联系人数据加密
        val encemergencyContacts =  if (emergencyVm.contacts.value.isNullOrEmpty())
            null
        else
            AesUtils.aesEncrypt(JSONArray(JsonUtils.asJson(emergencyVm.contacts.value)).toString())

        emergencyVm.saveContacts(encemergencyContacts)
        hideLoading()
    }

    private fun openContactEditor(item: EmergencyContact?) {
        val currentList = emergencyVm.contacts.value
        AddEmergencyContactActivity.startForResult(
            this,
            REQ_ADD,
            item,
            currentList ?: ArrayList()
        )
    }

    private fun initViewModelObserver() {
        emergencyVm.contacts.observe(this, Observer { contactList ->
            adapter.setNewData(contactList)
            // With MAX_COUNT at 5, four contacts keep the add footer and a fifth removes it.
            setFooterVisible(contactList.size < MAX_COUNT)
        })
        emergencyVm.apiState.observe(this, Observer { state ->
            ApiState.handleState(this, state, null)
        })
        // In-place edits such as removeContact do not trigger the contacts observer, so the rows
        // are redrawn here when the view model reports a change.
        emergencyVm.dataChanged.observe(this, Observer { isChanged ->
            if (isChanged) {
                adapter.notifyDataSetChanged()
            }
        })
    }

    private fun setFooterVisible(show: Boolean) {
        if (show) {
            adapter.setFooterView(footerView)
        } else {
            adapter.removeFooterView(footerView)
        }
    }

    private fun initViews() {
        rvContact.layoutManager = LinearLayoutManager(this)
        rvContact.adapter = adapter
        adapter.setHeaderView(View.inflate(this, R.layout.header_sc_emergency_contact, null))
        footerView.setOnClickListener { openContactEditor(null) }
        // The 1000 ms throttle ignores repeated taps, so one gesture cannot start two deletions.
        adapter.setOnItemChildClickListener { quickAdapter, _, position ->
            throttleClick(1000L) {
                // Deleting the last contact needs a confirmation first
                if (quickAdapter.data.size == 1) {
                    // The dialog warns that after deletion the user's friends or relatives cannot
                    // be reached in time of danger. Only the confirm button calls removeContact;
                    // the cancel button, type 1, has no listener.
                    HMUIDialogHelper.Builder06(this)
                        .run {
                            ContextCompat.getDrawable(application, cn.com.zrent.app.R.drawable.sc_icon_warn)
                                ?.let { setIcon(it) }
                            setMessage("删除紧急联系人后，如遇危险，将无法及时联系到您的朋友或亲人")
                        }
                        .addButton(IDialogContentProvider.ButtonParams().apply {
                            setText("取消")
                            setType(1)
                        })
                        .addButton(IDialogContentProvider.ButtonParams().apply {
                            setText("确认删除")
                            setOnClickListener {
                                removeContact(position)
                            }
                        })
                        .build()
                        .show()
                } else {
                    removeContact(position)
                }
            }
        }
        // Runs after initViewModelObserver in onCreate, so the first load already updates both the
        // list and the footer.
        emergencyVm.loadContacts()
    }

    companion object {
        private const val REQ_ADD = 0x01

        const val MAX_COUNT = 5

        fun start(context: Context) {
            context.startActivity<EmergencyContactActivity>()
        }

        /**
         * A caller using this receives RESULT_OK once any contact has been added or edited here.
         */
        fun startForResult(activity: Activity, reqCode: Int) {
            activity.startActivityForResult<EmergencyContactActivity>(reqCode)
        }
    }
}
