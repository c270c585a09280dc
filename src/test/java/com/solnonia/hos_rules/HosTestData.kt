package com.solnonia.hos_rules

import com.solnonia.hos_rules.algorithm.RHosAlgCan
import com.solnonia.hos_rules.algorithm.RHosAlgMex
import com.solnonia.hos_rules.algorithm.RHosAlgUsa
import com.solnonia.hos_rules.manager.RHosAlgHelper
import com.solnonia.hos_rules.model.Cargo
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.model.OperatingZone
import com.solnonia.hos_rules.model.RDriverHistory
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.LocalTime
import com.solnonia.hos_rules.time.TimeZone

/**
 * Made-up driver histories for the rules tests, prepared and run as HosAlgFactory does: the
 * time-zero off-duty record first (as HosAlgHelper adds it), end times set, then the algorithm
 * built with the driver's settings and invoked at [NOW]. Times are UTC, on and after Monday
 * 2024-03-04 (day 0).
 */
object HosTestData {
    private val DAY0 = java.time.Instant.parse("2024-03-04T00:00:00Z").toEpochMilli()

    /** Day [day] (0 = Monday 2024-03-04, negative before it) at [hour]:[minute] UTC. */
    fun at(day: Int, hour: Int, minute: Int = 0): DateTime =
        DateTime(DAY0 + ((day * 24L + hour) * 60 + minute) * 60_000, "UTC")

    fun hours(h: Double): Duration = Duration.millis((h * 3_600_000).toLong())

    private object Helper : RHosAlgHelper() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : IRDriverHistory> timeZeroHistory(): T =
            RDriverHistory.Builder(eventTime = START_OF_FIRST_DAY_IN_1970, eventType = EventType.offDuty).build() as T
    }

    /** Records from (time, type) pairs, with ids from 1, ready for the algorithm. */
    fun history(vararg events: Pair<DateTime, EventType>, deferred: Duration = Duration.ZERO): List<IRDriverHistory> =
        Helper.setupHistoryList(events.mapIndexed { i, (time, type) ->
            RDriverHistory.Builder(id = i + 1L, eventTime = time, eventType = type, canOffDutyTimeDeferred = deferred).build()
        })

    fun usa(
        list: List<IRDriverHistory>, now: DateTime, cargo: Cargo = Cargo.PROPERTY, cycle: Cycle = Cycle.US70hr8days,
        exceptions: Set<RHosException> = emptySet(), coDrivers: Set<String> = emptySet()
    ) = RHosAlgUsa(
        list, DateTime(0L), cargo, cycle, coDrivers, exceptions, OperatingZone.USA, TimeZone.UTC, LocalTime.MIDNIGHT,
        false, true
    ).also { it(now) }

    fun can(
        list: List<IRDriverHistory>, now: DateTime, cycle: Cycle = Cycle.Can70hr7daysSouth,
        zone: OperatingZone = OperatingZone.CanadaSouth, exceptions: Set<RHosException> = emptySet(),
        coDrivers: Set<String> = emptySet()
    ) = RHosAlgCan(
        list, DateTime(0L), Cargo.PROPERTY, cycle, coDrivers, exceptions, zone, TimeZone.UTC, LocalTime.MIDNIGHT,
        false, true
    ).also { it(now) }

    fun mex(list: List<IRDriverHistory>, now: DateTime) = RHosAlgMex(
        list, DateTime(0L), Cargo.PROPERTY, Cycle.Mexico, emptySet<String>(), emptySet(), OperatingZone.Mexico,
        TimeZone.UTC, LocalTime.MIDNIGHT
    ).also { it(now) }
}
