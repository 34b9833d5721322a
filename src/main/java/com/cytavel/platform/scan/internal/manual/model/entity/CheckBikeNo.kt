package com.cytavel.platform.scan.internal.manual.model.entity

import android.net.Uri
import com.google.gson.annotations.SerializedName

/**
 * 车辆编号校验结果，以及这次扫码/输入交给哪个业务处理
 */
class CheckBikeNo {
    /** 车辆编号 */
    @JvmField
    var bikeNo: String? = null
    /** 车辆类型 */
    var bikeType: Int = 0
    /** 是否丢失车辆 */
    var isMissBike: Boolean = false
    /** 校验是否通过 */
    @SerializedName("status")
    var isStatus: Boolean = false
    /** 扫码原始结果 */
    var scanResult: String? = null
    /** 来源：qr 扫码、ocr 识别、input 手动输入 */
    @JvmField
    var scanBy: String? = null
    var uri: Uri? = null
    /** 是否已被某个业务消费 */
    var isConsumed: Boolean = false
    var consumedServiceName: String? = null
    var consumedBusinessName: String? = null

    /** 识别（OCR）到的车辆类型需要分发给业务时为 true：校验通过且有车辆类型 */
    fun needOcrAction(): Boolean = isStatus && bikeType > 0
}
