package com.cytavel.middle.securitycenter.net.result

/** The orders that may be recorded now, and when to ask again (seconds). */
class GetRecordOrdersResult(
    var recordPermitOrderList: List<RecordPermitOrder> = emptyList(),
    var intervalSeconds: Int = 60
) {
    class RecordPermitOrder(
        var paxJourneyGuid: String? = null,
        var journeyStatus: Int? = null,
        var roleType: Int? = null
    )
}
