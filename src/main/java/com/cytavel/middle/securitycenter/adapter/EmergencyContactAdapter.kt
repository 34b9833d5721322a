/*
 * A RecyclerView adapter that shows each emergency contact's name and phone number. Tapping the
 * whole row passes the contact to the itemClick lambda. Taps on the delete icon go through the
 * base adapter's child-click mechanism instead.
 */
package com.cytavel.middle.securitycenter.adapter

import android.view.View
import cn.com.zrent.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.middle.securitycenter.entity.EmergencyContact

/**
 * <pre>
 *    desc   : 安全监护 - 紧急联系人列表适配器
 * </pre>
 */

class EmergencyContactAdapter(layoutResId: Int, data: MutableList<EmergencyContact>?, private val itemClick: (EmergencyContact?) -> Unit):
    BaseQuickAdapter<EmergencyContact, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: EmergencyContact?) {
        item?.run {
            helper?.setText(R.id.tv_contact_name, name)
            helper?.setText(R.id.tv_contact_phone, phone)
        }
        // The delete icon is registered as a child click target and forced visible on every bind.
        // An item that is null still gets these, and its row click passes null to itemClick.
        helper?.addOnClickListener(R.id.iv_delete)
        helper?.getView<View>(R.id.iv_delete)?.visibility = View.VISIBLE
        // 点击编辑联系人事件
        helper?.itemView?.setOnClickListener {
            itemClick.invoke(item)
        }
    }

}
