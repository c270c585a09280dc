/*
 * Turns a driver's history of duty events into per-vehicle odometer segments for one log day, then
 * totals them, prints them, or subtracts personal conveyance distance from them.
 * getVehicleListWithStartEndOdometer builds the segment list. getTotalMileage,
 * formatBeginEndOdometer and getFormattedDistancePerVehicle all read that list, so a change to how
 * segments are built reaches every total and printout. The previous-day helpers feed the prior
 * day's last readings into the same formatter. Engine hours, per-event driving miles and odometer
 * offsets are worked out separately from the raw history, and all stored odometers are kilometers.
 */
package com.solnonia.vtlib.util

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.getFilteredHistoryForCcmta
import com.solnonia.hos.model.getFilteredHistoryForFmcsa
import com.solnonia.hos.model.getFilteredListForVehicle
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.isActive
import com.solnonia.hos.model.isCalculationType
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.extensions.findHistoryBegin
import com.solnonia.hos_rules.extensions.findHistoryEnd
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.isClearPC
import com.solnonia.hos_rules.model.isClearYM
import com.solnonia.hos_rules.model.isNotActive
import com.solnonia.hos_rules.model.isPcOrYmType
import com.solnonia.hos_rules.model.isPersonalConveyance
import com.solnonia.hos_rules.model.isStartOfDayOdoRemark
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.Interval
import com.solnonia.hos_rules.time.minutes
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import kotlinx.coroutines.flow.StateFlow
import java.text.DecimalFormat
import java.util.Locale
import kotlin.math.max
import kotlin.math.roundToLong

object OdometerUtil {

