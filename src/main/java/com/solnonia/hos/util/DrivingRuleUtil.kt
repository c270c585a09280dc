/*
 * Answers hours-of-service rule questions for one driver day by checking that day's exception set,
 * cargo and cycles against the country given to the constructor. Each query is independent and
 * reads only that constructor state, so the order of calls does not matter. Most US-specific
 * checks return false as soon as the country is not USA, and the Canadian ones return false when
 * it is not Canada. Two mapping functions turn a cycle into its federal or zone-matching
 * counterpart and return the input when no mapping applies.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Cargo
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.OperatingZone
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.model.isCan120hr14daysNorth
import com.solnonia.hos_rules.model.isCan120hr14daysSouth
import com.solnonia.hos_rules.model.isCan70hr7daysSouth
import com.solnonia.hos_rules.model.isCan80hr7daysNorth
import com.solnonia.hos_rules.model.isCanNorth
import com.solnonia.hos_rules.model.isCanSouth
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * The exception set defaults to the day's own exceptions, but a caller can pass a different set to
 * ask the same questions about it.
 */
class DrivingRuleUtil(private val daily: IDriverDaily, private val country: Country, private val exceptions: Set<RHosException> = daily.exceptions) {

    /**
     * For Canada only two exceptions exempt the driver. Every other country takes the US list, but
     * isNotCmv and isMinnesotaConstruction return false outside the USA, so for such a country
     * only the direct exception checks can make this true.
     */
    fun isExemptFromDrivingRules(): Boolean {
        return if (country == Country.Canada) {
            exceptions.contains(RHosException.CanEmergencyConditions) ||
                    exceptions.contains(RHosException.CanLocalNoLog)
        } else {
            exceptions.contains(RHosException.DriverSalesPerson) ||
                    exceptions.contains(RHosException.EmergencyConditions) ||
                    isNotCmv() ||
                    exceptions.contains(RHosException.ShortHaulNoLog) ||
                    exceptions.contains(RHosException.ShortHaulReadyMixed) ||
                    exceptions.contains(RHosException.StateOfEmergency) ||
                    exceptions.contains(RHosException.UtilityServiceVehicle) ||
                    isMinnesotaConstruction()
        }
    }

    fun isAsphalt(): Boolean {
        if (country != Country.USA) return false
        return exceptions.contains(RHosException.Asphalt30MinOnDutyBreak)
    }

    fun isHazMat(): Boolean {
        if (country != Country.USA) return false
        return exceptions.contains(RHosException.HazMatInAttendanceBreak)
    }

    /**
     * Short-haul exceptions count only when the account has not disabled short-haul logging. For
     * example, a USA day with ShortHaulNoLog and logging disabled gives false unless NotCmv is
     * also set. The account setting is read even on the Canadian path, where it has no effect.
     */
    fun isLocalNoLog(acctPropUtil: AccountPropertyUtil): Boolean {
        val shortHaulLoggingDisabled = acctPropUtil.isShortHaulLoggingDisabled()
        val shortHaulException =
            !shortHaulLoggingDisabled && exceptions.any { it == RHosException.ShortHaulNoLog || it == RHosException.ShortHaulReadyMixed }

        return if (country == Country.Canada) {
            exceptions.contains(RHosException.CanLocalNoLog)
        } else {
            shortHaulException || isNotCmv()
        }
    }

    private fun isNotCmv(): Boolean {
        if (country != Country.USA) return false
        return exceptions.contains(RHosException.NotCmv)
    }

    fun isShortHaulOperation(): Boolean {
        if (country != Country.USA) return false
        return exceptions.contains(RHosException.ShortHaulNoLog)
                || exceptions.contains(RHosException.ShortHaulReadyMixed)
                || exceptions.contains(RHosException.ShortHaulNoBreak)
                || exceptions.contains(RHosException.ShortHaul12HourNoBreak)
    }

    /**
     * ShortHaulNoLog alone gives true, while a day holding both ShortHaulNoLog and
     * ShortHaulReadyMixed gives false.
     */
    fun isShortHaulCdlDriverAndNotReadyMixedConcrete() : Boolean {
        if (country != Country.USA) return false
        return exceptions.contains(RHosException.ShortHaulNoLog) && !exceptions.contains(RHosException.ShortHaulReadyMixed)
    }

    // Oil field operations only count on the 70 hour cycles that allow them.
    fun isUsaOilFieldOperations(): Boolean {
        if (country != Country.USA) return false
        return exceptions.contains(RHosException.OilFieldOperations)
            && (daily.cycleUsa == Cycle.US70hr8days || daily.cycleUsa == Cycle.Texas70hr7days || daily.cycleUsa == Cycle.NorthDakota70hr7days)
    }

    fun isUsa24HourRestart(): Boolean {
        return if (country != Country.USA) false else exceptions.contains(RHosException.TwentyFourHourRestart)
    }

