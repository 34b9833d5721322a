package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.util.AesUtils
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm
import com.cytavel.publicbundle.utils.JsonUtils

/**
 * Adds an emergency contact, or edits the one handed in: the whole list is saved encrypted, and a
 * saved list finishes the page with RESULT_OK.
 */
class AddEmergencyContactActivity : BaseBackActivity() {

    private val etName by lazy { findViewById<EditText>(cn.com.zrent.app.R.id.et_contact_name) }
    private val etPhone by lazy { findViewById<EditText>(cn.com.zrent.app.R.id.et_contact_phone) }
    private val tvSave by lazy { findViewById<TextView>(cn.com.zrent.app.R.id.tv_save) }

    private val emergencyVm by lazy {
        ViewModelProviders.of(this).get(EmergencyContactVm::class.java)
    }

    override fun getContentView(): Int = R.layout.activity_sc_add_emergency_contact

    override fun init() {
        super.init()
        val contact = intent.getSerializableExtra(EXTRA_CONTACT) as EmergencyContact?
        @Suppress("UNCHECKED_CAST")
        val contacts = intent.getSerializableExtra(EXTRA_CONTACTS) as? ArrayList<EmergencyContact> ?: ArrayList()
        etName.setText(contact?.name)
        etPhone.setText(contact?.phone)

        emergencyVm.dataChanged.observe(this, Observer { isChanged ->
            if (isChanged) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        emergencyVm.apiState.observe(this, Observer { state ->
            ApiState.handleState(this, state, null)
        })
        tvSave.setOnClickListener {
            val name = etName.text.toString().trim()
            val phone = etPhone.text.toString().trim()
            if (name.isEmpty() || phone.isEmpty()) {
                toast(getString(R.string.sc_emergency_contact_empty))
                return@setOnClickListener
            }
            val list = ArrayList(contacts)
            val index = list.indexOf(contact)
            if (index >= 0) {
                list[index] = EmergencyContact(name, phone)
            } else {
                list.add(EmergencyContact(name, phone))
            }
            emergencyVm.saveContacts(AesUtils.aesEncrypt(JsonUtils.toJson(list)))
        }
    }

    companion object {
        private const val EXTRA_CONTACT = "contact"
        private const val EXTRA_CONTACTS = "contacts"

        /** [contact] null adds a new one to [contacts]. */
        fun startForResult(activity: Activity, reqCode: Int, contact: EmergencyContact?, contacts: ArrayList<EmergencyContact>) {
            activity.startActivityForResult(
                Intent(activity, AddEmergencyContactActivity::class.java)
                    .putExtra(EXTRA_CONTACT, contact)
                    .putExtra(EXTRA_CONTACTS, contacts),
                reqCode
            )
        }
    }
}