    /**
     * Walks historyList in order and opens a new segment at each vehicle switch. Once a shift
     * reset is seen, later readings go into the segment's slip-seating pair rather than its end.
     * Example: readings 100, 150 (reset inside the day), 160, 200 give start 100, end 150, slip
     * 160 to 200. The walk stops at the first event that falls outside the day's window.
     */
    fun getVehicleListWithStartEndOdometer(
        daily: IDriverDaily,
        historyList: List<IDriverHistory>,
        regulationMode: RegulationMode = RegulationMode.ELD,
        isCurrentlyCanada: Boolean = false
    ): List<VehicleWithStartEndOdometer> {
        val vehicleListWithStartEndOdometer = mutableListOf<VehicleWithStartEndOdometer>()
        val startOfDay = daily.toStartOfDay()
        val endOfDay = daily.toEndOfDay()
        val driverDayInterval = Interval(startOfDay, endOfDay)

        // Events up to one hour after the end of the day are still looked at. A start-of-day
        // remark in this hour can close the day's last reading.
        val nextHourInterval = Interval(endOfDay, endOfDay.plusHours(1))

        // The segment currently being filled. A startOdometerKm of 0.0 means no reading has been
        // taken into it yet.
        var vehicleWithStartEndOdometer = VehicleWithStartEndOdometer()
        // Last event that fed a segment. Skipped switch events never update it, so it keeps the
        // vehicle of the previous real reading.
        var lastEventEvent: IDriverHistory? = null
        var prevEventIsSwitch = false
        var prevEventIsReset = false

        for (event: IDriverHistory in historyList) {
            if (isNotActive(event.recordStatus)) {
                continue
            }

            // Takes the first branch for any event up to the end of the extra hour, except
            // start-of-day remarks (and ELD intermediate events) that fall inside that hour.
            // Those, and any event past the hour, go to the else branch, which ends the loop.
            if (event.eventTime <= nextHourInterval.end && (!nextHourInterval.contains(event.eventTime) || !(isStartOfDayOdoRemark(
                    event.eventType
                ) || regulationMode == RegulationMode.ELD && event.eventType == EventType.inter))
            ) {

                // add start and end odometer readings
                if (isValidForMileage(
                        event,
                        regulationMode
                    ) && driverDayInterval.contains(event.eventTime)
                ) {
                    /*
                     * ignore the current switch event when last event is not from the same
                     * vehicle
                     */
                    if (event.eventType == EventType.switchVehicle && lastEventEvent?.vehicleAssetId != event.vehicleAssetId) {
                        // The flag stays set until the next valid event. That event then closes
                        // the current segment below.
                        prevEventIsSwitch = true
                        continue
                    }

                    // create new VehicleWithStartEndOdometer object whenever there's a real truck swap
                    if (prevEventIsSwitch && lastEventEvent != null) {
                        // lastEventEvent being non-null means the current segment has already
                        // taken a reading, so the first switch of the day never adds an empty
                        // segment.
                        vehicleListWithStartEndOdometer.add(vehicleWithStartEndOdometer)
                        vehicleWithStartEndOdometer = VehicleWithStartEndOdometer()
                    }

                    // set vehicle id for the current sequence of vehicle odometer
                    if (vehicleWithStartEndOdometer.startOdometerKm == 0.0) {
                        // Only the first reading of a segment sets its vehicle and start. A null
                        // vehicle id is stored as 0.
                        vehicleWithStartEndOdometer.vehicleAssetId = event.vehicleAssetId ?: 0
                        vehicleWithStartEndOdometer.startOdometerKm = event.odometerKm
                        vehicleWithStartEndOdometer.endOdometerKm = event.odometerKm
                    }

                    // set the odometer start of service period if in US
                    if (prevEventIsReset && !isCurrentlyCanada) {
                        // The reading right after a reset starts the slip-seating pair. From then
                        // on, endOdometerKm stays at the last reading before the reset.
                        vehicleWithStartEndOdometer.isSlipSeating = true
                        vehicleWithStartEndOdometer.slipSeatingStartOdometerKm = event.odometerKm
                        prevEventIsReset = false
                    }

                    if (vehicleWithStartEndOdometer.isSlipSeating) {
                        vehicleWithStartEndOdometer.slipSeatingEndOdometerKm = event.odometerKm
                    } else if (event.odometerKm != 0.0) {
                        vehicleWithStartEndOdometer.endOdometerKm = event.odometerKm
                    }

                    // Only a reset whose event ends inside the day counts, and it takes effect at
                    // the next valid event rather than this one.
                    if (event.driverCalc.shiftResetTs != null && driverDayInterval.contains(event.endTimestamp)) {
                        prevEventIsReset = true
                    }

                    lastEventEvent = event
                    prevEventIsSwitch = false
                }
            } else {
                // set the odometer end of service period
                if (event.odometerKm != 0.0 && event.eventTime <= nextHourInterval.end &&
                    (isStartOfDayOdoRemark(event.eventType)
                            || event.eventType == EventType.inter &&
                            regulationMode == RegulationMode.ELD)
                ) {
                    // A reading within the hour after the day boundary extends whichever segment
                    // is open, then the walk stops.
                    if (vehicleWithStartEndOdometer.isSlipSeating) {
                        vehicleWithStartEndOdometer.slipSeatingEndOdometerKm = event.odometerKm
                    } else {
                        vehicleWithStartEndOdometer.endOdometerKm = event.odometerKm
                    }
                }
                // Every event in this branch stops the walk, whether or not it updated a reading.
                break
            }
        }

        // add real odometer reading
        if (vehicleWithStartEndOdometer.startOdometerKm != 0.0) {
            // A segment that never received a nonzero start reading is dropped, so an empty day
            // yields an empty list.
            vehicleListWithStartEndOdometer.add(vehicleWithStartEndOdometer)
        }

        return vehicleListWithStartEndOdometer
    }

