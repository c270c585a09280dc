/*
 * Provides one suspend entry point for each kind of driver-history event, whether duty status,
 * remark, malfunction, operating zone, cycle or vehicle-bus connection. Every method follows the
 * same pattern. It moves onto the IO dispatcher with withContext and hands its arguments, plus
 * this factory, to a matching top-level builder function. It then returns whatever nullable
 * IDriverHistory that builder yields. The constructor values are the only shared state, and
 * builders reach them through the factory reference they receive. The class itself imposes no
 * order of calls and keeps no mutable state between calls.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.hos_rules.time.LocalTime
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.remark.EldAuthenticationRemarkEvent
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.UnlistedTrailer
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/**
 * Holds the dependencies that the builder functions need but callers should not pass on every
 * call: a long-lived scope, the dispatcher provider, driver event streams and the two vehicle-bus
 * state flows. The three stream values are internal, so only code in this module can read them
 * through the factory. Because the flows are StateFlows, any reader sees the latest connection or
 * bus value rather than a history of values.
 */
class EventFactory(
    val applicationScope: CoroutineScope,
    val dispatcherProvider: CoroutineDispatcherProvider,
    internal val driverEvents: DriverEvents,
    internal val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    internal val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {

    /**
     * withContext suspends the caller until the builder finishes on dispatcherProvider.io, then
     * returns its value unchanged. An exception from the builder is rethrown to the caller.
     * Cancelling the caller's coroutine also cancels the builder's work. The null case of the
     * result comes straight from the builder; this method adds no check of its own.
     */
    suspend fun createAutoDrivingEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        // Inside the withContext lambda, the receiver is the CoroutineScope, so a bare this would
        // name the scope. The label this@EventFactory is what passes the factory itself to the
        // builder, and every method below relies on it the same way.
        autoDrivingEventBlock(session, this@EventFactory, vbusData, eventTime)
    }

    /**
     * Same IO hand-off as the driving variant, but it routes to the intermediate-event builder
     * with the same session, bus snapshot and time.
     */
    suspend fun createAutoIntermediateEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        autoIntermediateEventBlock(session, this@EventFactory, vbusData, eventTime)
    }

    /**
     * Routes an automatically triggered on-duty record to its builder; vbusData may be null and is
     * forwarded as is.
     */
    suspend fun createAutoOnDutyEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        autoOnDutyEventBlock(session, this@EventFactory, vbusData, eventTime)
    }

    /**
     * Unlike the other automatic events, this one also needs the power event subtype and an
     * AssetDbHelper. Both come from the caller and are passed through untouched.
     */
    suspend fun createAutoPowerEvent(
        session: IUserSession,
        typeOfPowerEvent: EventType.Power,
        vbusData: VbusData?,
        dbHelper: AssetDbHelper,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        // In this builder the power subtype comes before the factory, unlike most calls that start
        // with session and factory. Keep that order if either signature changes.
        autoPowerEventBlock(session, typeOfPowerEvent, this@EventFactory, vbusData, dbHelper, eventTime)
    }

    /**
     * inCabAmount is nullable and doNotConsiderDay is a plain string. Neither is parsed or
     * validated here, so any format rules belong to the builder.
     */
    suspend fun createExcludeDriveTimeEvent(
        session: IUserSession,
        vbusData: VbusData?,
        excludeDriveTimeDateTime: DateTime,
        inCabAmount: String?,
        doNotConsiderDay: String
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        excludeDriveTimeEventBlock(
            session,
            this@EventFactory,
            vbusData,
            excludeDriveTimeDateTime,
            inCabAmount,
            doNotConsiderDay
        )
    }

    /**
     * certifyDate names the log day being certified, while eventTime is when the certification
     * happens. These are separate values, so certifying a past day keeps both.
     */
    suspend fun createDriverCertifyEvent(
        session: IUserSession,
        vbusData: VbusData?,
        certifyDate: LocalDate,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        driverCertifyEventBlock(session, this@EventFactory, vbusData, certifyDate, eventTime)
    }

    /**
     * Both comment and logPc have defaults ("" and true), so a caller can clear personal
     * conveyance with just session, bus data and time. The flag reaches the builder unchanged.
     */
    suspend fun createDriverClearPersonalConveyanceEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime,
        comment: String = "",
        logPc: Boolean = true
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        driverClearPersonalConveyanceEventBlock(session, this@EventFactory, vbusData, eventTime, comment, logPc)
    }

    /**
     * Mirrors the personal-conveyance clear but has no logPc flag; comment defaults to an empty
     * string.
     */
    suspend fun createDriverClearYardMovesEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime,
        comment: String = ""
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        driverClearYardMovesEventBlock(session, this@EventFactory, vbusData, eventTime, comment)
    }

    /**
     * isIntermediate is forwarded verbatim, so the same method serves both login record flavours
     * that the builder distinguishes.
     */
    suspend fun createDriverEldLoginEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime,
        isIntermediate: Boolean
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        driverEldLoginEventBlock(session, this@EventFactory, vbusData, eventTime, isIntermediate)
    }

    /**
     * Counterpart of the login method with the same parameter shape and the same pass-through of
     * isIntermediate.
     */
    suspend fun createDriverEldLogoutEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime,
        isIntermediate: Boolean
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        driverEldLogoutEventBlock(session, this@EventFactory, vbusData, eventTime, isIntermediate)
    }

    /**
     * Takes every field of a manually entered duty status. These are start position, address,
     * time-zone offset string, comment, admin notes and the closing odometer with its source.
     * isBackdated lets the builder treat past-time entries differently from live ones.
     */
    suspend fun createDriverManualEvent(
        session: IUserSession,
        vbusData: VbusData?,
        isBackdated: Boolean,
        dutyStatus: EventType,
        startTimeDzOffset: String,
        startLat: Double,
        startLon: Double,
        startAddress: String,
        comment: String,
        adminNotes: List<String>,
        endOdoReading: Double,
        endOdometerSource: OdometerSource,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        // All arguments are positional. Several share a type (startLat/startLon, and the strings
        // startTimeDzOffset/startAddress/comment), so reordering them here would still compile and
        // silently swap values.
        driverManualEventBlock(
            session,
            this@EventFactory,
            vbusData,
            isBackdated,
            dutyStatus,
            startTimeDzOffset,
            startLat,
            startLon,
            startAddress,
            comment,
            adminNotes,
            endOdoReading,
            endOdometerSource,
            eventTime
        )
    }

    /**
     * comment has a default but sits before the required eventTime. Callers who skip comment must
     * therefore pass eventTime by name, for example eventTime = now.
     */
    suspend fun createDriverOffDutyEvent(
        session: IUserSession,
        vbusData: VbusData?,
        comment: String = "",
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        driverOffDutyEventBlock(session, this@EventFactory, vbusData, comment, eventTime)
    }

    /**
     * Unlike the off-duty method, comment has no default here, so every on-duty call states a
     * comment, possibly empty.
     */
    suspend fun createDriverOnDutyEvent(
        session: IUserSession,
        vbusData: VbusData?,
        comment: String,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        driverOnDutyEventBlock(session, this@EventFactory, vbusData, comment, eventTime)
    }

    /**
     * reason is required and comment is optional; both go to the builder as separate strings.
     */
    suspend fun createDriverPersonalConveyanceEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime,
        reason: String,
        comment: String = ""
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        driverPersonalConveyanceEventBlock(session, this@EventFactory, vbusData, eventTime, reason, comment)
    }

    /**
     * Same shape as the on-duty method: required comment, then time.
     */
    suspend fun createDriverSleeperEvent(
        session: IUserSession,
        vbusData: VbusData?,
        comment: String,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        driverSleeperEventBlock(session, this@EventFactory, vbusData, comment, eventTime)
    }

    /**
     * Same parameter shape as the personal-conveyance method, routed to the yard-moves builder.
     */
    suspend fun createDriverYardMovesEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime,
        reason: String,
        comment: String = ""
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        driverYardMovesEventBlock(session, this@EventFactory, vbusData, eventTime, reason, comment)
    }

    /**
     * isOnDutyStatus is forwarded so the builder can vary the identifier remark by the driver's
     * current status.
     */
    suspend fun createEldIdentifierRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime,
        isOnDutyStatus: Boolean
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        eldIdentifierRemarkEventBlock(session, this@EventFactory, vbusData, eventTime, isOnDutyStatus)
    }

    /**
     * comment is nullable with a default of "", so callers may pass null explicitly.
     * engineHoursReading defaults to null. The two readings are forwarded after malDiag in the
     * same order they are declared.
     */
    suspend fun createDiagMalfunctionEvent(
        session: IUserSession,
        vbusData: VbusData?,
        malDiag: EventType.MalDiag,
        comment: String? = "",
        odoReading: DateTime,
        engineHoursReading: DateTime? = null
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        diagMalfunctionEventBlock(
            session, this@EventFactory, vbusData, malDiag, comment, odoReading, engineHoursReading
        )
    }

    /**
     * Takes no event time. Only session, factory, vbusData and the malfunction object reach the
     * builder.
     */
    suspend fun createClearMalfunctionEvent(
        session: IUserSession,
        vbusData: VbusData?,
        malfunction: EldMalfunction
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        clearMalfunctionEventBlock(session, this@EventFactory, vbusData, malfunction)
    }

    /**
     * Start of an asphalt break remark, with time supplied by the caller.
     */
    suspend fun createAsphaltBeginBreakRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        asphaltBeginBreakRemarkEventBlock(session, this@EventFactory, vbusData, eventTime)
    }

    /**
     * Closing counterpart of the asphalt begin remark, sent to its own builder.
     */
    suspend fun createAsphaltEndBreakRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        asphaltEndBreakRemarkEventBlock(session, this@EventFactory, vbusData, eventTime)
    }

    /**
     * The exception set is passed as received, so an empty set still reaches the builder, which
     * decides how to handle it.
     */
    suspend fun createAddedExceptionRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime,
        providedExceptions: Set<RHosException>
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        addedExceptionRemarkEventBlock(
            session, this@EventFactory, vbusData, eventTime, providedExceptions
        )
    }

    /**
     * remarkText is free text passed straight to the builder.
     */
    suspend fun createAgriculturalOperationsRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime,
        remarkText: String
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        agriculturalOperationsRemarkEventBlock(
            session, this@EventFactory, vbusData, eventTime, remarkText
        )
    }

    /**
     * Carries an administrative odometer reading and its source alongside the contents text;
     * neither is range-checked here.
     */
    suspend fun createCargoSecurementRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime,
        contents: String,
        adminOdoReading: Double,
        adminOdoSource: OdometerSource
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        cargoSecurementRemarkEventBlock(
            session, this@EventFactory, vbusData, eventTime, contents, adminOdoReading, adminOdoSource
        )
    }

    /**
     * truckedOnly defaults to true, so callers that omit it get the builder's trucked-only
     * behaviour.
     */
    suspend fun createRemovedExceptionRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime,
        removedException: Set<RHosException>,
        truckedOnly: Boolean = true
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        removedExceptionRemarkEventBlock(
            session, this@EventFactory, vbusData, eventTime, removedException, truckedOnly
        )
    }

    /**
     * Both jurisdictions are required; the builder receives fromState before toState in the same
     * order.
     */
    suspend fun createBorderCrossingRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime,
        fromState: StateCountry,
        toState: StateCountry
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        borderCrossingRemarkEventBlock(
            session, this@EventFactory, vbusData, eventTime, fromState, toState
        )
    }

    /**
     * Needs only the common session, bus data and time.
     */
    suspend fun createCarrierInformationChangedRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        carrierInformationChangedRemarkEventBlock(
            session, this@EventFactory, vbusData, eventTime
        )
    }

    /**
     * The method declares newCycle before oldCycle and forwards them in that order. Passing them
     * swapped compiles, because both are Cycle.
     */
    suspend fun createCycleChangedRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime,
        newCycle: Cycle,
        oldCycle: Cycle
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        cycleChangedRemarkEventBlock(
            session, this@EventFactory, vbusData, eventTime, newCycle, oldCycle
        )
    }

    /**
     * There is no eventTime parameter. The builder gets a DriverDailyUtil instead and works from
     * that and the session.
     */
    suspend fun createEldAuthenticationRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        action: EldAuthenticationRemarkEvent.ActionType,
        dailyUtils: DriverDailyUtil
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        // This builder takes the action first, before the session, which differs from the
        // session-first order used elsewhere.
        eldAuthenticationRemarkEventBlock(action, session, this@EventFactory, vbusData, dailyUtils)
    }

    suspend fun createRemoveRolesAsActiveDriverRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        removeRolesAsActiveDriverRemarkEventBlock(
            session, this@EventFactory, vbusData, eventTime
        )
    }

    suspend fun createAssumeRoleAsActiveDriverEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        assumeRoleAsActiveDriverEventBlock(
            session, this@EventFactory, vbusData, eventTime
        )
    }

    /**
     * The caller gives eventTime before coDriverName, but the builder below takes the name first.
     * Both orders must be kept matched when editing.
     */
    suspend fun createCoDriverAddedRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime,
        coDriverName: String
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        coDriverAddedRemarkEventBlock(
            session, this@EventFactory, vbusData, coDriverName, eventTime
        )
    }

    /**
     * Same argument reordering as the co-driver added method: the name goes before the time in the
     * builder call.
     */
    suspend fun createCoDriverRemovedRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime,
        coDriverName: String
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        coDriverRemovedRemarkEventBlock(
            session, this@EventFactory, vbusData, coDriverName, eventTime
        )
    }

    /**
     * Enabling and disabling pairing are separate methods, each routed to its own builder with the
     * same three inputs.
     */
    suspend fun createSleeperBerthPairingEnabledRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        sleeperBerthPairingEnabledRemarkEventBlock(
            session, this@EventFactory, vbusData, eventTime
        )
    }

    suspend fun createSleeperBerthPairingDisabledRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        sleeperBerthPairingDisabledRemarkEventBlock(
            session, this@EventFactory, vbusData, eventTime
        )
    }

    /**
     * HazMat break begin and end follow the asphalt break pair, each with caller-supplied time.
     */
    suspend fun createHazMatBeginBreakRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        hazMatBeginBreakRemarkEventBlock(session, this@EventFactory, vbusData, eventTime)
    }

    suspend fun createHazMatEndBreakRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        hazMatEndBreakRemarkEventBlock(session, this@EventFactory, vbusData, eventTime)
    }

    /**
     * Off-road and on-road remarks are separate methods with identical inputs.
     */
    suspend fun createOffRoadRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        offRoadRemarkEventBlock(session, this@EventFactory, vbusData, eventTime)
    }

    suspend fun createOnRoadRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        onRoadRemarkEventBlock(session, this@EventFactory, vbusData, eventTime)
    }

    /**
     * reason comes before eventTime, matching the builder's order.
     */
    suspend fun createPreTripDvirNotPerformedRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        reason: String,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        preTripDvirNotPerformedRemarkEventBlock(session, this@EventFactory, vbusData, reason, eventTime)
    }

    /**
     * General-purpose remark. comment and malfunctionCode default to "", and regulationMode and
     * recordOrigin default to null. Because eventTime is required and sits after defaulted
     * parameters, callers that skip comment or malfunctionCode must name it.
     */
    suspend fun createRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        comment: String = "",
        malfunctionCode: String = "",
        eventTime: DateTime,
        regulationMode: RegulationMode? = null,
        recordOrigin: RecordOrigin? = null
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        remarkEventBlock(
            session,
            this@EventFactory,
            vbusData,
            comment,
            malfunctionCode,
            eventTime,
            regulationMode,
            recordOrigin
        )
    }

    /**
     * Uses only the common inputs; any odometer value the builder needs must come from vbusData or
     * the session.
     */
    suspend fun createStartOfDayOdoRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        startOfDayOdoRemarkEventBlock(
            session, this@EventFactory, vbusData, eventTime
        )
    }

    /**
     * Has no eventTime; both IAsset values go to the builder old first, new second.
     */
    suspend fun createSwitchVehicleRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        oldVehicle: IAsset,
        newVehicle: IAsset
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        switchVehicleRemarkEventBlock(
            session, this@EventFactory, vbusData, oldVehicle, newVehicle
        )
    }

    /**
     * The trailer list and disconnect flag are forwarded as given; an empty list is not rejected
     * here.
     */
    suspend fun createSwitchTrailerRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        trailers: List<IAsset>,
        disconnect: Boolean
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        switchTrailerRemarkEventBlock(
            session, this@EventFactory, vbusData, trailers, disconnect
        )
    }

    /**
     * Unlike the listed-trailer variant, this one takes an explicit eventTime.
     */
    suspend fun createSwitchUnlistedTrailerRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime,
        trailers: List<UnlistedTrailer>,
        disconnect: Boolean
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        switchUnlistedTrailerRemarkEventBlock(
            session, this@EventFactory, vbusData, eventTime, trailers, disconnect
        )
    }

    suspend fun createTollRoadBeginRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        tollRoadBeginRemarkEventBlock(
            session, this@EventFactory, vbusData, eventTime
        )
    }

    suspend fun createTollRoadEndRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        tollRoadEndRemarkEventBlock(
            session, this@EventFactory, vbusData, eventTime
        )
    }

    /**
     * Connection and disconnection of the vehicle bus each have a dedicated builder.
     */
    suspend fun createVbusConnectedEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        vbusConnectedEventBlock(session, this@EventFactory, vbusData, eventTime)
    }

    suspend fun createVbusDisconnectedEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        vbusDisconnectedEventBlock(session, this@EventFactory, vbusData, eventTime)
    }

    /**
     * Each of the four operating zones has its own method and builder, all with the same three
     * inputs.
     */
    suspend fun createOperatingZoneUSAEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        operatingZoneUSAEventBlock(session, this@EventFactory, vbusData, eventTime)
    }

    suspend fun createOperatingZoneCanNorthEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        operatingZoneCanNorthEventBlock(session, this@EventFactory, vbusData, eventTime)
    }

    suspend fun createOperatingZoneCanSouthEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        operatingZoneCanSouthEventBlock(session, this@EventFactory, vbusData, eventTime)
    }

    suspend fun createOperatingZoneMexEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        operatingZoneMexEventBlock(session, this@EventFactory, vbusData, eventTime)
    }

    /**
     * The defer-none variant takes no offset, unlike the day-one and day-two variants below.
     */
    suspend fun createCanOffDutyDeferNoneEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        canOffDutyDeferNoneEventBlock(
            session, this@EventFactory, vbusData, eventTime
        )
    }

    /**
     * offset is a Duration passed straight through, for the builder to apply relative to
     * eventTime.
     */
    suspend fun createCanOffDutyDeferDay1Event(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime,
        offset: Duration
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        canOffDutyDeferDay1EventBlock(
            session, this@EventFactory, vbusData, eventTime, offset
        )
    }

    /**
     * Same shape as the day-one deferral, routed to the day-two builder.
     */
    suspend fun createCanOffDutyDeferDay2Event(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime,
        offset: Duration
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        canOffDutyDeferDay2EventBlock(
            session, this@EventFactory, vbusData, eventTime, offset
        )
    }

    /**
     * Cycle 1 and Cycle 2 selections differ only in which builder they call.
     */
    suspend fun createCanCycle1Event(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        canCycle1EventBlock(session, this@EventFactory, vbusData, eventTime)
    }

    suspend fun createCanCycle2Event(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        canCycle2EventBlock(session, this@EventFactory, vbusData, eventTime)
    }

    /**
     * desiredStartTime is a LocalTime with no date, distinct from eventTime, which records when
     * the change is logged.
     */
    suspend fun createStartTimeOfDayRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime,
        desiredStartTime: LocalTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        startTimeOfDayRemarkEventBlock(
            session,
            this@EventFactory,
            vbusData,
            eventTime,
            desiredStartTime
        )
    }

    /**
     * Creates an event of any EventType, supplied by an external integration, with its own
     * address, offset and comment.
     */
    suspend fun createHosIntegrationEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventType: EventType,
        eventTime: DateTime,
        startTimeDzOffset: String,
        startAddress: String,
        comment: String
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        // This builder takes its arguments in nearly reverse order, ending with session, factory
        // and bus data. startAddress, startTimeDzOffset and comment are all strings, so a
        // misordering would still compile.
        hosIntegrationEventBlock(
            startAddress,
            startTimeDzOffset,
            eventTime,
            eventType,
            comment,
            session,
            this@EventFactory,
            vbusData
        )
    }
}
