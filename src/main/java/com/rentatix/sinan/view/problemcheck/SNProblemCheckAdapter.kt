/*
 * Binds each OptionItem to a sn_question_view row: the option name, its text color and the
 * checkbox image all follow the item's isHasCheck flag. The selection state lives on the items
 * themselves, so a row changes only when its owner flips the flag and calls notifyItemChanged for
 * that position.
 */
package com.rentatix.sinan.view.problemcheck

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.rentatix.sinan.view.problemcheck.model.OptionItem

class SNProblemCheckAdapter(
    context: Context,
    data: List<OptionItem>?
) : BaseQuickAdapter<OptionItem, BaseViewHolder>(R.layout.sn_question_view, data) {

    /**
     * When the holder is null, every call is skipped and the row is left unbound.
     */
    override fun convert(helper: BaseViewHolder?, item: OptionItem) {
        val tvQuestionContent = helper?.getView<TextView>(cn.com.zrent.app.R.id.tv_question_content)
        val imgQuestionCheckBox = helper?.getView<ImageView>(cn.com.zrent.app.R.id.img_question_checkbox)
        tvQuestionContent?.text = item.optionName
        if (item.isHasCheck) {
            tvQuestionContent?.setTextColor(mContext.resources.getColor(cn.com.zrent.app.R.color.sn_color_ff333333))
        } else {
            tvQuestionContent?.setTextColor(mContext.resources.getColor(cn.com.zrent.app.R.color.sn_color_ff999999))
        }

        imgQuestionCheckBox?.setImageResource(if (item.isHasCheck) cn.com.zrent.app.R.drawable.sn_question_checkbox_selected else cn.com.zrent.app.R.drawable.sn_question_checkbox_unselect)

    }
}
