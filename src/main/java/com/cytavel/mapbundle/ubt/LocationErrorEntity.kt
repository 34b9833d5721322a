/*
 * Defines the Room row for a location error: business line, scene, page, error code, recent
 * locations, and location and manager types. The same class is also a Gson model whose JSON names
 * partly differ from its column names.
 */
package com.cytavel.mapbundle.ubt

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.cytavel.map.location.HLLocation

@Entity(tableName = "location_error_records")
data class LocationErrorEntity(
    @PrimaryKey(autoGenerate = true)
    @Expose(serialize = false, deserialize = false)
    val id: Long = 0,
    @ColumnInfo(name = "business_line")
    @SerializedName("businessType")
    @Expose
    var businessLine: LocationConsumeBusLine = LocationConsumeBusLine.UNKNOWN,
    @ColumnInfo(name = "business_scene")
    @SerializedName("businessIdentifier")
    @Expose
    var businessScene: String = "",
    @ColumnInfo(name = "page_id")
    @Expose
    var pageId: String = "",
    @ColumnInfo(name = "error_code")
    @Expose
    var errorCode: String = "",
    @ColumnInfo(name = "last_locations")
    @Expose
    var lastLocations: List<HLLocation> = emptyList(),
    @ColumnInfo(name = "location_type")
    @Expose
    var locationType: LocationConsumeType,
    @ColumnInfo(name = "location_manager_type")
    @Expose
    var locationManagerType: LocationManagerType
)
