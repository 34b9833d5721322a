/*
 * Binds each string of the list into a row's tv_tip text view. A null string sets the text to
 * null, and a null holder binds nothing.
 */
package com.cytavel.middle.securitycenter.adapter

import android.widget.TextView
import cn.com.zrent.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * <pre>
 *    desc   : 安全中心 - 安全保障鼓励提示列表Adapter
 * </pre>
 */

class SafeGuaranteeTipListAdapter(layout: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(layout) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
        (helper?.getView(R.id.tv_tip) as TextView?)?.text = item
    }
}
