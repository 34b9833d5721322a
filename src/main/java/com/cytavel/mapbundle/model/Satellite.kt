package com.cytavel.mapbundle.model

/**
 * 卫星信息模型（内部使用）
 */
data class Satellite(
    var prn: Int,                  // 卫星编号 (svid)
    var constellation: String,     // 星座名称，如 "GPS", "北斗"
    var snr: Float,                // 信噪比 (Cn0DbHz)
    var elevation: Float,          // 仰角 (度)
    var azimuth: Float,            // 方位角 (度)
    var usedInFix: Boolean         // 是否用于定位计算
)
