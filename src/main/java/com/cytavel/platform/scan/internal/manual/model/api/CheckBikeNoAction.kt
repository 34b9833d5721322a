package com.cytavel.platform.scan.internal.manual.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 校验手动输入的车辆编号
 */
@ActionValue("platform.scan.checkBikeNo")
class CheckBikeNoAction(var bikeNo: String?) : BaseApiModel()
