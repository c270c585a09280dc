package com.solnonia.hos_rules.extensions

import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.model.isPassenger
import com.solnonia.hos_rules.model.isProperty
import com.solnonia.hos_rules.model.isCanada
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
    fun RHosAlg<*, *>.isAlaska(): Boolean =
            cycle == Cycle.Alaska70hr7days || cycle == Cycle.Alaska80hr8days

    /**
     * Can the driver be exempt from the HOS 30-min break rule.
     *  @return true if the driver is exempt based on selected exceptions or ruleset type
     */
    fun RHosAlg<*, *>.isExemptFromUsa30MinuteBreak() =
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
    fun RHosAlg<*, *>.isExemptFromDrivingRules(): Boolean {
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
