/*
 * Holds hours-of-service limit values for one cycle and cargo, and works out the limit that
 * applies to a given RHosAlg from its exceptions and flags. Builder gathers whole-hour Int values
 * as Durations, and build() passes the builder to the protected constructor, which copies each
 * value and turns unset optional ones into defaults. The companion object fills a cache once from
 * the USA, Canada and Mexico limit lists, keyed by cycle name or by cycle plus cargo name. Callers
 * look up an instance with getDriveLimits and then call the getters. In each getter's when block
 * the first matching branch wins, so branch order sets precedence.
 */
package com.solnonia.hos_rules.limits

import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.algorithm.RHosAlgCan
import com.solnonia.hos_rules.algorithm.SplitSleeperTypeRestriction
import com.solnonia.hos_rules.extensions.RHosAlgExtensions
import com.solnonia.hos_rules.extensions.isCan14DayFertilizer
import com.solnonia.hos_rules.extensions.isHiRail
import com.solnonia.hos_rules.extensions.isTeamDriving
import com.solnonia.hos_rules.extensions.isUsa24HourRestart
import com.solnonia.hos_rules.extensions.isUsaOilFieldOperations
import com.solnonia.hos_rules.extensions.isAlbertaReducedRestOption
import com.solnonia.hos_rules.extensions.isCaliforniaTankDriver
import com.solnonia.hos_rules.extensions.isCanAdverseDrivingConditions
import com.solnonia.hos_rules.extensions.isCanSpecialPermit
import com.solnonia.hos_rules.extensions.isMichiganSeasonalConstruction
import com.solnonia.hos_rules.model.Cargo
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.model.isCanOffDutyDeferDay1
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Days
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.hours

import java.util.Locale

/**
 * Instances come only from Builder.build() or from subclasses, because the constructor is
 * protected.
 */
open class RDriveLimits protected constructor(builder: Builder) {

    val cycle = builder.cycle ?: Cycle.US70hr8days
    /**
     * The cargo default matters to the companion cache, whose keys for the US cargo-type and
     * Mexico lists append cargo.name.
     */
    private val cargo = builder.cargo ?: Cargo.PROPERTY
    val breakLength = builder.breakLength
    val cycleDays = builder.cycleDays
    val cycleDutyLimit = builder.cycleDutyLimit
    val cycleResetLimit = builder.cycleResetLimit
    val isAbleToDeferOffDuty = builder.isAbleToDeferOffDutyTime
    val shiftDriveLimit = builder.shiftDriveLimit
    val shiftElapsedLimit = builder.shiftElapsedLimit
    val shiftResetLimit = builder.shiftResetLimit
    /**
     * The builder getter is read once here, so with no explicit value this equals shiftResetLimit
     * as it stood at build time.
     */
    val splitSleeperCumulativeLimit: Duration = builder.splitSleeperCumulativeLimit
    val sleeperPeriodLongHours = builder.sleeperPeriodLongHours
    val sleeperPeriodShortHours = builder.sleeperPeriodShortHours
    val sleeperPeriodLongHoursType = builder.sleeperPeriodLongHoursType
    val sleeperPeriodShortHoursType = builder.sleeperPeriodShortHoursType
    val until30MinBreakLimit = builder.until30MinBreakLimit

    val canCycle2OnDutyHoursWithout24Off = builder.canCycle2OnDutyHoursWithout24Off ?: Duration.ZERO //Only used for Canadian Cycle 2

    /**
     * Unset Canadian values become ZERO, so a getter that adds an extension to one of them returns
     * only the extension, for example 0 + 2h = 2h.
     */
    private val canCoreHoursLimits = builder.canCoreHours ?: Duration.ZERO
    val canCycleDriveLimit = builder.canCycleDriveLimit ?: Duration.ZERO

    //Daily limits when in Canada
    val canDailyDriveLimit = builder.canDailyDriveLimit ?: Duration.ZERO
    val canDailyOffDutyLimit = builder.canDailyOffDutyLimit ?: Duration.ZERO
    val canDailyDutyLimit = builder.canDailyDutyLimit ?: Duration.ZERO

    val canShiftDutyLimit = builder.canShiftDutyLimit ?: Duration.ZERO

