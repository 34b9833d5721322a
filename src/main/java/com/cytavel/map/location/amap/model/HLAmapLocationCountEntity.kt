/*
 * Stores one location-usage tally per row: the business line, scene and page that asked, the
 * location and manager types used, the request count, and the time window it covers.
 * HLAmapEntityKey.of reduces a row to its five grouping fields.
 */
package com.cytavel.map.location.amap.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Entity(tableName = "location_count_records")
data class HLAmapLocationCountEntity(

        @PrimaryKey(autoGenerate = true)
        @Expose(serialize = false, deserialize = false)
        val id: Long = 0,

        @ColumnInfo(name = "business_line")
        @SerializedName("businessType")
        @Expose
        var businessLine: HLAmapLocationConsumeBusLine = HLAmapLocationConsumeBusLine.UNKNOWN,

        @SerializedName("businessIdentifier")
        @ColumnInfo(name = "business_scene")
        @Expose
        var businessScene: String = "",

        @ColumnInfo(name = "page_id")
        @Expose
        var pageId: String = "",

        //请求的次数
        @ColumnInfo(name = "count")
        @Expose
        var count: Double = 0.0,

        //开始的时间
        @ColumnInfo(name = "start_timestamp")
        @Expose
        var startTimestamp: Long,

        //结束的截至时间
        @ColumnInfo(name = "end_timestamp")
        @Expose
        var endTimestamp: Long,

        //定位的类型
        @ColumnInfo(name = "location_type")
        @Expose
        var locationType: HLAmapLocationConsumeType,

        //定位服务的类型
        @ColumnInfo(name = "location_manager_type")
        @Expose
        var locationManagerType: HLAmapLocationManagerType
)