    /**
     * Gives one entry per segment of the previous day, with start and end both set to that
     * segment's end reading. The slip-seating fields are copied unchanged. This shows where each
     * vehicle stood when the day began, with zero distance.
     */
    fun getVehicleListWithSameStartEndOdometerFromPreviousDay(
        daily: IDriverDaily,
        rHosAlg: RHosAlg<IDriverHistory, IUser>,
        userSession: IUserSession,
        regulationMode: RegulationMode
    ): List<VehicleWithStartEndOdometer> {
        val vehicleListWithStartEndOdometer =
            getVehicleListWithStartEndOdometerFromPreviousDay(daily, rHosAlg, userSession, regulationMode)
        // extract the last end odometer reading to create one with matching start and end odometer
        val listWithSameStartEndOdometer = mutableListOf<VehicleWithStartEndOdometer>()
        vehicleListWithStartEndOdometer.forEach { itemVehicleWithStartEndOdometer ->
            val endReading = itemVehicleWithStartEndOdometer.endOdometerKm
            listWithSameStartEndOdometer.add(
                VehicleWithStartEndOdometer(
                    vehicleAssetId = itemVehicleWithStartEndOdometer.vehicleAssetId,
                    startOdometerKm = endReading,
                    endOdometerKm = endReading,
                    isSlipSeating = itemVehicleWithStartEndOdometer.isSlipSeating,
                    slipSeatingStartOdometerKm = itemVehicleWithStartEndOdometer.slipSeatingStartOdometerKm,
                    slipSeatingEndOdometerKm = itemVehicleWithStartEndOdometer.slipSeatingEndOdometerKm
                )
            )
        }

        return listWithSameStartEndOdometer
    }

    /*
     * Computes the vehicle list with start and end odometer of the previous day, whose end
     * odometer is used as the start odometer of the current day.
     */
    private fun getVehicleListWithStartEndOdometerFromPreviousDay(
        daily: IDriverDaily,
        rHosAlg: RHosAlg<IDriverHistory, IUser>,
        userSession: IUserSession,
        regulationMode: RegulationMode
    ): List<VehicleWithStartEndOdometer> {
        val previousDay = daily.logDate.minusDays(1)
        val previousDaily = userSession.driverDailyCache.getDaily(previousDay)
        // Uses the default isCurrentlyCanada of false, so the previous day's segments can carry
        // slip-seating data. Uses the full HOS list, not just the previous day's events.
        return getVehicleListWithStartEndOdometer(previousDaily, rHosAlg.hosList, regulationMode)
    }

    /**
     * Sums end minus start for every segment. Outside Canada it also adds each slip-seating pair.
     */
    fun getTotalMileage(
        vehicleListWithStartEndOdometer: List<VehicleWithStartEndOdometer>,
        odometerUnit: OdometerUnits,
        isCurrentlyCanada: Boolean = false
    ): Long {
        var totalMileage = 0L

        vehicleListWithStartEndOdometer.forEach {
            val startOdometer = AppUtils.convertValueToUnit(
                it.startOdometerKm,
                OdometerUnits.KILOMETERS,
                odometerUnit
            ).roundToLong()
            val endOdometer = AppUtils.convertValueToUnit(
                it.endOdometerKm,
                OdometerUnits.KILOMETERS,
                odometerUnit
            ).roundToLong()
            // Each reading is converted and rounded before the subtraction. So 100.4 km and 150.6
            // km count as 100 and 151, which gives 51 rather than 50.2.
            var mileage = endOdometer.minus(startOdometer)

            // add the distance driven after the shift reset
            if (it.isSlipSeating && !isCurrentlyCanada) {
                val resetStartOdometer = AppUtils.convertValueToUnit(
                    it.slipSeatingStartOdometerKm,
                    OdometerUnits.KILOMETERS,
                    odometerUnit
                ).roundToLong()
                val resetEndOdometer = AppUtils.convertValueToUnit(
                    it.slipSeatingEndOdometerKm,
                    OdometerUnits.KILOMETERS,
                    odometerUnit
                ).roundToLong()
                mileage += resetEndOdometer.minus(resetStartOdometer)
            }
            totalMileage += mileage
        }

        return totalMileage
    }

    /**
     * Adds getMilesDriven for each driving event that the FMCSA filter keeps for the day.
     */
    fun getTotalMilesDriven(
        daily: IDriverDaily,
        historyList: List<IDriverHistory>,
        odometerUnit: OdometerUnits
    ): Long {
        val filteredListForFmcsa = historyList.getFilteredHistoryForFmcsa(
            daily.toStartOfDay(),
            daily.toEndOfDay()
        )

        val drivingEventList = filteredListForFmcsa.filter { it.eventType == EventType.driving }
        var milesDriven = 0L
        drivingEventList.forEach {
            // The unfiltered historyList is passed on, because getMilesDriven locates the event by
            // its index in that list.
            milesDriven += getMilesDriven(it, daily, historyList, odometerUnit)
        }
        return milesDriven
    }

