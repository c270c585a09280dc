/*
 * Holds one driver hours-of-service history event: its Canadian ADL hours fields, deferred
 * off-duty time, event time and type, note and record status, plus mutable state attached after
 * construction. Builder gathers fields with defaults, builds the record and then copies a
 * driverCalc onto it. Its copy constructor accepts any IRDriverHistory, so a record can be rebuilt
 * with a few fields changed. Exception lists are parsed lazily from the note, and only for added
 * or removed exception events. Equality and hashing use the constructor fields only.
 */
package com.solnonia.hos_rules.model

import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration

class RDriverHistory(

    /**
     * Returns the row ID in the remote database.
     */
    override val id: Long,

    /**
     * ADL hours canWorkShift start time
     */
    override val canAdlHoursWorkShiftStart: DateTime?,

    /**
     * ADL hours canWorkShift end time
     */
    override val canAdlHoursWorkShiftEnd: DateTime?,

    /**
     * ADL hours canWorkShift driving time
     */
    override val canAdlHoursDriving: Duration?,

    /**
     * ADL hours canWorkShift offDuty time
     */
    override val canAdlHoursOffDuty: Duration?,

    /**
     * ADL hours canWorkShift onDuty time
     */
    override val canAdlHoursOnDuty: Duration?,

    /**
     * ADL hours canWorkShift sleeper berth time
     */
    override val canAdlHoursSleeper: Duration?,

    /**
     * Canada cumulative off duty time deferred from a previous 24 hour period.
     */
    override val canOffDutyTimeDeferred: Duration,

    /**
     * Event time
     */
    override val eventTime: DateTime,

    /**
     * Event type
     */
    override val eventType: EventType,

    /**
     * String to contain extra event data.
     */
    override val note: String,

    /**
     * Status as it relates to the chain of events leading up to the history record.
     */
    override val recordStatus: RecordStatus
) : IRDriverHistory {
    /**
     * Must be assigned before it is read, or Kotlin throws UninitializedPropertyAccessException;
     * toString checks isInitialized for this reason.
     */
    override lateinit var endTimestamp: DateTime
    override var pairedHosListAlg: IRDriverHistory? = null
    /**
     * Placeholder from an empty builder; Builder.build overwrites it with the builder's value.
     */
    override var driverCalc: RDriverCalc = RDriverCalc.Builder().build()

    /**
     * Computed once on first access, which stays correct because eventType and note are immutable.
     * For example, the note "Added A (by driver)" is reduced to "A" before parsing. With no " ("
     * in the note, substringBefore keeps the whole remainder.
     */
    override val exceptionsAdded: List<RHosException> by lazy {
        when (eventType) {
            EventType.addedException -> RHosException.parseException(note.removePrefix("Added ").substringBefore(" ("))
            else -> emptyList()
        }
    }

    /**
     * Same reduction as exceptionsAdded, but it strips the "Removed " prefix and applies only to
     * removedException events.
     */
    override val exceptionsRemoved: List<RHosException> by lazy {
        when (eventType) {
            EventType.removedException -> RHosException.parseException(note.removePrefix("Removed ").substringBefore(" ("))
            else -> emptyList()
        }
    }

    /**
     * Compares only constructor properties. Two records that differ only in endTimestamp,
     * pairedHosListAlg or driverCalc are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RDriverHistory) return false

        if (id != other.id) return false
        if (canAdlHoursWorkShiftStart != other.canAdlHoursWorkShiftStart) return false
        if (canAdlHoursWorkShiftEnd != other.canAdlHoursWorkShiftEnd) return false
        if (canAdlHoursDriving != other.canAdlHoursDriving) return false
        if (canAdlHoursOffDuty != other.canAdlHoursOffDuty) return false
        if (canAdlHoursOnDuty != other.canAdlHoursOnDuty) return false
        if (canAdlHoursSleeper != other.canAdlHoursSleeper) return false
        if (canOffDutyTimeDeferred != other.canOffDutyTimeDeferred) return false
        if (eventTime != other.eventTime) return false
        if (eventType != other.eventType) return false
        if (note != other.note) return false
        if (recordStatus != other.recordStatus) return false

        return true
    }

    /**
     * Hashes the same fields equals compares, so equal records hash alike; each null field
     * contributes 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (canAdlHoursWorkShiftStart?.hashCode() ?: 0)
        result = 31 * result + (canAdlHoursWorkShiftEnd?.hashCode() ?: 0)
        result = 31 * result + (canAdlHoursDriving?.hashCode() ?: 0)
        result = 31 * result + (canAdlHoursOffDuty?.hashCode() ?: 0)
        result = 31 * result + (canAdlHoursOnDuty?.hashCode() ?: 0)
        result = 31 * result + (canAdlHoursSleeper?.hashCode() ?: 0)
        result = 31 * result + canOffDutyTimeDeferred.hashCode()
        result = 31 * result + eventTime.hashCode()
        result = 31 * result + eventType.hashCode()
        result = 31 * result + note.hashCode()
        result = 31 * result + recordStatus.hashCode()
        return result
    }

    /**
     * Every field has a default, so build works without any setter call; a default record is an
     * active offDuty event at DateTime(0L) with an empty note.
     */
    data class Builder(
        private var id: Long = 0,
        private var canAdlHoursWorkShiftStart: DateTime? = null,
        private var canAdlHoursWorkShiftEnd: DateTime? = null,
        private var canAdlHoursDriving: Duration? = null,
        private var canAdlHoursOffDuty: Duration? = null,
        private var canAdlHoursOnDuty: Duration? = null,
        private var canAdlHoursSleeper: Duration? = null,
        private var canOffDutyTimeDeferred: Duration = Duration.ZERO,
        private var driverCalc: RDriverCalc = RDriverCalc.Builder().build(),
        private var eventTime: DateTime = DateTime(0L),
        private var eventType: EventType = EventType.offDuty,
        private var note: String = "",
        private var recordStatus: RecordStatus = RecordStatus.Active
    ) {
        /**
         * Copies driverCalc along with the constructor fields, but not endTimestamp or
         * pairedHosListAlg, so those must be set again on the rebuilt record.
         */
        constructor(h: IRDriverHistory) : this(
            h.id,
            h.canAdlHoursWorkShiftStart,
            h.canAdlHoursWorkShiftEnd,
            h.canAdlHoursDriving,
            h.canAdlHoursOffDuty,
            h.canAdlHoursOnDuty,
            h.canAdlHoursSleeper,
            h.canOffDutyTimeDeferred,
            h.driverCalc,
            h.eventTime,
            h.eventType,
            h.note,
            h.recordStatus
        )

        /**
         * driverCalc is not a constructor parameter of RDriverHistory, so it is assigned after
         * construction.
         */
        fun build(): IRDriverHistory = RDriverHistory(
            id,
            canAdlHoursWorkShiftStart,
            canAdlHoursWorkShiftEnd,
            canAdlHoursDriving,
            canAdlHoursOffDuty,
            canAdlHoursOnDuty,
            canAdlHoursSleeper,
            canOffDutyTimeDeferred,
            eventTime,
            eventType,
            note,
            recordStatus
        ).apply {
            // this@Builder is required because a bare driverCalc inside apply resolves to the new
            // record's own property.
            driverCalc = this@Builder.driverCalc
        }
    }

    /**
     * This method and the next two delegate directly to the IRDriverHistory default
     * implementations.
     */
    override fun calcDuration(instant: DateTime): Duration = super.calcDuration(instant)

    override fun compareTo(other: IRDriverHistory): Int = super.compareTo(other)

    override fun getViolations(currentTime: DateTime, inclusive: Boolean): List<IRDriverViolation> = super.getViolations(currentTime, inclusive)

    /**
     * Prints eventType's class simple name, falling back to eventType itself when the name is
     * null, and prints "UNINITIALIZED" instead of throwing while endTimestamp is unset.
     */
    override fun toString(): String = "${eventType::class.simpleName ?: eventType}: $eventTime until ${if (this::endTimestamp.isInitialized) endTimestamp else "UNINITIALIZED"}"
}
