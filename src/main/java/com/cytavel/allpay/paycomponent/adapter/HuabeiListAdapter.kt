package com.cytavel.allpay.paycomponent.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import cn.com.zrent.app.R
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean

/** 花呗分期选项：期数与每期金额，选中项高亮 */
class HuabeiListAdapter(context: Context, data: List<HuaBeiInfoBean>) :
    BaseQuickAdapter<HuaBeiInfoBean, BaseViewHolder>(com.cytavel.hellobikeatlas.R.layout.pay_view_huabei_item, data) {

    override fun convert(helper: BaseViewHolder, item: HuaBeiInfoBean) {
        helper.getView<TextView>(R.id.hb_fq_num_tv).text = "${item.hbFqNum}期"
        helper.getView<TextView>(R.id.hb_fq_fee_tv).text = item.eachFee.orEmpty()
        helper.itemView.isSelected = item.isSelected
    }
}