    /**
     * The 14-day fertilizer exception replaces the configured day count with 14, whatever that
     * count is.
     */
    fun getCycleDays(hosAlg: RHosAlg<*, *>): Days =
        if (hosAlg.isCan14DayFertilizer) Days.days(14) else this.cycleDays

    /**
     * Oil-field and 24-hour-restart operations are checked before fertilizer, so an alg with both
     * gets 24h rather than 36h.
     */
    fun getCycleResetLimit(hosAlg: RHosAlg<*, *>): Duration =
        when {
            hosAlg.isUsaOilFieldOperations || hosAlg.isUsa24HourRestart ->
                Duration.standardHours(24L)
            hosAlg.isCan14DayFertilizer -> Duration.standardHours(36L)
            else -> this.cycleResetLimit
        }

    /**
     * Adverse conditions add 2h to the configured value, for example 11h to 13h. That branch comes
     * first, so an alg that also has the Michigan exception gets 13h, not 12h. Michigan and
     * California set fixed values.
     */
    fun getShiftDriveLimit(hosAlg: RHosAlg<*, *>): Duration = when {
        with(RHosAlgExtensions) { hosAlg.isAdverseDrivingConditions() } -> this.shiftDriveLimit + Duration.standardHours(2L)
        hosAlg.exceptions.isMichiganSeasonalConstruction -> Duration.standardHours(12L)
        hosAlg.exceptions.isCaliforniaTankDriver -> Duration.standardHours(10L)
        else -> this.shiftDriveLimit
    }

    /**
     * The first three branches each give a flat 16h. Short-haul no-log and Alberta reduced rest
     * give 14h. Canadian adverse conditions add 2h only on the Alberta cycle: with a 14h base that
     * is 16h on Alberta, and 14h on any other cycle.
     */
    fun getShiftElapsedLimit(hosAlg: RHosAlg<*, *>): Duration = when {
        with(RHosAlgExtensions) { hosAlg.is16HourDrivingWindow() } -> Duration.standardHours(16L)
        hosAlg.exceptions.isMichiganSeasonalConstruction -> Duration.standardHours(16L)
        hosAlg.isHiRail -> Duration.standardHours(16L)

        // If ShortHaulReadyMixed is also present, this branch is skipped and the later checks
        // decide the result.
        hosAlg.exceptions.contains(RHosException.ShortHaulNoLog) &&
                !hosAlg.exceptions.contains(RHosException.ShortHaulReadyMixed) -> Duration.standardHours(14L)

        hosAlg.exceptions.isAlbertaReducedRestOption -> Duration.standardHours(14L)
        hosAlg.exceptions.isCanAdverseDrivingConditions && hosAlg.cycle == Cycle.Alberta ->
            this.shiftElapsedLimit + Duration.standardHours(2L)

        // This branch is reached only when the Alberta branch did not match, so the Canadian flag
        // here means a non-Alberta cycle.
        with(RHosAlgExtensions) { hosAlg.isAdverseDrivingConditions() } ->
            if (hosAlg.exceptions.isCanAdverseDrivingConditions) {
                //Canadian adverse driving conditions do not extend the elapsed limit here
                this.shiftElapsedLimit
            } else {
                this.shiftElapsedLimit + Duration.standardHours(2L)
            }

        else -> this.shiftElapsedLimit
    }

    fun getShiftResetLimit(hosAlg: RHosAlg<*, *>): Duration = when {
        // Alberta reduced rest lowers the reset to 4h. Every other alg keeps the configured shift
        // reset.
        hosAlg.exceptions.isAlbertaReducedRestOption -> 4.hours
        else -> this.shiftResetLimit
    }

    /**
     * A Canadian cycle with team driving uses 8h. Other algs use the built value, which may be the
     * fallback to shiftResetLimit.
     */
    fun getSplitSleeperCumulativeLimit(hosAlg: RHosAlg<*, *>): Duration =
        if (cycle.isCanada && hosAlg.isTeamDriving) 8.hours else splitSleeperCumulativeLimit