    /**
     * Result is end reading minus start reading for one event. For example, 1000 and 1040 give 40.
     * It is 0 whenever either reading cannot be found.
     */
    fun getMilesDriven(
        h: IDriverHistory,
        daily: IDriverDaily,
        historyList: List<IDriverHistory>,
        odometerUnit: OdometerUnits
    ): Long {
        val startOfDay = daily.toStartOfDay()
        val endOfDay = daily.toEndOfDay()

        //Get mileage start
        val startDayOdometer: Long = if (h.eventTime < startOfDay) {
            // For an event that began before the day, the start is the first qualifying reading
            // after the event in the list. If h is absent from the list, indexOf yields -1 and the
            // scan starts at index 0.
            getStartOfDayOdometerKm(
                historyList.indexOf(h) + 1,
                historyList,
                endOfDay,
                odometerUnit
            )
        } else {
            AppUtils.convertValueToUnit(h.odometerKm, OdometerUnits.KILOMETERS, odometerUnit)
                .roundToLong()
        }

        //Get mileage end
        val endDayOdometer: Long =
            if (h.eventType == EventType.inter || h.endTimestamp >= endOfDay) {
                // Intermediate events and events running past the end of the day take their end
                // from the next qualifying reading, not from their own endOdometerKm.
                getStartOfDayOdometerKm(
                    historyList.indexOf(h) + 1,
                    historyList,
                    endOfDay,
                    odometerUnit
                )
            } else {
                AppUtils.convertValueToUnit(h.endOdometerKm, OdometerUnits.KILOMETERS, odometerUnit)
                    .roundToLong()
            }

        return if (startDayOdometer != 0L && endDayOdometer != 0L) endDayOdometer - startDayOdometer else 0
    }

    /**
     * Scans forward from index and returns the first nonzero odometer of a calculation-type or
     * startOfDayOdo event, converted and rounded. It returns 0 if the list ends or the scan passes
     * one hour after endOfDay first.
     */
    private fun getStartOfDayOdometerKm(
        index: Int,
        historyList: List<IDriverHistory>,
        endOfDay: DateTime,
        odometerUnit: OdometerUnits
    ): Long {
        var i = index
        val odometerNextHour = endOfDay.plusHours(1)
        while (i < historyList.size) {
            val event = historyList[i]
            if (event.eventTime > odometerNextHour) return 0
            if (event.odometerKm != 0.0 && (event.isCalculationType || event.eventType == EventType.startOfDayOdo)) {
                return AppUtils.convertValueToUnit(
                    event.odometerKm,
                    OdometerUnits.KILOMETERS,
                    odometerUnit
                ).roundToLong()
            }
            i++
        }
        return 0
    }

