package com.solnonia.hos_rules.extensions

import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.Cycle.Alberta
import com.solnonia.hos_rules.model.Cycle.BritishColumbia
import com.solnonia.hos_rules.model.Cycle.Mexico
import com.solnonia.hos_rules.model.Cycle.NorthDakota70hr7days
import com.solnonia.hos_rules.model.Cycle.Texas70hr7days
import com.solnonia.hos_rules.model.Cycle.US70hr8days
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.model.RHosException.CanOilWellServicePermit
import com.solnonia.hos_rules.model.RHosException.HiRail
import com.solnonia.hos_rules.model.RHosException.OilFieldOperations
import com.solnonia.hos_rules.model.RHosException.TwentyFourHourRestart
import com.solnonia.hos_rules.model.isCanSouth
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.model.isPassenger
import com.solnonia.hos_rules.model.isProperty
import com.solnonia.hos_rules.model.isUSA
import com.solnonia.hos_rules.model.toCountry
import com.solnonia.hos_rules.time.Duration

/**
 * These are member extensions: callers bring them into scope with with(RHosAlgExtensions) or by
 * importing each member.
 */
object RHosAlgExtensions {

    /**
     * Only these two cycles count as Alaska.
     */
    val RHosAlg<*, *>.isAlaska: Boolean get() =
            cycle == Cycle.Alaska70hr7days || cycle == Cycle.Alaska80hr8days

    /**
     * Can the driver be exempt from the HOS 30-min break rule.
     *  @return true if the driver is exempt based on selected exceptions or ruleset type
     */
    val RHosAlg<*, *>.isExemptFromUsa30MinuteBreak get() =
            (
                    operatingZone.isCanada ||
                    cargo.isPassenger ||
                    exceptions.isAgricultural ||
                    exceptions.isEmergencyConditions ||
                    exceptions.isOversizeLoads ||
                    exceptions.isPetroleumNoBreak ||
                    exceptions.isShortHaulNoBreak ||
                    exceptions.isShortHaulOperations ||
                    exceptions.isNotCmv ||
                    exceptions.isStateOfEmergency ||
                    exceptions.isTransportOfBeesOrLivestock ||
                    exceptions.isUtilityServiceVehicle ||
                    exceptions.isMinnesotaConstruction
                    ||
                    RDriveLimits.getDriveLimits(cargo, cycle).until30MinBreakLimit == Duration.ZERO
                    )

    /**
     * Can the driver be exempt from HOS flight and driving time rule.
     * @return true if the driver is exempt based on selected exceptions or ruleset type
     *
     */
    val RHosAlg<*, *>.isExemptFromDrivingRules: Boolean get() {
        // The when is exhaustive over Country, so a new country needs a branch here. Mexico is
        // never exempt, and each country checks only its own exception set.
        return when (operatingZone.toCountry()) {
            // Canada
            Country.Canada -> if (
                exceptions.isCanEmergencyConditions ||
                exceptions.isCanLocalNoLog
            ) true else false

            // USA
            Country.USA -> if (
                exceptions.isDriverSalesPerson ||
                exceptions.isEmergencyConditions ||
                exceptions.isNotCmv ||
                exceptions.isShortHaulNoLog ||
                exceptions.isShortHaulReadMixed ||
                exceptions.isStateOfEmergency ||
                exceptions.isUtilityServiceVehicle ||
                exceptions.isMinnesotaConstruction
            ) true else false

            // Mexico
            Country.Mexico -> false
        }
    }
    /* 16 hour driving window rule
     * applies to USA property carriers that selected the 16 hour driving window exception
     **/
    fun RHosAlg<*,*>.is16HourDrivingWindow(): Boolean =
            operatingZone.isUSA && cargo.isProperty && exceptions.contains(RHosException.DrivingWindow16Hour)

    /**
     * Is the driver eligible for adverse driving conditions exception.
     *
     * Canada and USA each have their own adverse driving conditions exception.
     * @return true if the adverse driving exceptions is selected
     */
     fun RHosAlg<*,*>.isAdverseDrivingConditions(): Boolean =
            if (operatingZone.isCanada) {
                // Mexico zones take the else branch and use the USA exception. A USA exception
                // selected while operating in Canada is ignored.
                exceptions.contains(RHosException.CanAdverseDrivingConditions)
            }
            else {
                exceptions.contains(RHosException.AdverseDrivingConditions)
            }
}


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
