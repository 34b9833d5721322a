package com.cytavel.filemanager.download.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.cytavel.filemanager.download.entity.DownloadInfo

@Database(entities = [DownloadInfo::class], version = 1, exportSchema = false)
abstract class DownloadDatabase : RoomDatabase() {
    abstract fun downloadDao(): DownloadDao

    companion object {
        @Volatile
        private var instance: DownloadDatabase? = null

        /**
         * 下载任务在自己的线程里读写，故允许非主线程以外的调用
         */
        fun getInstance(context: Context): DownloadDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, DownloadDatabase::class.java, "file_download.db")
                    .allowMainThreadQueries()
                    .build().also { instance = it }
            }
    }
}
