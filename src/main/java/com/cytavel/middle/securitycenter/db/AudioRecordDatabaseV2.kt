package com.cytavel.middle.securitycenter.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [AudioRecordEntityV2::class], version = 1, exportSchema = false)
abstract class AudioRecordDatabaseV2 : RoomDatabase() {
    abstract fun audioRecordDao(): AudioRecordDaoV2

    companion object {
        @Volatile
        private var instance: AudioRecordDatabaseV2? = null

        /** The recorder's callbacks read and write from its own coroutines. */
        fun getInstance(context: Context): AudioRecordDatabaseV2 =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, AudioRecordDatabaseV2::class.java, "audio_record_v2.db")
                    .allowMainThreadQueries()
                    .build().also { instance = it }
            }
    }
}