    /**
     * Finds the last off-duty deferral event for the date of the day that contains instant.
     * Special permit or adverse conditions add 2h and take precedence over a deferral. Otherwise a
     * day-1 deferral adds its deferred time, for example 13h + 2h deferred = 15h.
     */
    fun getCanDailyDriveLimit(instant: DateTime, hosAlgCan: RHosAlgCan<*, *>): Duration {
        val lastDeferEvent = hosAlgCan.getLastCanOffDutyDeferEvent(
            hosAlgCan.toStartOfDayDateTime(instant).toLocalDate()
        )

        val additionalDriveTime = when {
            hosAlgCan.exceptions.isCanSpecialPermit ||
                    hosAlgCan.exceptions.isCanAdverseDrivingConditions ->
                Duration.standardHours(2L)

            lastDeferEvent != null &&
                    lastDeferEvent.eventType.isCanOffDutyDeferDay1 ->
                lastDeferEvent.canOffDutyTimeDeferred

            else -> Duration.ZERO
        }

        return this.canDailyDriveLimit + additionalDriveTime
    }

    /**
     * Uses the same selection as getCanDailyDriveLimit, applied to the daily duty base, so a
     * change to one usually needs the same change here.
     */
    fun getCanDailyDutyLimit(instant: DateTime, hosAlgCan: RHosAlgCan<*, *>): Duration {
        val lastDeferEvent = hosAlgCan.getLastCanOffDutyDeferEvent(
            hosAlgCan.toStartOfDayDateTime(instant).toLocalDate()
        )

        val additionalDutyTime = when {
            hosAlgCan.exceptions.isCanSpecialPermit ||
                    hosAlgCan.exceptions.isCanAdverseDrivingConditions ->
                Duration.standardHours(2L)

            lastDeferEvent != null &&
                    lastDeferEvent.eventType.isCanOffDutyDeferDay1 ->
                lastDeferEvent.canOffDutyTimeDeferred

            else -> Duration.ZERO
        }

        return this.canDailyDutyLimit + additionalDutyTime
    }

    /**
     * The fertilizer exception gives a fixed 9h core-hours limit. Otherwise the built value is
     * used, which is ZERO if unset.
     */
    fun getCanCoreHoursLimit(hosAlg: RHosAlgCan<*, *>): Duration = when {
        hosAlg.isCan14DayFertilizer -> 9.hours
        else -> this.canCoreHoursLimits
    }

    /**
     * Special permit or adverse conditions shorten the required off-duty time by 2h, for example
     * 10h to 8h.
     */
    fun getCanDailyOffDutyLimit(hosAlg: RHosAlg<*, *>): Duration = when {
        hosAlg.exceptions.isCanSpecialPermit ||
                hosAlg.exceptions.isCanAdverseDrivingConditions ->
            this.canDailyOffDutyLimit - Duration.standardHours(2L)

        else -> this.canDailyOffDutyLimit
    }

    /**
     * The base here is shiftDriveLimit, the same field that getShiftDriveLimit uses, not a
     * separate Canadian value.
     */
    fun getCanShiftDriveLimit(hosAlg: RHosAlg<*, *>): Duration = when {
        hosAlg.exceptions.isCanSpecialPermit ||
                hosAlg.exceptions.isCanAdverseDrivingConditions ->
            this.shiftDriveLimit + Duration.standardHours(2L)

        else -> this.shiftDriveLimit
    }

    /**
     * Special permit or adverse conditions add 2h to the Canadian shift duty base, for example 14h
     * to 16h.
     */
    fun getCanShiftDutyLimit(hosAlg: RHosAlg<*, *>): Duration = when {
        hosAlg.exceptions.isCanSpecialPermit ||
                hosAlg.exceptions.isCanAdverseDrivingConditions ->
            this.canShiftDutyLimit + Duration.standardHours(2L)

        else -> this.canShiftDutyLimit
    }

    /**
     * Setters take whole hours as Int and return the builder for chaining. The lateinit fields
     * must all be set before build(), or the constructor's reads throw
     * UninitializedPropertyAccessException.
     */
    class Builder {
        var cycle: Cycle? = null
            private set
        var cargo: Cargo? = null
            private set
        /**
         * No setter exists, so every instance gets a 30-minute break length.
         */
        val breakLength: Duration = Duration.standardMinutes(30L)
        lateinit var cycleDays: Days
        lateinit var cycleDutyLimit: Duration
        lateinit var cycleResetLimit: Duration
        /**
         * Deferral is allowed unless a caller turns it off.
         */
        var isAbleToDeferOffDutyTime = true
            private set
        lateinit var shiftDriveLimit: Duration
        lateinit var shiftElapsedLimit: Duration
        lateinit var shiftResetLimit: Duration
        /**
         * null means no explicit value, and the public getter below then falls back.
         */
        private var _splitSleeperCumulativeLimit: Duration? = null

