package com.cytavel.unpaid.repo

import com.cytavel.allpay.base.net.PayBaseNetClient
import com.cytavel.unpaid.model.entity.UnPaidInfo
import com.cytavel.unpaid.net.UnpaidInfoRequest
import com.cytavel.unpaid.net.UnpaidService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.cytavel.networking.http.core.HiResponse

/** 当前待缴页的数据：最近一次的欠费信息 */
object UnpaidRepo {

    private var unpaidInfo: UnPaidInfo? = null

    fun getUnpaidInfo(): UnPaidInfo? = unpaidInfo

    fun setUnpaidInfo(info: UnPaidInfo?) {
        unpaidInfo = info
    }

    fun getOrderGuidList(): List<String> = unpaidInfo?.orders?.mapNotNull { it.guid } ?: emptyList()

    /** 选中的优惠券 id */
    fun getSelectedProductIds(): List<String> =
        unpaidInfo?.orders.orEmpty().flatMap { it.products.orEmpty() }.filter { it.isSelect }.map { it.productId }

    fun queryUnpaidInfo(productIds: Collection<String>?): Observable<HiResponse<UnPaidInfo>> =
        PayBaseNetClient.getService(UnpaidService::class.java)
            .queryUnpaidInfo(UnpaidInfoRequest().apply { this.productIds = productIds?.toList() })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
