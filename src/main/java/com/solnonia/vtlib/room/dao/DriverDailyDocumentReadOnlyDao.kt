package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.room.AppDatabase

/** Documents read together with their media. */
abstract class DriverDailyDocumentReadOnlyDao(appDatabase: AppDatabase) :
    ReadOnlyDao<DriverDailyDocumentWithMedia>(appDatabase, "DriverDailyDocument")
