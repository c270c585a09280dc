/*
 * Holds, for a user and a driver history row, the cycle, break and shift reset times, each
 * possibly null, and the violations; copy() returns another IDriverCalc.
 */
package com.solnonia.hos.model

import com.solnonia.hos_rules.model.IRDriverViolation
import com.solnonia.hos_rules.time.DateTime
import java.io.Serializable

interface IDriverCalc : IModel, Serializable {
    val userServerId: Long
    var driverHistoryId: Long
    val cycleResetTs: DateTime?
    val breakResetTs: DateTime?
    val shiftResetTs: DateTime?
    fun copy(): IDriverCalc

    val violations: List<IRDriverViolation>
}
