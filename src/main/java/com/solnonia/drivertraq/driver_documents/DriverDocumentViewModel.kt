/*
 * Serves and changes the driver's documents through the Room DAO for the list and editor
 * fragments. Queries are flows keyed by the user's server id. Each write sets a sync state on the
 * object first, stores it on the application scope, and then runs the caller's callback, which the
 * fragments use to request a sync.
 */
package com.solnonia.drivertraq.driver_documents

import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * The driver's documents or fuel receipts as they change, and their saving and deleting (kept
 * until the server has them).
 */
class DriverDocumentViewModel(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    private val driverDailyDocumentDao: DriverDailyDocumentDao
) : VtViewModel(userSession, applicationScope) {

    /**
     * Fuel receipts and PDFs are left out of the plain list; fuel receipts come from the first
     * query.
     */
    fun documents(isFuelReceipt: Boolean): Flow<List<DriverDailyDocumentWithMedia>> =
        if (isFuelReceipt) driverDailyDocumentDao.getFuelReceipts(userServerId)
        else driverDailyDocumentDao.getAllExceptFuelReceiptsAndPdfsWithMedia(userServerId)

    fun document(id: Long): Flow<DriverDailyDocumentWithMedia> = driverDailyDocumentDao.getWithMedia(id)

    /** [onSaved] runs once the document is stored. */
    fun save(document: DriverDailyDocumentWithMedia, onSaved: () -> Unit) {
        // The state is set on the caller's object before launching, so it is part of what gets
        // stored.
        document.driverDailyDocument.restState = RestState.DIRTY
        applicationScope.launch {
            driverDailyDocumentDao.updateOrInsertWithMedia(document)
            onSaved()
        }
    }

    fun delete(document: DriverDailyDocument, onDeleted: () -> Unit) {
        // Deletion is an update, not a row delete: the row stays with the deleting state.
        document.restState = RestState.DELETING
        applicationScope.launch {
            driverDailyDocumentDao.update(document)
            // The callback runs inside the coroutine after the update, not on the caller's thread.
            onDeleted()
        }
    }
}
