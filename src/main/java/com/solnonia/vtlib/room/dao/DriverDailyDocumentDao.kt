/*
 * Reads driver daily documents with their media as Flows, and stores a document together with the
 * media that belong to it.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.db.SimpleSQLiteQuery
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.room.AppDatabase
import kotlinx.coroutines.flow.Flow

abstract class DriverDailyDocumentDao(appDatabase: AppDatabase) :
    BaseDao<DriverDailyDocument>(appDatabase, "DriverDailyDocument") {

    abstract fun getFuelReceipts(userServerId: Long): Flow<List<DriverDailyDocumentWithMedia>>

    abstract fun getAllExceptFuelReceiptsAndPdfsWithMedia(userServerId: Long): Flow<List<DriverDailyDocumentWithMedia>>

    abstract fun getWithMedia(id: Long): Flow<DriverDailyDocumentWithMedia>

    /**
     * Stores the document and makes its stored media match [DriverDailyDocumentWithMedia.media]:
     * new media are inserted, known ones updated, and media no longer listed are deleted.
     */
    open suspend fun updateOrInsertWithMedia(documentWithMedia: DriverDailyDocumentWithMedia) {
        val document = documentWithMedia.driverDailyDocument
        updateOrInsert(document)
        val mediaDao = appDatabase.driverDailyDocumentMediaDao()
        // Example: stored media ids {5, 6, 7} and listed ids {5, 7, 0} give kept = {0, 5, 7}, so
        // only row 6 is deleted; 5 and 7 are updated, and the 0 entry goes to updateOrInsert.
        val kept = documentWithMedia.media.map { it.id }.toSet()
        // This runs before the listed media are re-pointed, so it finds only rows already under
        // this document; media moved in from another document are never candidates for deletion.
        mediaDao.getViaQuery(
            SimpleSQLiteQuery("SELECT * FROM DriverDailyDocumentMedia WHERE modelReferenceId = ?", arrayOf(document.id))
        ).filter { it.id !in kept }.let { if (it.isNotEmpty()) mediaDao.delete(it) }
        documentWithMedia.media.forEach {
            // Each listed media is attached to this document before its write, including media
            // that came from elsewhere.
            it.modelReferenceId = document.id
            mediaDao.updateOrInsert(it)
        }
    }
}
