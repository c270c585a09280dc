package com.solnonia.vtlib.room

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.solnonia.vtlib.room.dao.AssetStatusDao
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao
import com.solnonia.vtlib.room.dao.DriverDailyDocumentReadOnlyDao
import com.solnonia.vtlib.room.dao.DriverStatusDao
import com.solnonia.vtlib.room.dao.RequestDataMetricDao
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao

/**
 * The app's one SQLite database (schema version 96, built by [AppDatabase_Impl]). Most tables are
 * reached through [com.solnonia.vtlib.provider.VtProvider]; the DAOs below serve the rest.
 */
abstract class AppDatabase : RoomDatabase() {

    abstract fun driverDailyDocumentDao(): DriverDailyDocumentDao
    abstract fun driverDailyDocumentMediaDao(): DriverDailyDocumentMediaDao
    abstract fun requestMetricDao(): RequestMetricDao
    abstract fun requestDataMetricDao(): RequestDataMetricDao
    abstract fun driverDailyDocumentReadOnlyDao(): DriverDailyDocumentReadOnlyDao
    abstract fun terminalDao(): TerminalDao
    abstract fun driverStatusDao(): DriverStatusDao
    abstract fun assetStatusDao(): AssetStatusDao
    abstract fun unassignedInterEventDao(): UnassignedInterEventDao
    abstract fun webPageCacheInfoDao(): WebPageCacheInfoDao

    companion object {
        const val DATABASE_NAME = "vtlib.db"

        @Volatile
        private var instance: AppDatabase? = null

        @Volatile
        private var instanceContext: Context? = null

        /**
         * One instance per process (per application object), shared by the provider and the DAOs.
         * A new application object (as each Robolectric test makes) gets a new instance. An older
         * schema version is rebuilt empty; the server holds the synced data.
         */
        @JvmStatic
        fun getDatabase(context: Context): AppDatabase {
            val appContext = context.applicationContext ?: context
            instance?.let { if (instanceContext === appContext) return it }
            return synchronized(this) {
                instance?.takeIf { instanceContext === appContext }
                    ?: Room.databaseBuilder(appContext, AppDatabase::class.java, DATABASE_NAME)
                        .fallbackToDestructiveMigration()
                        .build()
                        .also {
                            instance?.close()
                            instance = it
                            instanceContext = appContext
                        }
            }
        }
    }
}
