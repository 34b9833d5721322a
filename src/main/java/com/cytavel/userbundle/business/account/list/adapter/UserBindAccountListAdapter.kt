/*
 * Binds each `UserPayAccountInfoBean` to one row of the bound-account list. Each row registers
 * child clicks for the row body and its delete button, and the hosting view receives both through
 * its item-child-click listener. The title comes from the item's name or falls back to the account
 * type's name. The icon is the account type's image resource, loaded with Glide, and the
 * description line shows the raw account string.
 */
package com.cytavel.userbundle.business.account.list.adapter

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean

class UserBindAccountListAdapter(data: MutableList<UserPayAccountInfoBean>?)
    : BaseQuickAdapter<UserPayAccountInfoBean, BaseViewHolder>(R.layout.user_item_bind_account_list_view, data) {

    /**
     * Called per visible row; `helper` may be a recycled holder, so every view is set again on
     * each call.
     */
    public override fun convert(helper: BaseViewHolder, item: UserPayAccountInfoBean) {

        helper.addOnClickListener(cn.com.zrent.app.R.id.itemViewRl).addOnClickListener(cn.com.zrent.app.R.id.itemViewRl)
        helper.addOnClickListener(cn.com.zrent.app.R.id.itemDeleteTv).addOnClickListener(cn.com.zrent.app.R.id.itemDeleteTv)

        val name = item.name
        // A null, empty or whitespace-only name falls back to the type name, e.g. a name of "  "
        // shows the matching `UserAccountType.accountName`.
        val title = if (name.isNullOrBlank()) {
            findAccountType(item.bindingCardType).accountName
        } else {
            item.name ?: ""
        }
        helper.getView<TextView>(cn.com.zrent.app.R.id.itemTitleTv).text = title

        // A light grey colour fills the icon while loading and if the resource fails.
        Glide.with(mContext).load(findAccountType(item.bindingCardType).resourceId)
                .placeholder(cn.com.zrent.app.R.color.color_f5f5f5)
                .error(cn.com.zrent.app.R.color.color_f5f5f5)
                .into(helper.getView<ImageView>(cn.com.zrent.app.R.id.itemIconIv))

        helper.getView<TextView>(cn.com.zrent.app.R.id.itemDescTv).text = item.account
    }

    /**
     * Linear scan over the enum that returns the first constant whose `bindingCardType` equals
     * `type`. `return` inside `onEach` exits the whole function at the first match. A null or
     * unrecognised type falls through to `ALI_ACCOUNT`, so such rows show that type's name and
     * icon.
     */
    fun findAccountType(type: String?): UserAccountType {
        UserAccountType.values().indices
            .map { UserAccountType.values()[it] }
            .onEach {
                if (type == it.bindingCardType) {
                    return it
                }
            }
        return UserAccountType.ALI_ACCOUNT
    }

}
