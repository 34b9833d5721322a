package com.cytavel.map.location.amap.model

/**
 * @Description: app消耗定位的统计
 */
enum class HLAmapLocationConsumeBusLine(val value: String) {
        /**
         * Every value matches its constant's name except UNKNOWN, whose value is empty.
         * HLAmapEntityKey uses the value, so changing one changes the keys.
         */
        UNKNOWN(""),                   //未知code

        PH_MIDDLE("PH_MIDDLE"),     //中单车

        HITCH("HITCH"),             //拼拼

        ECO("ECO"),                 //labs -- 驾考

        CONTEXT_AWARE("CONTEXT_AWARE"),          //labs -- 行为识别

        PLATFORM("PLATFORM"),              //平台

        APP_BASE("APP_BASE"),              //App基础层

        BIKE("BIKE");              //单车
}
