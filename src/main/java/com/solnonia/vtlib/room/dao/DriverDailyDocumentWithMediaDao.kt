package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.room.AppDatabase

/**
 * The sync view of driver daily documents: reads come with their media, writes store the
 * document and its media together.
 */
class DriverDailyDocumentWithMediaDao(appDatabase: AppDatabase) : SyncDao<DriverDailyDocumentWithMedia> {

    private val documentDao = appDatabase.driverDailyDocumentDao()
    private val readOnlyDao = appDatabase.driverDailyDocumentReadOnlyDao()

    override suspend fun getPendingCreates(userServerId: Long?) = readOnlyDao.getPendingCreates(userServerId)

    override suspend fun getPendingUpdates(userServerId: Long?) = readOnlyDao.getPendingUpdates(userServerId)

    override suspend fun getPendingDeletes(userServerId: Long?) = readOnlyDao.getPendingDeletes(userServerId)

    override suspend fun getByServerIds(serverIds: Collection<Long>) = readOnlyDao.getByServerIds(serverIds)

    override suspend fun updateOrInsert(model: DriverDailyDocumentWithMedia) = documentDao.updateOrInsertWithMedia(model)

    override suspend fun update(obj: DriverDailyDocumentWithMedia, deleteRestState: Boolean, deleteIfDraft: Boolean): Int =
        documentDao.update(obj.driverDailyDocument, deleteRestState, deleteIfDraft)

    /** The media rows go with the document (foreign key cascade). */
    override suspend fun delete(obj: DriverDailyDocumentWithMedia): Int = documentDao.delete(obj.driverDailyDocument)
}
