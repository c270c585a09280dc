/*
 * Decides whether an adverse driving conditions exception should be reset: it finds the latest
 * active event that added the exception, then checks whether the current duty status's shift reset
 * lies between that event and the given instant.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.isActive
import com.solnonia.hos_rules.extensions.isActive
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.time.DateTime

object AdverseDrivingUtil {
    fun shouldResetAdverseDrivingCondition(
        rHosAlg: RHosAlg<IDriverHistory, IUser>,
        instant: DateTime
    ): Boolean {
        var addEvent: IDriverHistory? = null
        val hosList = rHosAlg.hosList

        // Scanning from the end makes the first match the most recent added exception.
        for (i in hosList.indices.reversed()) {
            val event = hosList[i]
            if (event.isActive && isAddAdverseDrivingException(event)) {
                addEvent = event
                break
            }
        }

        // With no match, addEventTs equals instant, so the check passes only when shiftResetTs
        // equals instant exactly.
        val addEventTs = addEvent?.eventTime ?: instant
        val shiftResetTs: DateTime? = rHosAlg.currentDutyStatusEvent.localDriverCalc.shiftResetTs
        // Reset only when the shift reset lies between the last added exception and the given instant
        val resetCycle = shiftResetTs?.let {
            it <= instant && addEventTs <= it
        } ?: false

        return resetCycle
    }

    /**
     * Matches remark or addedException events whose note starts with "Added" and names
     * AdverseDrivingConditions.
     */
    private fun isAddAdverseDrivingException(event: IRDriverHistory): Boolean {
        val note = event.note
        return (event.eventType == EventType.remark || event.eventType == EventType.addedException) &&
            note.startsWith("Added") &&
            note.contains(RHosException.AdverseDrivingConditions.toString());
    }
}