    // The 30 minute break applies unless an exempting cargo or exception is set and the drive limits define one.
    fun isUsa30MinBreakRequired(): Boolean {
        // Every listed case returns false, so the first match ends the check. Only Canada is
        // excluded by country, so any other non-USA country still falls through to the drive-limit
        // lookup.
        return when {
            country == Country.Canada -> false
            daily.cargo == Cargo.PASSENGER -> false
            exceptions.contains(RHosException.Agricultural) -> false
            exceptions.contains(RHosException.EmergencyConditions) -> false
            exceptions.contains(RHosException.OversizeLoads) -> false
            exceptions.contains(RHosException.PetroleumNoBreak) -> false
            isShortHaulOperation() -> false
            isNotCmv() -> false
            exceptions.contains(RHosException.StateOfEmergency) -> false
            exceptions.contains(RHosException.TransportOfBeesOrLivestock) -> false
            exceptions.contains(RHosException.UtilityServiceVehicle) -> false
            isMinnesotaConstruction() -> false
            else -> {
                // The USA cycle is used whatever the country. The break is required only when the
                // limits give a positive time until the 30-minute break, so a zero limit means no
                // break rule.
                val driverDaily = daily.getCycle(Country.USA)
                val rDriveLimits = RDriveLimits.getDriveLimits(daily.cargo, driverDaily)
                rDriveLimits.until30MinBreakLimit.isLongerThan(Duration.ZERO)
            }
        }
    }

    fun isMinnesotaConstruction(): Boolean {
        if (country != Country.USA) return false
        return exceptions.contains(RHosException.MinnesotaConstruction)
                && (daily.cycleUsa == Cycle.Minnesota60hr7days || daily.cycleUsa == Cycle.Minnesota70hr8days)
    }

    // Maps a state cycle to the corresponding federal USA cycle; other cycles are returned unchanged.
    fun getCorrespondingFederalCycle(currentCycle: Cycle): Cycle {
        return when(currentCycle) {
            // Grouping goes by day count, not by hours, so a 7-day state cycle such as
            // Texas70hr7days still maps to US60hr7days.
            Cycle.Alabama60hr7days,
            Cycle.Florida70hr7days,
            Cycle.Illinois60hr7days,
            Cycle.Maryland70hr7days,
            Cycle.Massachusetts60hr7days,
            Cycle.Michigan60hr7days,
            Cycle.Minnesota60hr7days,
            Cycle.NewHampshire60hr7days,
            Cycle.NewYork60hr7days,
            Cycle.NorthCarolina70hr7days,
            Cycle.NorthDakota70hr7days,
            Cycle.Pennsylvania60hr7days,
            Cycle.SouthCarolina70hr7days,
            Cycle.Tennessee60hr7days,
            Cycle.Texas70hr7days,
            Cycle.Vermont60hr7days,
            Cycle.Virginia70hr7days,
            Cycle.Wisconsin70hr7days -> Cycle.US60hr7days
            // Likewise, every 8-day state cycle maps to US70hr8days, including the 80-hour ones
            // such as California80hr8days.
            Cycle.Alabama70hr8days,
            Cycle.California80hr8days,
            Cycle.Florida80hr8days,
            Cycle.Illinois70hr8days,
            Cycle.Maryland80hr8days,
            Cycle.Massachusetts70hr8days,
            Cycle.Michigan70hr8days,
            Cycle.Minnesota70hr8days,
            Cycle.NewHampshire70hr8days,
            Cycle.NewYork70hr8days,
            Cycle.NorthCarolina80hr8days,
            Cycle.Pennsylvania70hr8days,
            Cycle.SouthCarolina80hr8days,
            Cycle.Tennessee70hr8days,
            Cycle.Vermont70hr8days,
            Cycle.Virginia80hr8days,
            Cycle.Wisconsin80hr8days -> Cycle.US70hr8days
            else -> currentCycle
        }
    }

    // Switches a Canadian cycle between its south and north variant to match the operating zone.
    fun getCanCorrespondingCyclePerZone(
        currentCycle: Cycle,
        operatingZone: OperatingZone
    ): Cycle {
        // Each branch only swaps between the south and north versions of the same cycle length.
        // For example, Can70hr7daysSouth in a north zone becomes Can80hr7daysNorth. A cycle that
        // already matches its zone, or any non-Canadian cycle, is returned unchanged.
        return if (isCan70hr7daysSouth(currentCycle) && isCanNorth(operatingZone))
            Cycle.Can80hr7daysNorth
        else if (isCan120hr14daysSouth(currentCycle)
            && isCanNorth(operatingZone)
        )
            Cycle.Can120hr14daysNorth
        else if (isCan80hr7daysNorth(currentCycle)
            && isCanSouth(operatingZone)
        )
            Cycle.Can70hr7daysSouth
        else if (isCan120hr14daysNorth(currentCycle)
            && isCanSouth(operatingZone)
        )
            Cycle.Can120hr14daysSouth
        else
            currentCycle
    }

    fun isCanOilFieldServicePermit(): Boolean {
        return if (country != Country.Canada) {
            false
        } else exceptions.contains(RHosException.CanOilWellServicePermit)
    }

    fun isReducedRestOption() : Boolean {
        // All four conditions must hold: Canada, the Alberta Canadian cycle, property cargo and
        // the reduced-rest exception.
        return country == Country.Canada
                && daily.cycleCan == Cycle.Alberta
                && daily.cargo == Cargo.PROPERTY
                && exceptions.contains(RHosException.AbReducedRestOption)
    }

    fun isCycleResetRequired(): Boolean {
        // A USA oil-field exception forces true before any cycle check. Unlike
        // isUsaOilFieldOperations, this does not require one of the 70-hour cycles.
        if (Country.USA == country && exceptions.contains(RHosException.OilFieldOperations)) return true

        // In all other cases a reset is required unless the country's cycle is one of the four
        // listed or a Canadian oil well service permit is set.
        val cycle = daily.getCycle(country)
        return cycle != Cycle.Alberta
                && cycle != Cycle.BritishColumbia
                && cycle != Cycle.Mexico
                && cycle != Cycle.NorthDakota70hr7days
                && !isCanOilFieldServicePermit()
    }
}
