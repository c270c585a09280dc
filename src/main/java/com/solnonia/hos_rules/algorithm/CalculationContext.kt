package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.algorithm.RHosAlg.DriveDutyElapsed
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.isAgriculturalOperations
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isOffDutyType
import com.solnonia.hos_rules.model.isOnDutyND
import com.solnonia.hos_rules.model.isSleeper
import com.solnonia.hos_rules.model.isWaitingAtSite
import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.hours

/**
 * Context needed to do calculations.
 */
class CalculationContext(
    private val isAlaska: Boolean,
    val isOilField: Boolean,
    private val isTexas: Boolean,
    private val instant: DateTime
) {
    /**
     * Calculates the duration of the provided event as of [instant].
     */
    fun eventDuration(event: IRDriverHistory): Duration {
        return event.calcDuration(instant)
    }

    /**
     * Finds the [DriveDutyElapsed] for a single event, using a precomputed duration. Note that the duration is not
     * truncated in any manner.
     */
    fun eventToDDE(
        event: IRDriverHistory,
        duration: Duration
    ): DriveDutyElapsed {

        // Each total takes the whole duration or zero. A 3h driving event gives drive 3h and duty
        // 3h, while a 3h on-duty-not-driving event gives drive 0 and duty 3h.
        return DriveDutyElapsed(
            drive = if (event.eventType.contributesToDrive) duration else Duration.ZERO,
            duty = if (event.eventType.contributesToDuty) duration else Duration.ZERO,
            elapsed = if (event.eventType.contributesToElapsed) duration else Duration.ZERO,
        )
    }

    /**
     * Finds the [DriveDutyElapsed] for a single event, using its duration as of [instant].
     */
    fun eventToDDE(event: IRDriverHistory): DriveDutyElapsed {
        return eventToDDE(event, eventDuration(event))
    }

    /**
     * Gets the result of combining the drive, duty, and elapsed computations of all input events.
     */
    fun eventsToDDE(events: List<IndexedValue<IRDriverHistory>>): DriveDutyElapsed {
        return events.fold(initial = DriveDutyElapsed(), operation = { dde, event ->
            dde + eventToDDE(event.value)
        })
    }

    /**
     * Gets the result of combining the DDEs of each input event and of the final event.
     */
    fun eventsToDDE(
        events: List<IndexedValue<IRDriverHistory>>,
        event: IRDriverHistory,
    ): DriveDutyElapsed {
        val dde = eventsToDDE(events)
        return dde + eventToDDE(event)
    }

    private val EventType.contributesToDuty: Boolean
        get() = isDriving || isOnDutyND

    private val EventType.contributesToDrive: Boolean
        get() = isDriving

    /**
     * Waiting at site and agricultural operations never count toward elapsed time. Off-duty and
     * sleeper are left out only when the Alaska or Texas flag is set. && binds tighter than ||, so
     * each flag guards only its own pair.
     */
    private val EventType.contributesToElapsed: Boolean
        get() = !(
            isAlaska && (isOffDutyType || isSleeper) ||
            isWaitingAtSite ||
            isTexas && (isOffDutyType || isSleeper) ||
            isAgriculturalOperations
        )

    /** Represents the short and long [SplitSleeperRequirement]s, plus the cumulative limit and
     * the drive limits they come from. */
    inner class SplitSleeperRequirements(val short: SplitSleeperRequirement,
                                         val long: SplitSleeperRequirement,
                                         val cumulative: Duration,
                                         val driveLimits: RDriveLimits) {
        // When isOilField is set, the long period is always 2 hours with a Homogeneous
        // restriction, whatever the limits say.
        constructor(limits: RDriveLimits) : this(
            SplitSleeperRequirement(limits.sleeperPeriodShortHours, limits.sleeperPeriodShortHoursType),
            SplitSleeperRequirement(if (isOilField) 2.hours else limits.sleeperPeriodLongHours,
                if (isOilField) SplitSleeperTypeRestriction.Homogeneous else limits.sleeperPeriodLongHoursType),
            limits.splitSleeperCumulativeLimit, limits)

        operator fun get(which: ShortOrLong) =
            when (which) {
                ShortOrLong.Short -> short
                ShortOrLong.Long -> long
            }

        override fun toString(): String {
            return "(${short.type} short >= ${short.duration}) + (${long.type} long >= ${long.duration}) >= $cumulative"
        }
    }

    /** Represents a single requirement within a {@code SplitSleeperRequirements}. */
    inner class SplitSleeperRequirement(val duration: Duration, val type: SplitSleeperTypeRestriction) {
        /** Tests whether this event, combined with the previously-matched events in [list],
         * would count toward the type and duration of this requirement.
         */
        fun candidateMatches(event: IndexedValue<IRDriverHistory>,
                             list: List<IndexedValue<IRDriverHistory>>): RequirementMatch {
            // Only an explicit false rejects here; a null result falls through to the type check.
            if (list.indexAbuts(event.index) == false)
                return RequirementMatch.NoMatch
            if (!type.candidateMatches(event.value, list))
                return RequirementMatch.NoMatch
            // The duration sums this event and all events already matched. For example, 1h plus a
            // prior 1.5h gives 2.5h, which meets a 2h requirement.
            val combinedDuration = eventDuration(event.value) +
                list.fold(Duration.ZERO) { total, previous -> total + eventDuration(previous.value) }
            // A type-compatible run that is still too short is AlmostMatches, so the caller can
            // keep extending it.
            return if (combinedDuration >= duration) RequirementMatch.Matches else RequirementMatch.AlmostMatches
        }

        /**
         * Tests whether this single event would meet this requirement.
         */
        fun matches(event: IRDriverHistory): RequirementMatch {
            if (!type.matches(event))
                return RequirementMatch.NoMatch
            if (eventDuration(event) >= duration)
                return RequirementMatch.Matches
            return RequirementMatch.AlmostMatches
        }

        fun matches(event: IndexedValue<IRDriverHistory>): RequirementMatch = matches(event.value)
    }

    /** Tracks the events that match the short or long requirement in progress. */
    inner class RestPeriodCandidate(val events: MutableList<IndexedValue<IRDriverHistory>>, val requirements: SplitSleeperRequirements, val which: ShortOrLong) {
        /**
         * This is recomputed on every read from the current events as of the context instant.
         */
        val duration: Duration
            get() = events.fold(Duration.ZERO) { total, event -> total + eventDuration(event.value) }
        val requirement: SplitSleeperRequirement
            get() = requirements[which]
        /**
         * The counterpart is the other half of the short/long pair.
         */
        val counterpart: SplitSleeperRequirement
            get() = requirements[which.not()]

        /**
         * Tests whether this event can be added onto the current candidate to make progress toward meeting the
         * requirement. If so, adds it.
         */
        fun tryAddMore(event: IndexedValue<IRDriverHistory>): RequirementMatch {
            val match = requirement.candidateMatches(event, events)
            when (match) {
                // Matches and AlmostMatches both grow the candidate; only NoMatch leaves events
                // unchanged.
                RequirementMatch.Matches -> events.add(event)
                RequirementMatch.AlmostMatches -> events.add(event)
                RequirementMatch.NoMatch -> Unit
            }
            return match
        }

        override fun toString(): String {
            return "$duration out of ${requirement.duration} $which candidate"
        }
    }
}
