/*
 * Business lines that consume location, each with a string value that EntityKey copies when
 * building keys.
 */
package com.cytavel.mapbundle.ubt

enum class LocationConsumeBusLine(val value: String) {
    UNKNOWN(""),
    PH_MIDDLE("PH_MIDDLE"), // 中台
    HITCH("HITCH"),
    ECO("ECO"),

    // 车联网
    CONTEXT_AWARE("CONTEXT_AWARE"),
    PLATFORM("PLATFORM"),
    APP_BASE("APP_BASE"),
    BIKE("BIKE"),
    ;
}
