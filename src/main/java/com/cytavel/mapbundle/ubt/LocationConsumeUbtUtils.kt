/*
 * Builds and sends tracking events for stored location records. Each function serializes its list
 * with the recorder's shared Gson and puts it under a records key in an event with a fixed point
 * and category. It then logs the event and submits it.
 */
package com.cytavel.mapbundle.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

const val UBT_CATEGORY_ID = "helloMap"
const val UBT_POINT_ID_LOCATION_COUNT = "map.location.reference.count"
const val UBT_POINT_ID_LOCATION_ERROR = "map.location.error"

internal fun locationCountUbt(entities: List<LocationCountEntity>) {
    val ubt = HiUBT.getInstance()
    val ubtEvent =
        BasePointUbtEvent(UBT_POINT_ID_LOCATION_COUNT, UBT_CATEGORY_ID)

    ubtEvent.putBusinessInfo(
        "records",
        runCatching {
            // If serialization throws, the event is still sent with an empty records value.
            LocationConsumeRecorder.LOCATION_RECORDER_GSON.toJson(entities)
        }.getOrDefault("")
    )

    "locationCountUbt(${entities.size})=${ubtEvent.businessInfo}".log()

    ubt.track(ubtEvent)
}

internal fun locationErrorUbt(entities: List<LocationErrorEntity>) {
    val ubt = HiUBT.getInstance()
    val ubtEvent =
        BasePointUbtEvent(UBT_POINT_ID_LOCATION_ERROR, UBT_CATEGORY_ID)

    ubtEvent.putBusinessInfo(
        "records",
        runCatching {
            LocationConsumeRecorder.LOCATION_RECORDER_GSON.toJson(entities)
        }.getOrDefault("")
    )

    "locationErrorUbt(${entities.size})=${ubtEvent.businessInfo}".log()

    ubt.track(ubtEvent)
}
