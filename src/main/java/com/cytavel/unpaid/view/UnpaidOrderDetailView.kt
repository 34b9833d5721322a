/*
 * A RecyclerView that lists unpaid orders in a vertical linear layout through an UnPayHomeAdapter.
 * It forwards the adapter's coupon-change and product-click events to two nullable callback
 * properties that the host sets.
 */
package com.cytavel.unpaid.view

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.unpaid.adapter.UnPayHomeAdapter
import com.cytavel.unpaid.model.entity.CouponDetailBean
import com.cytavel.unpaid.model.entity.UnpaidOrder

class UnpaidOrderDetailView : RecyclerView {

    lateinit var mAdapter: UnPayHomeAdapter

    constructor(context: Context):this(context, null){

    }

    constructor(context: Context, attrs: AttributeSet?):this(context, attrs, 0){

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):super(context, attrs, defStyleAttr){
        // The adapter starts with an empty list. Both shorter constructors chain here, so every
        // construction path assigns mAdapter before it is used.
        mAdapter = UnPayHomeAdapter(context, ArrayList<UnpaidOrder>())
        setAdapter(mAdapter)
        layoutManager = LinearLayoutManager(context)
        mAdapter.setCouponStatesListener(object :
            UnPayHomeAdapter.CouponStatesListener{

            override fun onChangeCoupon(
                idCoupons: HashSet<String>,
                refreshCallback: (result: Boolean) -> Unit
            ) {
                // With no callback set, the event is dropped and refreshCallback is never invoked.
                onProductCheckCallback?.invoke(idCoupons, refreshCallback)
            }

            override fun onClick(isCheck: Boolean, order: UnpaidOrder, product: CouponDetailBean) {
                productClickCallback?.invoke(isCheck, order, product)
            }
        })
    }

    var onProductCheckCallback: ((idCoupons: HashSet<String>, refreshCallback: (result: Boolean) -> Unit) -> Unit)? = null

    var productClickCallback: ((isCheck: Boolean, order: UnpaidOrder, product: CouponDetailBean) -> Unit)? = null

    /**
     * Replaces the adapter's data and redraws every row with notifyDataSetChanged, without
     * item-level diffing.
     */
    fun setNewData(data: List<UnpaidOrder>){
        mAdapter.setNewData(data)
        mAdapter.notifyDataSetChanged()
    }
}
