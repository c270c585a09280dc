/*
 * Derives per-record properties for a list of driver history records in a single forward pass. A
 * caller builds the helper with a country, a user session and the list, then calls
 * calculateTransientPropertiesForList. That method first builds agriculture, emergency, PC/YM and
 * vbus connection intervals from the whole list, then mutates each record in list order: end
 * timestamp, end odometer, PC/YM flags, accumulated distance and engine hours, last border
 * crossing, and clipped spans. The fields isPc, isYm, the accumulation cache and
 * lastStateBorderCrossedTimestamp carry state from one record to the next and are never reset, so
 * the list must be chronological and a second call starts from the state the first call left.
 */
package com.solnonia.hos.manager

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.findFirstDutyStatusAfterLastIntermediateEvent
import com.solnonia.hos.model.isCalculationType
import com.solnonia.hos.util.AgriculturalOperationsUtil
import com.solnonia.hos.util.EmergencyOperationsUtil
import com.solnonia.hos.util.isInternalRemark
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.model.isPersonalConveyance
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.Interval
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.JodaUtil
import kotlin.math.max

class HosAlgTransientPropertiesHelper(
    private val country: Country,
    private val userSession: IUserSession,
    private val hosList: List<IDriverHistory>,
) {

    /**
     * Current personal conveyance state, set and cleared by setPcYmForHistory and inherited by
     * every later record that is not itself a PC, clear or MalDiag event; isYm below does the same
     * for yard moves.
     */
    private var isPc: Boolean = false
    private var isYm: Boolean = false
    /**
     * Stays null until the first powerOn or powerOnRP record, so active records before that get no
     * accumulated odometer or elapsed engine hours.
     */
    private var odomAndEngHoursAccumulationCache: OdomAndEngHoursAccumulationCache? = null
    private var agricultureIntervals: List<Interval> = emptyList()
    private var emergencyIntervals: List<Interval> = emptyList()
    private var pcYmSpanIntervals: PcYmSpanIntervals = PcYmSpanIntervals(emptyList(), emptyList())
    private var vbusConnectionIntervals: List<Interval> = emptyList()
    /**
     * Starts at DateTime(0), so active records before the first border crossing carry that
     * starting value.
     */
    private var lastStateBorderCrossedTimestamp: DateTime = DateTime(0)

    fun calculateTransientPropertiesForList() {
        // Intervals are built from the whole list before the loop because a record's spans can
        // depend on events that come after it.
        initializeIntervals()

        hosList.forEachIndexed { index, item ->
            when {
                // Inactive records get a zero-length end, so they cover no time and no distance.
                item.recordStatus != RecordStatus.Active -> {
                    item.endTimestamp = item.eventTime
                    item.endOdometerKm = item.odometerKm
                }

                else -> {
                    // Set calculated PC and YM flags
                    setPcYmForHistory(item)

                    // Set total odometer and engine hour accumulations
                    setAccumulatedOdomAndEngineHours(item)

                    // Last border crossing
                    if (item.eventType == EventType.borderCrossing) {
                        lastStateBorderCrossedTimestamp = item.eventTime
                    }
                    // Every active record gets the latest crossing seen so far, which is its own
                    // time when it is itself a border crossing.
                    item.lastStateBorderCrossedTimestamp = lastStateBorderCrossedTimestamp

                    // Set endOdometerKm for HOS algorithm
                    item.endOdometerKm = if (
                        isCalculationType(item) ||
                        item.eventType == EventType.inter ||
                        item.eventType == EventType.startOfDayOdo
                    ) { getOdometerKmOfNextEvent(index, hosList) } else {
                        // Other event types end at their own odometer, so they account for zero
                        // distance.
                        item.odometerKm
                    }

                    // Set endTimestamp of each history item; spans are only computed for calculation types
                    if (!isCalculationType(item)) {
                        item.endTimestamp = item.eventTime
                    } else {
                        // The end is the time of the next calculation-type record, skipping
                        // records of other types; the last one runs to JodaUtil.MAX_DATE_TIME.
                        val endTimestamp = getTimestampOfNextEvent(index, hosList)
                        item.endTimestamp = endTimestamp

                        val eventInterval = Interval(item.eventTime, endTimestamp)

                        // US specific, only show agriculture overrides on US cycle.
                        if (agricultureIntervals.isNotEmpty()) {
                            // Each interval is clipped to the event, e.g. agriculture 08:00–12:00
                            // against event 10:00–14:00 gives a span of 10:00–12:00. These two
                            // fields are only assigned when agriculture intervals exist, otherwise
                            // they keep their prior values.
                            item.agricultureSpans = agricultureIntervals
                                .asSequence()
                                .filter { it.overlaps(eventInterval) }
                                .mapNotNull { it.overlap(eventInterval) }
                                .toList()
                            item.isAgricultureException = item.agricultureSpans.isNotEmpty()
                        }

                        // Unlike the agriculture spans, this and the lists below are always
                        // assigned, becoming empty when nothing overlaps.
                        item.emergencyStateList = emergencyIntervals
                            .asSequence()
                            .filter { it.overlaps(eventInterval) }
                            .mapNotNull { it.overlap(eventInterval) }
                            .toList()

                        item.personalConveyanceSpanList = pcYmSpanIntervals.pcSpanIntervals
                            .asSequence()
                            .filter { it.overlaps(eventInterval) }
                            .mapNotNull { it.overlap(eventInterval) }
                            .toList()

                        item.yardMovesSpanList = pcYmSpanIntervals.ymSpanIntervals
                            .asSequence()
                            .filter { it.overlaps(eventInterval) }
                            .mapNotNull { it.overlap(eventInterval) }
                            .toList()

                        item.vbusConnectionSpanList = vbusConnectionIntervals
                            .asSequence()
                            .filter { it.overlaps(eventInterval) }
                            .mapNotNull { it.overlap(eventInterval) }
                            .toList()
                    }
                }
            }
        }
    }

    private fun initializeIntervals() {
        // For an unidentified driver every interval list stays empty, so all span lists computed
        // later come out empty.
        if (!userSession.isUnidentifiedDriver) {
            // US specific, only show agriculture overrides on US cycle.
            if (country == Country.USA) {
                agricultureIntervals = AgriculturalOperationsUtil.getAgriculturalOperationInterval(hosList)
            }
            emergencyIntervals = EmergencyOperationsUtil.getEmergencyOperationInterval(hosList)
            pcYmSpanIntervals = getPcYmSpanIntervals(hosList)
            vbusConnectionIntervals = getVbusConnectionInterval(hosList)
        }
    }

    /**
     * Pairs each PC start with the next clear; a second PC before a clear overwrites the start,
     * e.g. PC 10:00, PC 11:00, clearPC 12:00 yields one interval 11:00–12:00. Yard moves follow
     * the same rules independently.
     */
    private fun getPcYmSpanIntervals(
        hosList: List<IDriverHistory>,
    ): PcYmSpanIntervals {
        var tempPcStartTime: DateTime? = null
        var tempYmStartTime: DateTime? = null
        var tempPcStopTime: DateTime? = null
        var tempYmStopTime: DateTime? = null

        val pcIntervals: MutableList<Interval> = ArrayList()
        val ymIntervals: MutableList<Interval> = ArrayList()

        for (eventData in hosList) {
            if (eventData.recordStatus == RecordStatus.Active) {
                if (eventData.eventType == EventType.personalConveyance) {
                    tempPcStartTime = eventData.eventTime
                } else if (eventData.eventType == EventType.yardMoves) {
                    tempYmStartTime = eventData.eventTime
                } else if (eventData.eventType == EventType.clearPC) {
                    // If clear pc recorded without pc status recorded, ignore this event
                    if (tempPcStartTime != null) {
                        // A clear with no open start is dropped, so it cannot close a later
                        // interval.
                        tempPcStopTime = eventData.eventTime
                    }
                } else if (eventData.eventType == EventType.clearYM) {
                    // If clear ym recorded without ym status recorded, ignore this event
                    if (tempYmStartTime != null) {
                        tempYmStopTime = eventData.eventTime
                    }
                }

                if (tempPcStartTime != null && tempPcStopTime != null) {
                    // A stop earlier than its start yields a zero-length interval instead of a
                    // reversed one.
                    val endTime = maxOf(tempPcStartTime, tempPcStopTime)
                    val pcTimeSpan = Interval(tempPcStartTime, endTime)

                    pcIntervals.add(pcTimeSpan)

                    tempPcStartTime = null
                    tempPcStopTime = null
                }

                if (tempYmStartTime != null && tempYmStopTime != null) {
                    val endTime = maxOf(tempYmStartTime, tempYmStopTime)
                    val ymTimeSpan = Interval(tempYmStartTime, endTime)

                    ymIntervals.add(ymTimeSpan)

                    tempYmStartTime = null
                    tempYmStopTime = null
                }
            }
        }

        // A start left open after the last record runs to JodaUtil.MAX_DATE_TIME.
        if (tempPcStartTime != null) {
            val pcTimeSpan = Interval(tempPcStartTime, JodaUtil.MAX_DATE_TIME)
            pcIntervals.add(pcTimeSpan)
        }

        if (tempYmStartTime != null) {
            val ymTimeSpan = Interval(tempYmStartTime, JodaUtil.MAX_DATE_TIME)
            ymIntervals.add(ymTimeSpan)
        }

        return PcYmSpanIntervals(pcIntervals, ymIntervals)
    }

    /**
     * Only active records that pass isInternalRemark count. A repeated vbusConnected while one is
     * open keeps the earliest start, a disconnect with nothing open is ignored, and a connection
     * still open at the end runs to JodaUtil.MAX_DATE_TIME.
     */
    private fun getVbusConnectionInterval(hosList: List<IDriverHistory>): List<Interval> {
        var startTime: DateTime? = null
        val intervals = mutableListOf<Interval>()
        for (it in hosList) {
            if (it.recordStatus == RecordStatus.Active && isInternalRemark(it.eventType)) {
                if (it.eventType == EventType.vbusConnected && startTime == null) {
                    startTime = it.eventTime
                }
                if (startTime != null && it.eventType == EventType.vbusDisconnected) {
                    intervals.add(Interval(startTime, it.eventTime))
                    startTime = null
                }
            }
        }
        if (startTime != null) {
            intervals.add(Interval(startTime, JodaUtil.MAX_DATE_TIME))
        }
        return intervals
    }

    /**
     * Must be called in list order, since the else branches copy the state left by earlier
     * records.
     */
    fun setPcYmForHistory(h: IDriverHistory) {
        h.isPersonalConveyance = when (h.eventType) {
            EventType.personalConveyance -> {
                isPc = true
                true
            }

            // The personal conveyance record whose uuid matches relatedUuid was flagged true when
            // visited earlier; this switches that flag back off.
            EventType.clearPC -> {
                isPc = false
                // The clear event itself is flagged as PC. The state switches off for the events
                // after it and for the record it clears.
                hosList.lastOrNull { it.eventType == EventType.personalConveyance && it.uuid == h.relatedUuid }?.isPersonalConveyance = false
                true
            }

            is EventType.MalDiag -> {
                // MalDiag events are never marked as PC
                false
            }

            else -> {
                isPc
            }
        }

        h.isYardMoves = when (h.eventType) {
            EventType.yardMoves -> {
                isYm = true
                true
            }

            EventType.clearYM -> {
                isYm = false
                // Same as for PC: the matched yard moves record loses its flag.
                hosList.lastOrNull { it.eventType == EventType.yardMoves && it.uuid == h.relatedUuid }?.isYardMoves = false
                true
            }

            is EventType.MalDiag -> {
                // MalDiag events are never marked as YM
                false
            }

            else -> {
                isYm
            }
        }
    }

    /**
     * For Canada the distance is odometer minus the power-on odometer minus PC distance since
     * power-on, e.g. power-on at 1000 km, event at 1050 km, 20 km PC gives 30. Otherwise it is
     * odometer minus the power-on odometer, giving 50. Negative results clamp to 0.
     */
    fun setAccumulatedOdomAndEngineHours(h: IDriverHistory) {
        if (h.eventType == EventType.powerOn || h.eventType == EventType.powerOnRP) {
            odomAndEngHoursAccumulationCache = OdomAndEngHoursAccumulationCache(
                prevPowerOnEvent = h,
                prevEventOdometerKm = h.odometerKm
            )
        } else {
            odomAndEngHoursAccumulationCache?.let {
                // Adds the distance since the previous record when this record is flagged PC by
                // inherited state but is not itself a PC event type. This relies on
                // setPcYmForHistory having already run for the record.
                if (h.isPersonalConveyance && !isPersonalConveyance(h.eventType)) {
                    it.accumulatedPcDistanceKm += h.odometerKm - it.prevEventOdometerKm
                }

                val accumulatedDistance: Double
                val accumulatedPcDistance: Double
                if (country == Country.Canada) {
                    accumulatedDistance = h.odometerKm - it.prevPowerOnEvent.odometerKm
                    accumulatedPcDistance = it.accumulatedPcDistanceKm
                } else {
                    accumulatedDistance = h.odometerKm
                    accumulatedPcDistance = it.prevPowerOnEvent.odometerKm
                }

                // Updated after the PC step so the next record measures its PC distance from this
                // one.
                it.prevEventOdometerKm = h.odometerKm
                val eventOdometerKm = accumulatedDistance - accumulatedPcDistance

                h.accumulatedOdometerKm = max(eventOdometerKm, 0.0)
                // Engine hours since the power-on record, clamped so a smaller reading gives zero
                // rather than a negative duration.
                h.elapsedEngineHours = maxOf(h.engineHours - it.prevPowerOnEvent.engineHours, Duration(0))
            }
        }
    }

    /**
     * Scans forward from the record after i for the first calculation-type record.
     */
    private fun getTimestampOfNextEvent(i: Int, list: List<IDriverHistory>): DateTime {
        val nextItem = list
            .slice(i + 1 until list.size)
            .firstOrNull { isCalculationType(it) }

        return nextItem?.eventTime ?: JodaUtil.MAX_DATE_TIME
    }

    private fun getOdometerKmOfNextEvent(i: Int, list: List<IDriverHistory>): Double {
        val current = list[i]

        // A zero odometer is returned as is, without looking ahead.
        if (current.odometerKm == 0.0) return current.odometerKm

        // The candidate comes from the later records, looked up under the current record's
        // regulation mode.
        val nextItem = findFirstDutyStatusAfterLastIntermediateEvent(
            list.slice(i + 1 until list.size),
            current.regulationMode
        )

        // Find the next item, which has the same vehicle id or 0, if it exists.
        val filteredNextItem = nextItem?.let {
            when {
                // A vehicle id of 0 on either side counts as a match. Two different nonzero ids
                // give no next item, so the end odometer equals the start and no distance is
                // attributed.
                current.vehicleAssetId == it.vehicleAssetId -> nextItem
                current.vehicleAssetId == 0L -> nextItem
                it.vehicleAssetId == 0L -> nextItem
                else -> null
            }
        }

        return filteredNextItem?.odometerKm ?: current.odometerKm
    }

    data class PcYmSpanIntervals(
        val pcSpanIntervals: List<Interval>,
        val ymSpanIntervals: List<Interval>,
    )

    /**
     * Replaced on every power-on event, so PC distance and elapsed values always count from the
     * most recent power-on.
     */
    data class OdomAndEngHoursAccumulationCache(
        val prevPowerOnEvent: IDriverHistory,
        var prevEventOdometerKm: Double,
        var accumulatedPcDistanceKm: Double = 0.0,
    )
}
