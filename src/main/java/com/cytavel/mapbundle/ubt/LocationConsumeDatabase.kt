/*
 * Room database holding location count and error records, with converters for enum and
 * location-list columns and a process-wide singleton accessor. getInstance stores the application
 * before reading the lazy instance, so the first call builds the database from that application.
 * Callers take the DAOs from the returned instance.
 */
package com.cytavel.mapbundle.ubt

import android.app.Application

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.location.HLLocation

@Database(entities = [LocationCountEntity::class, LocationErrorEntity::class], version = 1)
@TypeConverters(LocationConsumeDatabase.Converters::class)
abstract class LocationConsumeDatabase : RoomDatabase() {

    abstract fun locationCountDao(): LocationCountDao

    abstract fun locationErrorDao(): LocationErrorDao

    /**
     * Enum columns are stored by constant name, not by their value field, so renaming a constant
     * leaves existing rows unreadable.
     */
    class Converters {

        @TypeConverter
        fun fromLocationConsumeType(locationConsumeType: LocationConsumeType?): String? {
            return locationConsumeType?.name
        }

        @TypeConverter
        fun toLocationConsumeType(locationConsumeType: String?): LocationConsumeType? {
            // valueOf throws IllegalArgumentException when the stored name matches no constant. A
            // null column stays null.
            return if (locationConsumeType == null) null else LocationConsumeType.valueOf(locationConsumeType)
        }

        @TypeConverter
        fun fromLocationConsumeBusLine(locationConsumeBusLine: LocationConsumeBusLine?): String? {
            return locationConsumeBusLine?.name
        }

        @TypeConverter
        fun toLocationConsumeBusLine(locationConsumeBusLine: String?): LocationConsumeBusLine? {
            return if (locationConsumeBusLine == null) null else LocationConsumeBusLine.valueOf(locationConsumeBusLine)
        }

        @TypeConverter
        fun fromLocationManagerType(locationManagerType: LocationManagerType?): String? {
            return locationManagerType?.name
        }

        @TypeConverter
        fun toLocationManagerType(locationManagerType: String?): LocationManagerType? {
            return if (locationManagerType == null) null else LocationManagerType.valueOf(locationManagerType)
        }

        @TypeConverter
        fun fromHLLocation(list: List<HLLocation>?): String? {
            // The whole location list is stored as one JSON text column.
            return if (list == null) null else GsonUtils.toJson(list)
        }

        @TypeConverter
        fun toHLLocation(list: String?): List<HLLocation>? {
            return if (list == null) null else {
                // Parsed as an array because a generic List type is erased at runtime. The array
                // is then turned into a list.
                val array = GsonUtils.fromJson(list, Array<HLLocation>::class.java)
                array.toList()
            }
        }
    }

    companion object {

        private const val DB_NAME = "map-platform-location-consume"

        /**
         * Built once, on first access, from the appContext set by the first getInstance call.
         * Later calls replace appContext but still get this same instance.
         */
        private val instance: LocationConsumeDatabase by lazy {

            Room.databaseBuilder(appContext, LocationConsumeDatabase::class.java, DB_NAME)
                .build()
        }

        private lateinit var appContext: Application

        @Synchronized
        fun getInstance(application: Application): LocationConsumeDatabase {
            appContext = application
            return instance
        }
    }

}
