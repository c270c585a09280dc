/*
 * Keeps stored driver calculations in step with calculation-type driver history entries. Reading
 * loads stored calcs by history id and attaches each one not being deleted to its entry. Writing
 * rebuilds a calc for each calculation entry from a chosen start index. Under the shared calc sync
 * mutex it compares that calc with the stored row and marks the row for insert, update or
 * deletion. It then asks for one incremental sync if anything changed.
 */
package com.solnonia.hos.manager

import com.solnonia.hos.model.IDriverCalc
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.isCalculationType
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos_rules.extensions.findHistoryBegin
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper
import com.solnonia.vtlib.sync.DriverCalcSync
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import kotlinx.coroutines.sync.withLock
import kotlin.math.max

class DriverCalcDataStoreHelper (
    private val driverCalcDbHelper: DriverCalcDbHelper,
    private val syncHelper: SyncHelper,
    private val userSession: IUserSession
) {
    /**
     * Retrieves the driver calculations for the given driver histories and
     * updates the local driver calculation.
     *
     * @param historyList The list of driver histories for which to retrieve
     *                    the driver calculations.
     */
    fun getDriverCalcsFromDataStore(historyList: List<IDriverHistory>) {
        // Keyed by history id, so if two entries share an id only the last one in the list is
        // kept.
        val calcEvents = HashMap<Long, IDriverHistory>(historyList.size)

        historyList
            .filter { isCalculationType(it) }
            .forEach { calcEvents[it.id] = it }

        val localCalcs = driverCalcDbHelper.getByHistoryIds(calcEvents.keys)

        // Rows marked DELETING are skipped so that a pending deletion is not attached as the
        // current calc.
        localCalcs.forEach { localDriverCalc ->
            if (localDriverCalc.restState != RestState.DELETING) {
                val eventWithCalc = calcEvents[localDriverCalc.driverHistoryId]

                eventWithCalc?.localDriverCalc = localDriverCalc
            }
        }
    }


    /**
     * Updates driver calculations for calculation events in historyList from
     * the beginning of the current day, or the next-most-recent calc: either
     * signals the beginning of a clear-able range.
     */
    suspend fun sendDriverCalcsToDataStore(historyList: List<IDriverHistory>, currentDay: DateTime) {
        val historyBegin = historyList.findHistoryBegin(currentDay)
        // Searches back from the entry before historyBegin for the nearest calculation entry;
        // historyBegin 5 with a calculation at index 3 but not at 4 gives 3. With no match, or
        // with historyBegin of 1 or less, the start is 1, so index 0 is never updated.
        val beginningOfClearedRange = (historyBegin - 1).downTo(1).find { isCalculationType(historyList[it]) } ?: 1

        var recalc = false

        historyList
            .slice(max(beginningOfClearedRange, 1) until historyList.size)
            .filter { isCalculationType(it) }
            .forEach { currentHistory ->
                if (updateDriverCalc(currentHistory)) {
                    recalc = true
                }
            }

        if (recalc) {
            syncHelper.syncDriverCalc(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
    }

    private suspend fun updateDriverCalc(currentHistory: IDriverHistory): Boolean {
        var hasCalcChanged = false

        // Holding the lock keeps the stored row from changing between the getByHistory read and
        // the write below, for all code that takes the same mutex.
        DriverCalcSync.calcSyncMutex.withLock {
            // Violations stamped after now are left out until a later pass.
            val driverCalcBuilder = DriverCalc.Builder(
                currentHistory.driverCalc.breakResetTs,
                currentHistory.driverCalc.cycleResetTs,
                currentHistory.driverCalc.shiftResetTs,
                currentHistory.id,
                currentHistory.getViolations().filter { it.timestamp <= DateTime.now() },
                currentHistory.userServerId
            )

            currentHistory.localDriverCalc = driverCalcBuilder.build()

            var driverCalc: IDriverCalc? = currentHistory.localDriverCalc

            // A calc with no violations and no reset timestamps counts as none, so any stored row
            // is deleted instead of an empty one being kept.
            if (driverCalc?.violations?.size == 0 &&
                driverCalc?.breakResetTs == null &&
                driverCalc?.shiftResetTs == null &&
                driverCalc?.cycleResetTs == null
            ) {
                driverCalc = null
            }

            val localDriverCalc = driverCalcDbHelper.getByHistory(currentHistory.id)

            // Both null, or equal, returns false; deletion only marks the row DELETING for sync
            // rather than removing it.
            hasCalcChanged = if (driverCalc == null && localDriverCalc != null) { // need to delete
                localDriverCalc.restState = RestState.DELETING
                driverCalcDbHelper.update(localDriverCalc)
                true
            } else if (driverCalc != null && localDriverCalc == null) { // need to insert
                driverCalc.restState = RestState.DIRTY
                driverCalcDbHelper.updateOrInsert(driverCalc)
                true
            } else if (driverCalc != null && driverCalc != localDriverCalc) { // need to update
                // Carrying over the stored id, lastChangedDate and serverId makes this write
                // replace that row and keep its server link.
                val updatedDriverCalc = DriverCalc.Builder(driverCalc).build()

                updatedDriverCalc.id = localDriverCalc!!.id
                updatedDriverCalc.lastChangedDate = localDriverCalc.lastChangedDate
                updatedDriverCalc.serverId = localDriverCalc.serverId
                updatedDriverCalc.restState = RestState.DIRTY

                driverCalcDbHelper.updateOrInsert(updatedDriverCalc)
                true
            } else {
                false
            }
        }

        return hasCalcChanged
    }
}
