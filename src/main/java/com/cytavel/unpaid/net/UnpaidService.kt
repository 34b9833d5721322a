package com.cytavel.unpaid.net

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.unpaid.model.entity.UnPaidInfo
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** 查询欠费待缴信息；productIds 是随单购买的优惠券，金额按它们重算 */
@ActionValue("com.alphapay.facade.unpaidOrderQuery")
class UnpaidInfoRequest : BaseApiModel() {
    var productIds: List<String>? = null
}

interface UnpaidService {
    @POST
    fun queryUnpaidInfo(@Body request: UnpaidInfoRequest): Observable<HiResponse<UnPaidInfo>>
}
