package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

/** Reports the outcome of a recording pushed over the long connection. */
@ActionValue("taxi.safe.submitTcpFeedback")
class GetTCPFeedbackRequest : SCCommonApiModel()