    /**
     * Prints one numbered line per segment, newest segment first. A slip-seating line, when
     * present, comes before the segment's own line and takes its own number. Example: one segment
     * 100–150 with slip 160–200 gives "1) 160 - 200" then "2) 100 - 150".
     */
    fun formatBeginEndOdometer(
        vehicleListWithStartEndOdometer: List<VehicleWithStartEndOdometer>,
        odometerUnit: OdometerUnits,
        isCurrentlyCanada: Boolean = false
    ): String {
        // line number, counting the slip seating lines too
        var n = 1
        val separator = "\n"
        // joinToString runs the lambda in list order, so the shared counter n numbers the lines
        // from top to bottom.
        return vehicleListWithStartEndOdometer.reversed()
            .joinToString(separator) { odometer ->
                val builder = StringBuilder()
                if (odometer.isSlipSeating && !isCurrentlyCanada) {
                    val resetStartOdometer = AppUtils.convertValueToUnit(
                        odometer.slipSeatingStartOdometerKm,
                        OdometerUnits.KILOMETERS,
                        odometerUnit
                    ).roundToLong()
                    val resetEndOdometer = AppUtils.convertValueToUnit(
                        odometer.slipSeatingEndOdometerKm,
                        OdometerUnits.KILOMETERS,
                        odometerUnit
                    ).roundToLong()
                    // %,d uses the default locale's grouping, so the output changes with the
                    // device locale.
                    val formattedResetOdometer = String.format(
                        Locale.getDefault(),
                        "$n) %,d - %,d$separator",
                        resetStartOdometer,
                        resetEndOdometer
                    )
                    builder.append(formattedResetOdometer)
                    n++
                }

                val startOdometer = AppUtils.convertValueToUnit(
                    odometer.startOdometerKm,
                    OdometerUnits.KILOMETERS,
                    odometerUnit
                ).roundToLong()
                val endOdometer = AppUtils.convertValueToUnit(
                    odometer.endOdometerKm,
                    OdometerUnits.KILOMETERS,
                    odometerUnit
                ).roundToLong()
                val formattedCurrentOdometer = String.format(
                    Locale.getDefault(),
                    "$n) %,d - %,d",
                    startOdometer,
                    endOdometer
                )
                builder.append(formattedCurrentOdometer)
                n++
                builder.toString()
            }
    }

    /**
     * Always prints in kilometers and passes true for isCurrentlyCanada, so slip-seating lines are
     * never printed here even when the segments hold them.
     */
    fun formatStartEndOdometerFromPreviousDay(
        daily: IDriverDaily,
        rHosAlg: RHosAlg<IDriverHistory, IUser>,
        userSession: IUserSession,
        regulationMode: RegulationMode
    ): String {
        val listVehicleWithStartEndOdometer =
            getVehicleListWithSameStartEndOdometerFromPreviousDay(daily, rHosAlg, userSession, regulationMode)
        return formatBeginEndOdometer(listVehicleWithStartEndOdometer, OdometerUnits.KILOMETERS, true)
    }

    /**
     * Gives per-segment distance in km, newest first. The distance is end minus start, plus the
     * slip-seating pair, minus that vehicle's personal conveyance distance for the day. Example:
     * end 150, live odometer 155, start 100, no slip, 5 km PC: the first line is "1) 50 km".
     */
    fun getFormattedDistancePerVehicle(
        vehicleListWithStartEndOdometer: List<VehicleWithStartEndOdometer>,
        historyList: List<IDriverHistory>,
        daily: IDriverDaily,
        vbusChangedEvents: StateFlow<VbusChangedEvent>
    ): String {
        // The live vehicle-bus odometer, or 0.0 when there is none, is used only for the newest
        // segment. There it replaces endOdometerKm if it is larger.
        val vbusOdometer = vbusChangedEvents.value.vbusData.odometerKm ?: 0.0
        return vehicleListWithStartEndOdometer.asReversed()
            .mapIndexed { index, odometer ->
                val totalDistance = (max(odometer.endOdometerKm, if (index == 0) vbusOdometer else 0.0) -
                        odometer.startOdometerKm + (odometer.slipSeatingEndOdometerKm -
                        odometer.slipSeatingStartOdometerKm) - getPCDistanceDrivenForVehicle(
                    historyList,
                    daily,
                    OdometerUnits.KILOMETERS,
                    odometer.vehicleAssetId,
                    vbusChangedEvents
                ))
                // "#.##" keeps at most two decimals and follows the default locale's decimal sign.
                return@mapIndexed "${index + 1}) ${DecimalFormat("#.##").format(totalDistance)} km"
            }
            .joinToString("\n")
    }

    /**
     * Decides which events can supply a segment reading. Inactive events never can. A
     * switchVehicle event always can, even with a zero odometer. Any other event needs a nonzero
     * odometer and one of the listed types.
     */
    private fun isValidForMileage(event: IDriverHistory, regulationMode: RegulationMode): Boolean {
        return when {
            isNotActive(event.recordStatus) -> {
                return false
            }

            event.eventType == EventType.switchVehicle -> {
                return true
            }

            event.odometerKm != 0.0 ->
                event.isCalculationType ||
                        event.eventType == EventType.startOfDayOdo ||
                        event.eventType.isPcOrYmType() ||
                        event.eventType.isClearPC() ||
                        event.eventType.isClearYM() ||
                        regulationMode == RegulationMode.ELD &&
                        event.eventType == EventType.inter

            else -> false
        }
    }

