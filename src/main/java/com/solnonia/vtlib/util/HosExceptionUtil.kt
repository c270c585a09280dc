/*
 * Decides whether an HOS exception is still in force by reading the driver history held by
 * rHosAlg. getPrevSixDaysRange builds a window from six days back up to the start of today, cut
 * short at the newest cycle reset inside it. getLastExceptionEventUsage then walks the active
 * entries in that window from newest to oldest, matching each entry's note text.
 */
package com.solnonia.vtlib.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.extensions.findHistoryEnd
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.model.isAgriculturalOperations
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Interval

class HosExceptionUtil(private val rHosAlg: RHosAlg<IDriverHistory, IUser>) {

    /**
     * Returns true if the exception was added within the previous six days
     * (bounded by the most recent cycle reset in that range) and has not been
     * removed since.
     */
    fun isExceptionAlreadyUsedWithinCycleDays(exception: RHosException): Boolean {
        return getLastExceptionEventUsage(exception) != null
    }

    private fun isExceptionAdded(e: IDriverHistory, ex: RHosException): Boolean {
        val remarkStr = e.note
        // An addition may come from a remark, an added-exception or an agricultural-operations
        // event, but a removal (below) is only recognised on a remark event.
        return (e.eventType == EventType.remark || e.eventType == EventType.addedException || isAgriculturalOperations(e.eventType)) &&
                remarkStr.startsWith("Added") &&
                remarkStr.contains(ex.toString())
    }

    private fun isExceptionRemoved(e: IDriverHistory, ex: RHosException): Boolean {
        val remarkStr = e.note
        return e.eventType == EventType.remark &&
                remarkStr.startsWith("Removed") &&
                remarkStr.contains(ex.toString())
    }

    private fun getLastExceptionEventUsage(ex: RHosException): IDriverHistory? {
        val cycleRange = getPrevSixDaysRange()

        val driverEntries = rHosAlg.hosList
        // Walking backwards makes the newest matching note decide the result, so a Removed remark
        // newer than the last Added one gives null.
        for (i in driverEntries.size - 1 downTo 0) {
            val e = driverEntries[i]

            // must be active
            if (e.recordStatus != RecordStatus.Active)
                continue

            // skip entries after the range
            if (cycleRange.isBefore(e.eventTime)) continue

            // The first entry older than the window ends the scan, which relies on hosList being
            // in time order.
            if (!cycleRange.contains(e.eventTime))
                return null

            if (isExceptionRemoved(e, ex))
                return null

            if (isExceptionAdded(e, ex))
                return e
        }

        return null
    }

    private fun getPrevSixDaysRange(): Interval {
        val hosList = rHosAlg.hosList
        val dayEnd = rHosAlg.toStartOfDayDateTime(DateTime.now())
        // If today starts at midnight of day 10, the window runs from midnight of day 4 to
        // midnight of day 10, so today's own entries fall after it.
        var dayStart = dayEnd.minusDays(6)

        // Do not go past the last cycle reset
        for (i in findHistoryEnd(hosList, dayEnd) downTo 0) {
            val hist = hosList[i]
            if (hist.recordStatus == RecordStatus.Active) {
                val resetTs = hist.driverCalc.cycleResetTs
                if (resetTs != null && dayStart <= resetTs && resetTs <= dayEnd) {
                    dayStart = resetTs
                    break
                }
            }
        }

        return Interval(dayStart, dayEnd)
    }
}
