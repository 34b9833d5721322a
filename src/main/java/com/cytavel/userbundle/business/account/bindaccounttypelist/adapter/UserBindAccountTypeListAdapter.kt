/*
 * Binds each UserAccountTypeBean to one row: the title comes from typeName, the description from
 * activityMsg, and the icon is loaded by Glide from typeIcon. The same grey color is shown while
 * loading and on failure.
 */
package com.cytavel.userbundle.business.account.bindaccounttypelist.adapter

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.model.entity.UserAccountTypeBean

class UserBindAccountTypeListAdapter(data: MutableList<UserAccountTypeBean>?) :
        BaseQuickAdapter<UserAccountTypeBean, BaseViewHolder>(R.layout.user_item_add_account_list, data) {
    override fun convert(helper: BaseViewHolder, item: UserAccountTypeBean) {
        helper.getView<TextView>(R.id.type_title_tv).text = item.typeName
        helper.getView<TextView>(R.id.type_desc_tv).apply {
            // A null message is shown as empty text, so a recycled row never keeps an earlier
            // message.
            text = item.activityMsg ?: ""
        }
        Glide.with(mContext)
            .load(item.typeIcon)
            .placeholder(cn.com.zrent.app.R.color.color_f5f5f5)
            .error(cn.com.zrent.app.R.color.color_f5f5f5)
            .into(helper.getView<ImageView>(R.id.type_icon_iv))
    }

}
