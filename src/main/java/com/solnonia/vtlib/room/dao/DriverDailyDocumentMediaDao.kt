/*
 * Gives DriverDailyDocumentMedia rows the BaseDao operations over their table.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import com.solnonia.vtlib.room.AppDatabase

abstract class DriverDailyDocumentMediaDao(appDatabase: AppDatabase) :
    BaseDao<DriverDailyDocumentMedia>(appDatabase, "DriverDailyDocumentMedia")
