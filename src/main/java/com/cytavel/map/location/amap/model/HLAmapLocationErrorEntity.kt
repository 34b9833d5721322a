/*
 * Defines a Room row for a failed location attempt, storing business line, scene, page, error
 * code, recent locations, consume type and manager type. The same class is the Gson payload, where
 * businessLine and businessScene appear as businessType and businessIdentifier.
 */
package com.cytavel.map.location.amap.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Room generates id when it is left at 0, and its Expose flags keep it out of Gson output and
 * input whenever Gson honours Expose.
 */
@Entity(tableName = "location_error_records")
data class HLAmapLocationErrorEntity(

    @PrimaryKey(autoGenerate = true)
    @Expose(serialize = false, deserialize = false)
    val id: Long = 0,

    @ColumnInfo(name = "business_line")
    @SerializedName("businessType")
    @Expose
    var businessLine: HLAmapLocationConsumeBusLine = HLAmapLocationConsumeBusLine.UNKNOWN,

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
    var locationType: HLAmapLocationConsumeType,

    @ColumnInfo(name = "location_manager_type")
    @Expose
    var locationManagerType: HLAmapLocationManagerType
)