        // Falls back to the shift reset limit when no explicit value was set
        val splitSleeperCumulativeLimit: Duration
            get() = _splitSleeperCumulativeLimit ?: shiftResetLimit

        var sleeperPeriodLongHours: Duration = Duration.standardHours(8L)
            private set
        var sleeperPeriodShortHours: Duration = Duration.standardHours(2L)
            private set
        var sleeperPeriodLongHoursType: SplitSleeperTypeRestriction =
            SplitSleeperTypeRestriction.ContinuousSleeper
            private set
        var sleeperPeriodShortHoursType: SplitSleeperTypeRestriction =
            SplitSleeperTypeRestriction.Mixable
            private set
        /**
         * Stays ZERO unless until30MinBreakLimit is called.
         */
        var until30MinBreakLimit: Duration = Duration.ZERO
            private set

        /**
         * These Canadian values stay null until set, and the constructor turns null into
         * Duration.ZERO.
         */
        var canCycle2OnDutyHoursWithout24Off: Duration? = null
            private set
        var canCoreHours: Duration? = null
            private set
        var canCycleDriveLimit: Duration? = null
            private set
        var canDailyDriveLimit: Duration? = null
            private set
        var canShiftDutyLimit: Duration? = null
            private set
        var canDailyOffDutyLimit: Duration? = null
            private set
        var canDailyDutyLimit: Duration? = null
            private set

        fun cycle(cycle: Cycle) = apply { this.cycle = cycle }

        fun cargo(cargo: Cargo) = apply { this.cargo = cargo }

        fun cycleDays(cycleDays: Int) = apply { this.cycleDays = Days.days(cycleDays) }

        fun cycleDutyLimit(cycleDutyLimit: Int) =
            apply { this.cycleDutyLimit = Duration.standardHours(cycleDutyLimit.toLong()) }

        fun cycleResetLimit(cycleResetLimit: Int) =
            apply { this.cycleResetLimit = Duration.standardHours(cycleResetLimit.toLong()) }

        fun isAbleToDeferOffDutyTime(isAbleToDeferOffDutyTime: Boolean) =
            apply { this.isAbleToDeferOffDutyTime = isAbleToDeferOffDutyTime }

        fun shiftDriveLimit(shiftDriveLimit: Int) =
            apply { this.shiftDriveLimit = Duration.standardHours(shiftDriveLimit.toLong()) }

        fun shiftElapsedLimit(shiftElapsedLimit: Int) =
            apply { this.shiftElapsedLimit = Duration.standardHours(shiftElapsedLimit.toLong()) }

        fun shiftResetLimit(shiftResetLimit: Int) =
            apply { this.shiftResetLimit = Duration.standardHours(shiftResetLimit.toLong()) }

        /**
         * Passing null clears an earlier value, so splitSleeperCumulativeLimit falls back to
         * shiftResetLimit again.
         */
        fun splitSleeperCumulativeLimitHours(splitSleeperCumulativeLimitHours: Int?) = apply {
            this._splitSleeperCumulativeLimit = splitSleeperCumulativeLimitHours?.hours
        }

        fun sleeperPeriodLongHours(sleeperPeriodLongHours: Int) =
            apply { this.sleeperPeriodLongHours = Duration.standardHours(sleeperPeriodLongHours.toLong()) }

        fun sleeperPeriodShortHours(sleeperPeriodShortHours: Int) =
            apply { this.sleeperPeriodShortHours = Duration.standardHours(sleeperPeriodShortHours.toLong()) }

        fun sleeperPeriodLongHoursType(type: SplitSleeperTypeRestriction) =
            apply { this.sleeperPeriodLongHoursType = type }

        fun sleeperPeriodShortHoursType(type: SplitSleeperTypeRestriction) =
            apply { this.sleeperPeriodShortHoursType = type }

        fun until30MinBreakLimit(until30MinBreakLimit: Int) =
            apply { this.until30MinBreakLimit = Duration.standardHours(until30MinBreakLimit.toLong()) }

        fun canCoreHours(coreHours: Int) =
            apply { this.canCoreHours = Duration.standardHours(coreHours.toLong()) }

