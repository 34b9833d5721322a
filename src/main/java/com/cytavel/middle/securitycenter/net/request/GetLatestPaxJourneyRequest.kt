package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

/** The passenger's latest journey. */
@ActionValue("taxi.safe.getLatestPaxJourney")
class GetLatestPaxJourneyRequest : SCCommonApiModel()
