/*
 * Binds the security-settings rows of the security center home page: a title, an optional
 * subtitle, a Glide icon from tagUrl, a check mark and a label. The status field drives the check
 * mark and the label color. The type field decides whether the label is a fixed string or the
 * server's label. The first row hides its divider. A null item, or a null label view, leads to the
 * reset lines at the end.
 */
package com.cytavel.middle.securitycenter.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.net.result.SettingItem
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show

/**
 * <pre>
 *
 *    desc : 安全中心首页安全设置  Adapter
 * </pre>
 */

class SecuritySettingAdapter: BaseQuickAdapter<SettingItem, BaseViewHolder>(R.layout.item_sc_security_center_setting) {

    override fun convert(helper: BaseViewHolder?, item: SettingItem?) {
        // 图标
        val ivIcon = helper?.getView<ImageView>(cn.com.zrent.app.R.id.ivIcon)
        // 标题
        val tvTitle = helper?.getView<TextView>(cn.com.zrent.app.R.id.tvTitle)
        // 子标题
        val tvSubTitle = helper?.getView<TextView>(cn.com.zrent.app.R.id.tvSubtitle)
        // 标签
        val tvLabel = helper?.getView<TextView>(cn.com.zrent.app.R.id.tvLabel)
        // 对号
        val ivOn = helper?.getView<View>(cn.com.zrent.app.R.id.ivOn)
        // 分割线
        val viewDivider = helper?.getView<View>(cn.com.zrent.app.R.id.viewDivider)
        // Only adapter position 0 hides the divider. Any other position, and a null helper, shows
        // it.
        if(helper != null && helper.adapterPosition == 0) {
            viewDivider?.hide()
        } else {
            viewDivider?.show()
        }
        if(item != null) {
            tvTitle?.text = item.title

            // 安全设置标题
            item.subHeader?.takeIf { it.isNotBlank() }?.apply {
                tvSubTitle?.show()
                tvSubTitle?.text = this
            } ?: kotlin.run {
                tvSubTitle?.hide()
            }

            // Clearing Glide and the drawable when tagUrl is null stops a recycled row from
            // showing a previous row's icon.
            item.tagUrl?.let {
                Glide.with(mContext).load(it).into(ivIcon)
            } ?: run {
                ivIcon?.let { Glide.clear(it) }
                ivIcon?.setImageDrawable(null)
            }

            // 设置对号和小标签
            val labelView = if(item.status == 1) { // 对号和标签都要显示
                ivOn?.show()
                tvLabel?.let {
                    it.text = if(item.type == 1 || item.type == 2) { // 类型1、2显示固定文案，其余显示接口返回的标签
                        it.context.getString(cn.com.zrent.app.R.string.sc_common_has_set)
                    } else {
                        item.label
                    }
                    it.setTextColor(it.context.resources.getColor(cn.com.zrent.app.R.color.sc_common_color_31c751))
                    it
                }
            } else {
                ivOn?.hide()
                tvLabel?.let {
                    it.text = if(item.type == 1 || item.type == 2) { // 类型1、2显示固定文案，其余显示接口返回的标签
                        it.context.getString(cn.com.zrent.app.R.string.sc_common_goto_set)
                    } else {
                        item.label
                    }
                    it.setTextColor(it.context.resources.getColor(cn.com.zrent.app.R.color.sc_common_color_999999))
                    it
                }
            }
            // labelView is the label TextView when it exists, so binding normally returns here.
            // Otherwise it falls through to the reset.
            if (labelView != null) return
        }
        // This reset clears what binding may have set, so a null item leaves no stale text, icon
        // or check mark on a recycled row.
        tvTitle?.text = ""
        tvSubTitle?.text = ""
        ivIcon?.setImageDrawable(null)
        tvLabel?.text = ""
        ivOn?.hide()
    }
}