    /**
     * Groups the beginning and end engine hours of each vehicle used during the day into pairs
     * and returns them in the order they occurred.
     */
    fun getBeginEndEngineHoursListByDay(
        userSession: IUserSession,
        daily: IDriverDaily
    ): List<Array<Duration>> {

        val pairList: ArrayList<Array<Duration>> = ArrayList()
        val startOfDay = daily.toStartOfDay()
        val endOfDay = daily.toEndOfDay()
        val hosList = userSession.rHosAlg.hosList
        // The index range comes from the shared HOS list. The loop below assumes that list is in
        // time order, as findHistoryEnd and findHistoryBegin search it by time.
        var hosIndex = findHistoryEnd(hosList, startOfDay)
        val lastIndex = findHistoryBegin(hosList, endOfDay)

        // -1 marks that no qualifying event has been seen yet. It is kept apart from null, because
        // a null vehicle id is a real value once stored.
        var lastDeviceId: Long? = -1
        var startEngineHours = Duration.ZERO
        var endEngineHours = Duration.ZERO

        if (hosIndex <= lastIndex) {
            do {
                val event = hosList[hosIndex]
                hosIndex++

                if ((event.isCalculationType || event.eventType == EventType.inter) && event.eventTime >= startOfDay) {
                    // After the first qualifying event, a change of vehicle id closes the current
                    // pair and starts a new one.
                    if (lastDeviceId == null || lastDeviceId != -1L) {

                        if (lastDeviceId != event.vehicleAssetId) {
                            pairList.add(arrayOf(startEngineHours, endEngineHours))
                            lastDeviceId = event.vehicleAssetId
                            startEngineHours = Duration.ZERO
                        }
                    } else {
                        lastDeviceId = event.vehicleAssetId
                    }
                    // A pair's start is the first nonzero engine-hours value for that vehicle. An
                    // event with zero engine hours leaves the start open for the next event.
                    if (startEngineHours == Duration.ZERO) {
                        startEngineHours = event.engineHours
                    }
                    endEngineHours = event.engineHours
                }
            } while (hosIndex - 1 != lastIndex)
        }

        // The last pair is always added, so the result has at least one element. It is [ZERO,
        // ZERO] when no qualifying event exists. Example: vehicle 7 at 100 h and 102 h, then
        // vehicle 9 at 50 h and 53 h, gives [[100,102],[50,53]].
        pairList.add(arrayOf(startEngineHours, endEngineHours))

        return pairList
    }

    /**
     * A zero reading means no reading and stays zero. Any other reading gets the asset's offset
     * added, for example 1000 + 12.5 = 1012.5. A null asset adds nothing.
     */
    fun getOdometerKmWithOffset(odometerKm: Double, asset: IAsset?): Double {
        return when {
            odometerKm != 0.0 ->
                (asset?.odometerOffsetKm ?: 0.0) +
                        odometerKm

            else -> 0.0
        }
    }

    /**
     * Reverses getOdometerKmWithOffset for a value given in any unit. It converts to km first,
     * then subtracts the offset, so the zero check applies to the converted value.
     */
    fun getOdometerKmWithoutOffset(
        odometerKm: Double,
        currentOdometerUnit: OdometerUnits,
        asset: IAsset?
    ): Double {
        val odometer =
            AppUtils.convertValueToKm(odometerKm, currentOdometerUnit)
        return when {
            odometer != 0.0 ->
                odometer -
                        (asset?.odometerOffsetKm ?: 0.0)

            else -> 0.0
        }
    }

