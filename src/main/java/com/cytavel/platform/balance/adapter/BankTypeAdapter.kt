/*
 * Binds a bank picker list in which letter header rows (type 2) are mixed with bank rows (type 1).
 * Header rows show the item's key text in a DIN Alternate typeface. Bank rows show the bank name,
 * the bank icon and a fixed link arrow. All images go through the loader configured in
 * HBBalanceConfig, so nothing is drawn if no loader is set.
 */
package com.cytavel.platform.balance.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.init.HBBalanceConfig
import com.cytavel.platform.balance.model.item.BankTypeItem
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.HMUITypefacesTool

internal class BankTypeAdapter(data: MutableList<BankTypeItem>?) :
    BaseMultiItemQuickAdapter<BankTypeItem, BaseViewHolder>(data) {

    init {
        // 1: bank type, 2: key text head
        addItemType(1, R.layout.pb_item_bank_type)
        addItemType(2, R.layout.pb_head_bank_type)
    }

    override fun convert(helper: BaseViewHolder, item: BankTypeItem) {
        when (item.itemType) {
            1 -> bindBankType(helper, item)
            2 -> bindKeyText(helper, item)
        }
    }

    private fun bindKeyText(helper: BaseViewHolder, item: BankTypeItem) {
        val keyTextView = helper.getView<TextView>(R.id.key_text)
        val context = helper.itemView.context

        // If the typeface cannot be loaded, the error is swallowed and the key text is still set
        // in the default font.
        try {
            keyTextView.typeface =
                HMUITypefacesTool.getTypefaces(context, TypefacesType.DIN_ALTERNATE)
        } catch (e: Throwable) {
        }
        keyTextView.text = item.keyValue ?: ""
    }

    private fun bindBankType(helper: BaseViewHolder, item: BankTypeItem) {
        val context = helper.itemView.context

        val bankDetail = item.bankDetail
        // A missing bank detail becomes empty strings, so the row shows a blank name and a hidden
        // icon rather than failing.
        val iconUrl = bankDetail?.iconUrl ?: ""
        val bankName = bankDetail?.bankName ?: ""

        val nameView = helper.getView<TextView>(R.id.bank_type_text)
        val iconView = helper.getView<ImageView>(R.id.bank_type_icon)
        val linkView = helper.getView<ImageView>(R.id.bank_type_link_iv)

        nameView.text = bankName
        if (iconUrl.isNullOrEmpty()) {
            iconView.visibility = View.INVISIBLE
        } else {
            iconView.visibility = View.VISIBLE
            HBBalanceConfig.loadIcon?.invoke(context, iconUrl, iconView)
        }
        // The link arrow comes from a fixed URL that is the same for every row, and it is
        // requested again on each bind.
        HBBalanceConfig.loadIcon?.invoke(
            context, "https://cdn.example/withdraw_band_type_link.png", linkView
        )
    }


}
