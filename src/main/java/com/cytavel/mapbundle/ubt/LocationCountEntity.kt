/*
 * Room row for one location-count record, also serialized to JSON for reporting. Its mutable
 * fields let LocationConsumeReportJob merge records in place by extending endTimestamp and adding
 * count.
 */
package com.cytavel.mapbundle.ubt

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Entity(tableName = "location_count_records")
data class LocationCountEntity(
    @PrimaryKey(autoGenerate = true)
    @Expose(serialize = false, deserialize = false)
    val id: Long = 0,
    @ColumnInfo(name = "business_line")
    @Expose
    @SerializedName("businessType")
    var businessLine: LocationConsumeBusLine = LocationConsumeBusLine.UNKNOWN,
    @ColumnInfo(name = "business_scene")
    @Expose
    @SerializedName("businessIdentifier")
    var businessScene: String = "",
    @ColumnInfo(name = "page_id")
    @Expose
    var pageId: String = "",
    @ColumnInfo(name = "count")
    @Expose
    var count: Double = 0.0,
    @ColumnInfo(name = "start_timestamp")
    @Expose
    var startTimestamp: Long,
    @ColumnInfo(name = "end_timestamp")
    @Expose
    var endTimestamp: Long,
    @ColumnInfo(name = "location_type")
    @Expose
    var locationType: LocationConsumeType,
    @ColumnInfo(name = "location_manager_type")
    @Expose
    var locationManagerType: LocationManagerType,
)