    internal fun getPCDistanceDrivenForVehicle(
        driverHistoryList: List<IDriverHistory>,
        daily: IDriverDaily,
        odometerUnit: OdometerUnits,
        vehicleId: Long,
        vbusChangedEvents: StateFlow<VbusChangedEvent>
    ): Double {
        // The window runs two minutes past the end of the day, so events logged right at the
        // boundary still count for this vehicle.
        val filteredListForVehicle = driverHistoryList.getFilteredListForVehicle(
            daily.toStartOfDay(),
            daily.toEndOfDay().plusMinutes(2),
            vehicleId
        )

        return getTotalPCDistanceDriven(
            filteredListForVehicle,
            daily,
            odometerUnit,
            vbusChangedEvents
        )
    }

    /**
     * This function accepts a list with the current events belonging to that day.
     * It will iterate over them and calculate the miles driven while the driver was in
     * personal conveyance mode.
     */
    fun getTotalPCDistanceDriven(
        historyList: List<IDriverHistory>,
        daily: IDriverDaily,
        odometerUnit: OdometerUnits,
        vbusChangedEvents: StateFlow<VbusChangedEvent>
    ): Double {
        // Total = closed sessions + any open session + a start-of-day correction, all in
        // odometerUnit. The value can be negative when the correction subtracts distance driven
        // before the day.
        if (historyList.isEmpty()) return 0.0

        val startOfDay = daily.toStartOfDay()
        val endOfDay = daily.toEndOfDay()

        val filteredHistoryForCcmta =
            historyList.getFilteredHistoryForCcmta(
                startOfDay,
                endOfDay.plus(5.minutes))

        // Only active PC starts and PC clears are kept, so zipWithNext below sees them in the
        // list's order.
        val filteredHistory = filteredHistoryForCcmta.filter { history ->
            history.isActive() && (history.eventType.isPersonalConveyance() || history.eventType.isClearPC())
        }

        // distance of each PC session that is closed by a clear PC event
        val kilometersDrivenPerSession = filteredHistory.zipWithNext { pcEvent, nextEvent ->
            val isConsecutiveSession = pcEvent.eventType.isPersonalConveyance() && nextEvent.eventType.isClearPC()
            // Only a PC start directly followed by a PC clear counts. Example: PC at 1000, clear
            // at 1012, PC at 1030, clear at 1035 gives 12 + 5 = 17.
            if (isConsecutiveSession) kmToUnit(nextEvent.odometerKm, odometerUnit) - kmToUnit(
                pcEvent.odometerKm,
                odometerUnit
            ) else null
        }

        // filterNotNull to sum the kilometers of the consecutive sessions only (exclude null values)
        var kilometersDriven = kilometersDrivenPerSession.filterNotNull().sum()

        /*
         * CASE #1: check if there is a current pc session. If so, we got to see if it's validation
         * period or during active current day.
         *
         * If current pc session is during active current day, we calculate the kilometersDriven
         * using the vbus odometer
         *
         * But, if current pc session is during validation period, we calculate the kilometersDriven
         * using the truck's last startOfDayOdo
         */
        filteredHistory.lastOrNull()?.let { pcEvent ->

            if (pcEvent.eventType.isPersonalConveyance()) {
                val (vbusTime, vbusOdometer) = vbusChangedEvents.value.vbusData.let { vbusData ->
                    val vbusTime = vbusData.odometerKmTimestamp ?: DateTime.now()
                    val vbusOdometer = vbusData.odometerKm?.let { kmToUnit(it, odometerUnit) } ?: 0.0
                    vbusTime to vbusOdometer
                }

                /* Find startOfDayOdo remark at end of day */
                val startDayOdoAtEndOfDay =
                    historyList.filter { it.isActive() && it.eventType == EventType.startOfDayOdo }
                        .find {
                            val logEventInterval = Interval(
                                endOfDay.minus(5.minutes),
                                endOfDay.plus(5.minutes)
                            )
                            logEventInterval.contains(it.eventTime)
                        }

                val pcEventOdometerInUnit = kmToUnit(pcEvent.odometerKm, odometerUnit)

                val currentPCDistanceDriven = when {

                    // session is still ongoing and still active during real active day
                    endOfDay >= vbusTime && vbusOdometer > pcEventOdometerInUnit -> {
                        // Example: open PC started at 1030 and live odometer 1042 before the end
                        // of the day add 12.
                        vbusOdometer - pcEventOdometerInUnit
                    }

                    // session is ongoing but during validation period
                    // if startOfDayOdo is found, we can substract the startOfDayOdo from
                    // the current pc event
                    startDayOdoAtEndOfDay != null -> {
                        // Past the end of the day, the startOfDayOdo logged within five minutes of
                        // the day's end closes the open session. It is searched in historyList
                        // rather than the filtered list.
                        val startDayOdoOdometer = kmToUnit(startDayOdoAtEndOfDay.odometerKm, odometerUnit)

                        val pcEventOdometer = kmToUnit(pcEvent.odometerKm, odometerUnit)

                        startDayOdoOdometer - pcEventOdometer
                    }

                    else -> 0.0
                }

                kilometersDriven += currentPCDistanceDriven
            }
        }

        /*
         * CASE #2: check if that day had a PC startOfDayOdo event at startOfDay time. If so,
         * substract / sum from the days value the kilometers driven.
         *
         * If the first PC event started before the beginning of day, the kilometers up to the
         * startOfDayOdo are substracted, otherwise the kilometers from the startOfDayOdo are added
         */
        run {

            // startOfDayOdo remark at start of day
            val startDayOdoAtStartOfDay =
                historyList.filter { it.isActive() && it.eventType == EventType.startOfDayOdo }
                    .find {
                        val logEventInterval = Interval(
                            startOfDay.minus(5.minutes),
                            startOfDay.plus(5.minutes)
                        )
                        logEventInterval.contains(it.eventTime)
                    } ?: return@run

            // The correction applies only when the startOfDayOdo near the start of the day is
            // marked as personal conveyance.
            if (startDayOdoAtStartOfDay.isPersonalConveyance) {

                val firstEventOfDay =
                    filteredHistory.firstOrNull() ?: return@run //First PC event of the day

                val eventBeforeBeginningOfDay = when {

                    /* If the first event of the day started a previous day, we will substract
                * the kilometers between that event and the startDayOdo log               */
                    firstEventOfDay.eventTime < startOfDay -> {

                        // Example: first PC event at 990 before the day and startOfDayOdo at 1000
                        // give 990 − 1000 = −10. This removes the kilometers driven before the day
                        // from the session total.
                        val previousStartDayOdoOdometer = kmToUnit(startDayOdoAtStartOfDay.odometerKm, odometerUnit)

                        val eventBeforeBeginningOfDayOdometer = kmToUnit(firstEventOfDay.odometerKm, odometerUnit)

                        (eventBeforeBeginningOfDayOdometer - previousStartDayOdoOdometer)
                    }

                    else -> {
                        val firstEventOfDayOdometer = kmToUnit(firstEventOfDay.odometerKm, odometerUnit)
                        val startDayOdoOdometer = kmToUnit(startDayOdoAtStartOfDay.odometerKm, odometerUnit)

                        (firstEventOfDayOdometer - startDayOdoOdometer)
                    }
                }

                kilometersDriven += eventBeforeBeginningOfDay
            }
        }

        return kilometersDriven
    }

    /**
     * One vehicle's readings for a day. The fields are mutable because
     * getVehicleListWithStartEndOdometer fills them in while it walks. Slip-seating fields stay
     * 0.0 unless isSlipSeating is set.
     */
    data class VehicleWithStartEndOdometer(
        var vehicleAssetId: Long = 0,
        var startOdometerKm: Double = 0.0,
        var endOdometerKm: Double = 0.0,
        var isSlipSeating: Boolean = false,
        var slipSeatingStartOdometerKm: Double = 0.0,
        var slipSeatingEndOdometerKm: Double = 0.0
    )

    /**
     * Converts a stored kilometer value into odometerUnit, with no rounding.
     */
    private fun kmToUnit(value: Double, odometerUnit: OdometerUnits) =
        AppUtils.convertValueToUnit(value, OdometerUnits.KILOMETERS, odometerUnit)
}
