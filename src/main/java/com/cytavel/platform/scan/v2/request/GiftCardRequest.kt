package com.cytavel.platform.scan.v2.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 扫码页礼品卡
 */
@ActionValue("platform.scan.loadGiftCard")
class GiftCardRequest : BaseApiModel()
