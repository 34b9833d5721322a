package com.cytavel.routerprotocol.service.hitch.services.model

import com.cytavel.vehicleplatform.model.VehicleAddress
import java.io.Serializable

/**
 * Unlike HitchImChatEntity, allowSendMsg here defaults to 0, so sending is disallowed until it is
 * set.
 */
class HitchImPaxOrderDetail : Serializable {

    //0 不允许发送 1 允许发送
    var allowSendMsg = 0
    var driverInfo: HitchImPaxOrderDriverInfo? = null
    var orderGuid: String = ""

    //订单状态 0 已创建 20 待司机应答 40 待分配 50 已取消 60 部分服务 100 服务完成
    var status: Int = 0
    var startPosition: VehicleAddress? = null
    var endPosition: VehicleAddress? = null
    var planStartTime: String = ""
    var virtualMobile: String = ""
    var callEntity: HitchImCallEntity? = null

    // 0 未支付 1已支付  未产生结算单，为 0
    var hasPayPostOrder = -1

    //是否产生后付单
    var hasPostPay = -1

    //送机时间段开始日期
    var startPlanStartTime: String = ""

    //送机时间段结束日期
    var endPlanStartTime: String = ""

    /**
     * 乘车类型 1=独享 2=合乘
     */
    var journeyType: Int = 1

    /**
     * Null when never assigned, unlike the Int fields here that default to 0, 1 or -1.
     */
    var instantType: Int? = null

    var passengerStatusCode: Int = 0 //乘客状态码

    var passengerStatus: String = "" //乘客状态名称

    var driverStatusCode: Int = 0 //司机状态码

    var driverStatus: String = "" //司机状态名称

}
