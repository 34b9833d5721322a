/*
 * Fills each row of the retrieve-account list from an AccountDesensitizationInfo: a circle-cropped
 * avatar with a neutral placeholder, the nickname, and a phone line chosen by the account's user
 * status. BaseQuickAdapter calls convert for each row it binds, and convert asks formatPhone for
 * the phone text, which is built from the adapter's context string resources.
 */
package com.cytavel.userbundle.business.login.accountexception.retrieveaccount.presenter

import android.widget.ImageView
import android.widget.TextView

import cn.com.zrent.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.imageloader.loadImage
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo

class RetrieveAccountAdapter : BaseQuickAdapter<AccountDesensitizationInfo, BaseViewHolder>(com.cytavel.hellobikeatlas.R.layout.user_item_retrieve_account) {
    /**
     * Every lookup is null-safe, so a null holder binds nothing and a null item or nickName shows
     * an empty string.
     */
    public override fun convert(helper: BaseViewHolder?, item: AccountDesensitizationInfo?) {
        helper?.getView<ImageView>(R.id.image_account)?.let {
            it.loadImage(
                item?.headPortrait,
                ImageStrategy.withPlaceholder(R.drawable.user_headimg_nuetral, R.drawable.user_headimg_nuetral).scale(Config.SCALE.CIRCLE_CORP).build()
            )
        }
        helper?.getView<TextView>(R.id.tv_account)?.let {
            it.text = item?.nickName ?: ""
        }
        helper?.getView<TextView>(R.id.tv_phone_number)?.let {
            it.text = formatPhone(item)
        }
    }

    /**
     * Only statuses 0 and 1 use the phone-number template; any other status, or a null info, uses
     * the no-phone template. For example, userStatus 2 gives the no-phone template. Both templates
     * get mobilePhone, or "" when it is null, and a null mContext returns "".
     */
    fun formatPhone(info: AccountDesensitizationInfo?): String {
        // user status 0 and 1 show the bound phone number
        return if (info?.userStatus == 0 ||
            info?.userStatus == 1
        ) {
            mContext?.getString(R.string.user_retrieve_account_phone_number, info?.mobilePhone ?: "") ?: ""
        } else {
            mContext?.getString(
                R.string.user_retrieve_account_no_phone_number,
                info?.mobilePhone ?: ""
            ) ?: ""
        }
    }
}
