package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

/** Whether the order is paid, so the page may open. */
@ActionValue("taxi.safe.confirmCanOpen")
class ConfirmCanOpenRequest : SCCommonApiModel()