        fun canCycle2OnDutyHoursWithout24Off(canCycle2OnDutyHoursWithout24Off: Int) =
            apply { this.canCycle2OnDutyHoursWithout24Off = Duration.standardHours(canCycle2OnDutyHoursWithout24Off.toLong()) }

        fun canCycleDriveLimit(cycleDriveLimitHours: Int) =
            apply { this.canCycleDriveLimit = Duration.standardHours(cycleDriveLimitHours.toLong()) }

        fun canDailyOffDutyLimit(dailyOffDutyLimitHours: Int) =
            apply { this.canDailyOffDutyLimit = Duration.standardHours(dailyOffDutyLimitHours.toLong()) }

        fun canDailyDutyLimit(dailyDutyLimitHours: Int) =
            apply { this.canDailyDutyLimit = Duration.standardHours(dailyDutyLimitHours.toLong()) }

        fun canShiftDutyLimit(shiftDutyLimitHours: Int) =
            apply { this.canShiftDutyLimit = Duration.standardHours(shiftDutyLimitHours.toLong()) }

        fun canDailyDriveLimit(dailyDriveLimitHours: Int) =
            apply { this.canDailyDriveLimit = Duration.standardHours(dailyDriveLimitHours.toLong()) }

        /**
         * The constructor reads every lateinit field, so build() is where a missing required value
         * fails.
         */
        fun build() = RDriveLimits(this)
    }

    companion object {
        /**
         * Keys are either a cycle name alone or a cycle name followed by a cargo name.
         */
        private val cache = hashMapOf<String, RDriveLimits>()

        /**
         * Runs once, on first use of the companion object. The loops run in order, so a later list
         * overwrites any entry already stored under the same key.
         */
        init {
            for (li in RDriveLimitsUsa.usaWithCargoTypeLimits) {
                cache[li.cycle.name + li.cargo.name] = li
            }
            for (li in RDriveLimitsUsa.usaIntraStateLimits) cache[li.cycle.name] = li
            for (li in RDriveLimitsCan.canadaLimits) cache[li.cycle.name] = li
            for (li in RDriveLimitsCan.canadaProvinceLimits) cache[li.cycle.name] = li
            for (li in RDriveLimitsMex.mexicoLimits) cache[li.cycle.name + li.cargo.name] = li
        }

        /**
         * The key without cargo is checked first, so a cycle cached without cargo ignores the
         * cargo argument. Otherwise the key is, for example, "X" + "PROPERTY" = "XPROPERTY". A
         * miss throws RuntimeException naming that combined key.
         */
        fun getDriveLimits(cargo: Cargo, cycle: Cycle): RDriveLimits =
             when {
                cache.containsKey(cycle.name) -> cache[cycle.name]!!
                cache.containsKey(cycle.name + cargo.name) ->
                    cache[cycle.name + cargo.name]!!
                else -> throw RuntimeException("Illegal key: " + cycle.name + cargo.name)
            }

        /**
         * Strips all whitespace from the state name and lowercases it, so "Some State" becomes
         * "somestate". It then returns the first cycle whose lowercased name starts with that text
         * and ends with the day count plus "days", such as "7days".
         */
        fun getCycleForState(stateCountry: StateCountry, totalWorkAllowedDays: Int): Cycle? {

            val stateNameTrimmed = stateCountry.stateName
                .replace(Regex("\\s+"), "")
                .lowercase(Locale.getDefault())

            //check intrastate exception type
            for (li in RDriveLimitsUsa.usaIntraStateLimits) {
                // Both sides are lowercased with the same default locale, so the prefix test
                // ignores case.
                val cycleName = li.cycle.name.lowercase(Locale.getDefault())
                if (cycleName.startsWith(stateNameTrimmed) &&
                    cycleName.endsWith("${totalWorkAllowedDays}days")
                )
                    return li.cycle
            }

            //check cargo-type limits with matching cycle days
            for (li in RDriveLimitsUsa.usaWithCargoTypeLimits) {
                val cycleName = li.cycle.name.lowercase(Locale.getDefault())
                if (cycleName.startsWith(stateNameTrimmed) &&
                    cycleName.endsWith("${totalWorkAllowedDays}days")
                ) {
                    return li.cycle
                }
            }

            // If neither list has a matching cycle name, the caller gets null.
            return null
        }
    }
}
