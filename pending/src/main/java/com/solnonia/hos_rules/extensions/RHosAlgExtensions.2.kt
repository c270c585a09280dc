package com.solnonia.hos_rules.extensions

import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.model.Cycle.Alberta
import com.solnonia.hos_rules.model.Cycle.BritishColumbia
import com.solnonia.hos_rules.model.Cycle.Mexico
import com.solnonia.hos_rules.model.Cycle.NorthDakota70hr7days
import com.solnonia.hos_rules.model.Cycle.Texas70hr7days
import com.solnonia.hos_rules.model.Cycle.US70hr8days
import com.solnonia.hos_rules.model.RHosException.CanOilWellServicePermit
import com.solnonia.hos_rules.model.RHosException.HiRail
import com.solnonia.hos_rules.model.RHosException.OilFieldOperations
import com.solnonia.hos_rules.model.RHosException.TwentyFourHourRestart
import com.solnonia.hos_rules.model.isCanSouth
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.model.isUSA

val RHosAlg<*, *>.isTeamDriving get() = coDrivers.isNotEmpty()

val RHosAlg<*, *>.isCan14DayFertilizer get() = cycle.isCanSouth && exceptions.isCan14DayFertilizer

val RHosAlg<*, *>.isHiRail get() = operatingZone.isUSA && exceptions.contains(HiRail)

/**
 * Counts only on these three cycles, while isCycleResetRequired checks oil field operations
 * without the cycle.
 */
val RHosAlg<*, *>.isUsaOilFieldOperations get() =
    operatingZone.isUSA && exceptions.contains(OilFieldOperations) &&
            cycle in listOf(US70hr8days, Texas70hr7days, NorthDakota70hr7days)

val RHosAlg<*, *>.isUsa24HourRestart get() =
    operatingZone.isUSA && exceptions.contains(TwentyFourHourRestart)

/**
 * The first branch wins, so USA oil field operations always require a reset, even on the cycles
 * the second branch exempts.
 */
val RHosAlg<*, *>.isCycleResetRequired: Boolean
    get() = when {
        operatingZone.isUSA && exceptions.contains(OilFieldOperations) -> true
        // Otherwise a reset is required unless the cycle is one of these four or a Canadian zone
        // holds the oil well service permit.
        cycle !in listOf(Alberta, BritishColumbia, Mexico, NorthDakota70hr7days)
                && !(operatingZone.isCanada && exceptions.contains(CanOilWellServicePermit)) -> true
        else -> false
    }
