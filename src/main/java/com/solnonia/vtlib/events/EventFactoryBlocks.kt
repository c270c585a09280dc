/*
 * Turns each EventFactory create request into a concrete event. A block either constructs an event
 * class and calls addEvent on it, builds a Create object and invokes it at once, or calls a create
 * function that takes the factory, some of them factory extensions imported under shorter aliases.
 * In each case a missing VbusData becomes an empty one before it reaches the event. Among the
 * directly constructed events, only login, logout, malfunction, clear-malfunction and cargo
 * securement also receive factory.driverEvents.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.description
import com.solnonia.hos_integration.events.HosIntegrationEvent
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.hos_rules.time.LocalTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.canada.CanOffDutyDeferDay2Event
import com.solnonia.vtlib.events.canada.CanOffDutyDeferNoneEvent
import com.solnonia.vtlib.events.driver.DriverCertifyEvent
import com.solnonia.vtlib.events.driver.DriverClearPersonalConveyanceEvent
import com.solnonia.vtlib.events.driver.DriverClearYardMovesEvent
import com.solnonia.vtlib.events.driver.DriverEldLoginEvent
import com.solnonia.vtlib.events.driver.DriverEldLogoutEvent
import com.solnonia.vtlib.events.driver.ExcludeDriveTimeEvent
import com.solnonia.vtlib.events.malfunction.AddMalfunctionEvent
import com.solnonia.vtlib.events.malfunction.ClearMalfunctionEvent
import com.solnonia.vtlib.events.remark.CargoSecurementRemarkEvent
import com.solnonia.vtlib.events.remark.CycleChangedRemarkEvent
import com.solnonia.vtlib.events.remark.EldAuthenticationRemarkEvent
import com.solnonia.vtlib.events.remark.EldIdentifierRemarkEvent
import com.solnonia.vtlib.events.remark.PreTripDvirNotPerformedRemarkEvent
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.events.remark.RemoveRoleAsActiveDriverEvent
import com.solnonia.vtlib.events.remark.RemovedExceptionRemarkEvent
import com.solnonia.vtlib.events.remark.StartOfDayOdoRemarkEvent
import com.solnonia.vtlib.events.remark.StartTimeOfDayRemarkEvent
import com.solnonia.vtlib.events.remark.SwitchTrailerRemarkEvent
import com.solnonia.vtlib.events.remark.SwitchUnlistedTrailerRemarkEvent
import com.solnonia.vtlib.events.remark.SwitchVehicleRemarkEvent
import com.solnonia.vtlib.events.zone.OperatingZoneCanNorthEvent
import com.solnonia.vtlib.events.zone.OperatingZoneCanSouthEvent
import com.solnonia.vtlib.events.zone.OperatingZoneMexEvent
import com.solnonia.vtlib.events.zone.OperatingZoneUSAEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.UnlistedTrailer
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.events.createDriverManualEvent as driverManualEvent
import com.solnonia.vtlib.events.createDriverOffDutyEvent as driverOffDutyEvent
import com.solnonia.vtlib.events.createDriverOnDutyEvent as driverOnDutyEvent
import com.solnonia.vtlib.events.createDriverPersonalConveyanceEvent as driverPersonalConveyanceEvent
import com.solnonia.vtlib.events.createDriverSleeperEvent as driverSleeperEvent
import com.solnonia.vtlib.events.createDriverYardMovesEvent as driverYardMovesEvent
import com.solnonia.vtlib.events.createEldAuthenticationRemarkEvent as eldAuthenticationRemarkEvent
import com.solnonia.vtlib.events.createTollRoadBeginRemarkEvent as tollRoadBeginRemarkEvent
import com.solnonia.vtlib.events.createTollRoadEndRemarkEvent as tollRoadEndRemarkEvent
import com.solnonia.vtlib.events.createVbusConnectedEvent as vbusConnectedEvent
import com.solnonia.vtlib.events.createVbusDisconnectedEvent as vbusDisconnectedEvent

// The blocks EventFactory hands each create call to. Every block builds its event with the
// factory's scope and vbus streams and stores it through addEvent, so each returns the stored
// record, or null when the event is not recorded in the current mode. Without vehicle data an
// event is recorded with an empty VbusData.

private fun VbusData?.orEmpty() = this ?: VbusData()

/** A plain remark whose note is the event type's own description. */
private suspend fun remark(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime, eventType: EventType, note: String? = null) =
    RemarkEvent(
        session, factory.applicationScope, vbusData.orEmpty(),
        note = note ?: VtApplication.instance.appComponent.applicationContext.getString(eventType.description),
        eventTime = eventTime, eventType = eventType,
        vbusConnectionChangedEvents = factory.vbusConnectionChangedEvents, vbusChangedEvents = factory.vbusChangedEvents
    ).addEvent()

/**
 * Builds a CreateAutoDrivingEvent for this call and invokes it at once with (), so its invoke
 * operator produces the result; the whole factory is passed rather than its scope and streams.
 */
internal suspend fun autoDrivingEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime) =
    CreateAutoDrivingEvent(session, factory, vbusData.orEmpty(), eventTime)()

/**
 * Same shape as the auto driving block, with CreateAutoIntermediateEvent doing the work.
 */
internal suspend fun autoIntermediateEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime) =
    CreateAutoIntermediateEvent(session, factory, vbusData.orEmpty(), eventTime)()

/**
 * Same shape again, through CreateAutoOnDutyEvent. None of the three auto blocks picks a time
 * itself; the caller's eventTime is passed through.
 */
internal suspend fun autoOnDutyEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime) =
    CreateAutoOnDutyEvent(session, factory, vbusData.orEmpty(), eventTime)()

/**
 * The only block that takes an AssetDbHelper. It and the Power type go unchanged to
 * createAutoPowerEvent, together with the whole factory.
 */
internal suspend fun autoPowerEventBlock(
    session: IUserSession, type: EventType.Power, factory: EventFactory, vbusData: VbusData?, dbHelper: com.solnonia.vtlib.provider.helper.AssetDbHelper, eventTime: DateTime
) = createAutoPowerEvent(session, type, factory, vbusData.orEmpty(), dbHelper, eventTime)

/** The in-cab amount is kept as the edit reason and the days not to consider as the note. */
internal suspend fun excludeDriveTimeEventBlock(
    session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime, inCabAmount: String?, doNotConsiderDay: String
) = ExcludeDriveTimeEvent(
    session, factory.applicationScope, vbusData.orEmpty(), eventTime, factory.vbusConnectionChangedEvents, factory.vbusChangedEvents,
    inCabAmount.orEmpty(), doNotConsiderDay
).addEvent()

/**
 * certifyDate is a LocalDate and eventTime a DateTime; both the block and the constructor take
 * them in that order.
 */
internal suspend fun driverCertifyEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, certifyDate: LocalDate, eventTime: DateTime) =
    DriverCertifyEvent(
        session, factory.applicationScope, vbusData.orEmpty(), certifyDate, eventTime, factory.vbusConnectionChangedEvents, factory.vbusChangedEvents
    ).addEvent()

/**
 * The comment goes last, after the two vbus streams, and no driverEvents stream is handed over,
 * unlike in the login and logout blocks.
 */
internal suspend fun driverClearPersonalConveyanceEventBlock(
    session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime, comment: String, logPc: Boolean
) = DriverClearPersonalConveyanceEvent(
    session, factory.applicationScope, vbusData.orEmpty(), eventTime, factory.vbusConnectionChangedEvents, factory.vbusChangedEvents, comment
).addEvent()

/**
 * Mirrors the personal conveyance clear block for yard moves, again with the comment last.
 */
internal suspend fun driverClearYardMovesEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime, comment: String) =
    DriverClearYardMovesEvent(
        session, factory.applicationScope, vbusData.orEmpty(), eventTime, factory.vbusConnectionChangedEvents, factory.vbusChangedEvents, comment
    ).addEvent()

/**
 * One of the few constructed events that also receives factory.driverEvents, which is placed
 * before the two vbus streams.
 */
internal suspend fun driverEldLoginEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime, isIntermediate: Boolean) =
    DriverEldLoginEvent(
        session, factory.applicationScope, vbusData.orEmpty(), eventTime, factory.driverEvents, factory.vbusConnectionChangedEvents, factory.vbusChangedEvents
    ).addEvent()

/**
 * Built from exactly the same arguments as the login block; only the event class differs.
 */
internal suspend fun driverEldLogoutEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime, isIntermediate: Boolean) =
    DriverEldLogoutEvent(
        session, factory.applicationScope, vbusData.orEmpty(), eventTime, factory.driverEvents, factory.vbusConnectionChangedEvents, factory.vbusChangedEvents
    ).addEvent()

/**
 * Passes every value positionally, in its declared order, to the factory extension, with the
 * factory as receiver. A reorder of that extension's parameters must therefore be mirrored here.
 */
internal suspend fun driverManualEventBlock(
    session: IUserSession, factory: EventFactory, vbusData: VbusData?, isBackdated: Boolean, dutyStatus: EventType, editReason: String,
    latitude: Double, longitude: Double, location: String, comment: String, adminNotes: List<String>, odometerKm: Double,
    odometerSource: OdometerSource, eventTime: DateTime
) = factory.driverManualEvent(
    session, vbusData.orEmpty(), isBackdated, dutyStatus, editReason, latitude, longitude, location, comment, adminNotes, odometerKm, odometerSource, eventTime
)

/**
 * Here the comment comes before eventTime, an order shared with the on-duty and sleeper blocks.
 * The personal conveyance and yard moves blocks take eventTime first, then location and comment.
 */
internal suspend fun driverOffDutyEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, comment: String, eventTime: DateTime) =
    factory.driverOffDutyEvent(session, vbusData.orEmpty(), comment, eventTime)

/**
 * Same argument order as the off-duty block, through the on-duty factory extension.
 */
internal suspend fun driverOnDutyEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, comment: String, eventTime: DateTime) =
    factory.driverOnDutyEvent(session, vbusData.orEmpty(), comment, eventTime)

/**
 * location is passed before comment, both after eventTime, to match the extension's positional
 * order.
 */
internal suspend fun driverPersonalConveyanceEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime, location: String, comment: String) =
    factory.driverPersonalConveyanceEvent(session, vbusData.orEmpty(), eventTime, location, comment)

/**
 * Sleeper berth status through its factory extension, with the comment before eventTime.
 */
internal suspend fun driverSleeperEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, comment: String, eventTime: DateTime) =
    factory.driverSleeperEvent(session, vbusData.orEmpty(), comment, eventTime)

/**
 * Yard moves through its factory extension, in the same order of eventTime, location and comment
 * as personal conveyance.
 */
internal suspend fun driverYardMovesEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime, location: String, comment: String) =
    factory.driverYardMovesEvent(session, vbusData.orEmpty(), eventTime, location, comment)

/**
 * Constructed from the factory's scope and streams with the caller's eventTime.
 */
internal suspend fun eldIdentifierRemarkEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime, isOnDutyStatus: Boolean) =
    EldIdentifierRemarkEvent(
        session, factory.applicationScope, vbusData.orEmpty(), eventTime, factory.vbusConnectionChangedEvents, factory.vbusChangedEvents
    ).addEvent()

/** The diagnostic or malfunction starts at startTime and, when endTime is given, ends then. */
internal suspend fun diagMalfunctionEventBlock(
    session: IUserSession, factory: EventFactory, vbusData: VbusData?, malDiag: EventType.MalDiag, comment: String?, startTime: DateTime, endTime: DateTime?
) = AddMalfunctionEvent(
    session, factory.applicationScope, vbusData.orEmpty(), malDiag, comment.orEmpty(), startTime, endTime, factory.driverEvents,
    factory.vbusConnectionChangedEvents, factory.vbusChangedEvents
).addEvent()

/**
 * Takes no event time; the EldMalfunction being cleared is handed to the event together with
 * driverEvents.
 */
internal suspend fun clearMalfunctionEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, malfunction: EldMalfunction) =
    ClearMalfunctionEvent(
        session, factory.applicationScope, vbusData.orEmpty(), malfunction, factory.driverEvents, factory.vbusConnectionChangedEvents, factory.vbusChangedEvents
    ).addEvent()

/**
 * Delegates to CreateAsphaltBeginBreakRemarkEvent, built and invoked in one step like the auto
 * blocks.
 */
internal suspend fun asphaltBeginBreakRemarkEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime) =
    CreateAsphaltBeginBreakRemarkEvent(session, factory, vbusData.orEmpty(), eventTime)()

/**
 * The end-of-break counterpart, built and invoked through CreateAsphaltEndBreakRemarkEvent.
 */
internal suspend fun asphaltEndBreakRemarkEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime) =
    CreateAsphaltEndBreakRemarkEvent(session, factory, vbusData.orEmpty(), eventTime)()

/**
 * The set of added exceptions goes whole to CreateAddedExceptionRemarkEvent, whereas the removal
 * block below constructs its event directly.
 */
internal suspend fun addedExceptionRemarkEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime, exceptions: Set<RHosException>) =
    CreateAddedExceptionRemarkEvent(session, factory, vbusData.orEmpty(), eventTime, exceptions)()

/**
 * The caller's remarkText goes unchanged to CreateAgriculturalOperationsRemarkEvent.
 */
internal suspend fun agriculturalOperationsRemarkEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime, remarkText: String) =
    CreateAgriculturalOperationsRemarkEvent(session, factory, vbusData.orEmpty(), eventTime, remarkText)()

/** The contents checked are kept as the remark's location, with the odometer the admin read. */
internal suspend fun cargoSecurementRemarkEventBlock(
    session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime, contents: String, adminOdoReading: Double, adminOdoSource: OdometerSource
) = CargoSecurementRemarkEvent(
    session, factory.applicationScope, vbusData.orEmpty(), eventTime, contents, adminOdoReading, adminOdoSource, factory.driverEvents,
    factory.vbusConnectionChangedEvents, factory.vbusChangedEvents
).addEvent()

/**
 * Constructed directly with the removed set; truckedOnly follows the two streams as the last
 * constructor argument.
 */
internal suspend fun removedExceptionRemarkEventBlock(
    session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime, removed: Set<RHosException>, truckedOnly: Boolean
) = RemovedExceptionRemarkEvent(
    session, factory.applicationScope, vbusData.orEmpty(), eventTime, removed, factory.vbusConnectionChangedEvents, factory.vbusChangedEvents, truckedOnly
).addEvent()

/**
 * newState and previousState keep the same order here and in createBorderCrossingRemarkEvent,
 * which also receives the whole factory.
 */
internal suspend fun borderCrossingRemarkEventBlock(
    session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime, newState: StateCountry, previousState: StateCountry
) = createBorderCrossingRemarkEvent(session, factory, vbusData.orEmpty(), eventTime, newState, previousState)

/**
 * No note is given, so the remark helper falls back to the description of
 * EventType.carrierInformationChanged, looked up through the application context.
 */
internal suspend fun carrierInformationChangedRemarkEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime) =
    remark(session, factory, vbusData, eventTime, EventType.carrierInformationChanged)

/**
 * The block takes newCycle first, but CycleChangedRemarkEvent is built with oldCycle first;
 * callers follow the block's order and the constructor keeps its own.
 */
internal suspend fun cycleChangedRemarkEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime, newCycle: Cycle, oldCycle: Cycle) =
    CycleChangedRemarkEvent(
        session, factory.applicationScope, vbusData.orEmpty(), eventTime, oldCycle, newCycle, factory.vbusConnectionChangedEvents, factory.vbusChangedEvents
    ).addEvent()

/**
 * The action comes first and no event time is passed; the extension receives dailyUtils along with
 * the session and the vbus data.
 */
internal suspend fun eldAuthenticationRemarkEventBlock(
    action: EldAuthenticationRemarkEvent.ActionType, session: IUserSession, factory: EventFactory, vbusData: VbusData?, dailyUtils: DriverDailyUtil
) = factory.eldAuthenticationRemarkEvent(action, session, vbusData.orEmpty(), dailyUtils)

/**
 * Dropping the active-driver role is constructed directly, while assuming the role below goes
 * through a Create object.
 */
internal suspend fun removeRolesAsActiveDriverRemarkEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime) =
    RemoveRoleAsActiveDriverEvent(
        session, factory.applicationScope, vbusData.orEmpty(), eventTime, factory.vbusConnectionChangedEvents, factory.vbusChangedEvents
    ).addEvent()

/**
 * Delegates to CreateAssumeRoleAsActiveDriverEvent, built and invoked at once with the whole
 * factory.
 */
internal suspend fun assumeRoleAsActiveDriverEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime) =
    CreateAssumeRoleAsActiveDriverEvent(session, factory, vbusData.orEmpty(), eventTime)()

/**
 * coDriverNote is non-null, so the helper's note ?: fallback keeps it and looks up no description.
 * For example, passing "Driver B" yields a coDriverAdded remark whose note is "Driver B".
 */
internal suspend fun coDriverAddedRemarkEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, coDriverNote: String, eventTime: DateTime) =
    remark(session, factory, vbusData, eventTime, EventType.coDriverAdded, coDriverNote)

/**
 * Same as the co-driver added block but with EventType.coDriverRemoved; the caller's note again
 * replaces the description.
 */
internal suspend fun coDriverRemovedRemarkEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, coDriverNote: String, eventTime: DateTime) =
    remark(session, factory, vbusData, eventTime, EventType.coDriverRemoved, coDriverNote)

/**
 * A plain remark for EventType.enableSBOffDutyPairing with no caller note.
 */
internal suspend fun sleeperBerthPairingEnabledRemarkEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime) =
    remark(session, factory, vbusData, eventTime, EventType.enableSBOffDutyPairing)

/**
 * The disabling counterpart, a plain remark for EventType.disableSBOffDutyPairing.
 */
internal suspend fun sleeperBerthPairingDisabledRemarkEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime) =
    remark(session, factory, vbusData, eventTime, EventType.disableSBOffDutyPairing)

/**
 * A plain remark for EventType.hazMatBeginBreak with no caller note.
 */
internal suspend fun hazMatBeginBreakRemarkEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime) =
    remark(session, factory, vbusData, eventTime, EventType.hazMatBeginBreak)

/**
 * The matching end-of-break remark for EventType.hazMatEndBreak.
 */
internal suspend fun hazMatEndBreakRemarkEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime) =
    remark(session, factory, vbusData, eventTime, EventType.hazMatEndBreak)

/**
 * A plain remark for EventType.offRoad with no caller note.
 */
internal suspend fun offRoadRemarkEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime) =
    remark(session, factory, vbusData, eventTime, EventType.offRoad)

/**
 * The return-to-road counterpart, a plain remark for EventType.onRoad.
 */
internal suspend fun onRoadRemarkEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime) =
    remark(session, factory, vbusData, eventTime, EventType.onRoad)

/**
 * The reason precedes eventTime both in this block and in the constructor.
 */
internal suspend fun preTripDvirNotPerformedRemarkEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, reason: String, eventTime: DateTime) =
    PreTripDvirNotPerformedRemarkEvent(
        session, factory.applicationScope, vbusData.orEmpty(), reason, eventTime, factory.vbusConnectionChangedEvents, factory.vbusChangedEvents
    ).addEvent()

/**
 * The only block that sets regMode and recordOrigin, both nullable and passed by name; the type is
 * fixed to EventType.remark and the comment becomes the note.
 */
internal suspend fun remarkEventBlock(
    session: IUserSession, factory: EventFactory, vbusData: VbusData?, comment: String, malfunctionCode: String, eventTime: DateTime,
    regulationMode: RegulationMode?, recordOrigin: RecordOrigin?
) = RemarkEvent(
    session, factory.applicationScope, vbusData.orEmpty(), note = comment, eventTime = eventTime, regMode = regulationMode,
    recordOrigin = recordOrigin, eventType = EventType.remark,
    vbusConnectionChangedEvents = factory.vbusConnectionChangedEvents, vbusChangedEvents = factory.vbusChangedEvents
).addEvent()

/**
 * Constructed from the factory's scope and streams with the caller's eventTime only.
 */
internal suspend fun startOfDayOdoRemarkEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime) =
    StartOfDayOdoRemarkEvent(
        session, factory.applicationScope, vbusData.orEmpty(), eventTime, factory.vbusConnectionChangedEvents, factory.vbusChangedEvents
    ).addEvent()

/**
 * Stamped with DateTime.now() when the block runs, because the caller supplies no time; oldVehicle
 * may be null and is passed on as is.
 */
internal suspend fun switchVehicleRemarkEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, oldVehicle: IAsset?, newVehicle: IAsset) =
    SwitchVehicleRemarkEvent(
        session, factory.applicationScope, vbusData.orEmpty(), DateTime.now(), oldVehicle, newVehicle, factory.vbusConnectionChangedEvents, factory.vbusChangedEvents
    ).addEvent()

/**
 * Also stamped with DateTime.now(); attach travels with the trailer list to the event.
 */
internal suspend fun switchTrailerRemarkEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, trailers: List<IAsset>, attach: Boolean) =
    SwitchTrailerRemarkEvent(
        session, factory.applicationScope, vbusData.orEmpty(), DateTime.now(), trailers, attach, factory.vbusConnectionChangedEvents, factory.vbusChangedEvents
    ).addEvent()

/**
 * Unlike the listed-trailer block, this block uses the caller's eventTime rather than the current
 * time.
 */
internal suspend fun switchUnlistedTrailerRemarkEventBlock(
    session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime, trailers: List<UnlistedTrailer>, attach: Boolean
) = SwitchUnlistedTrailerRemarkEvent(
    session, factory.applicationScope, vbusData.orEmpty(), eventTime, trailers, attach, factory.vbusConnectionChangedEvents, factory.vbusChangedEvents
).addEvent()

/**
 * Toll road entry through its factory extension, with the factory as receiver.
 */
internal suspend fun tollRoadBeginRemarkEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime) =
    factory.tollRoadBeginRemarkEvent(session, vbusData.orEmpty(), eventTime)

/**
 * Toll road exit, the counterpart of the entry block, through its factory extension.
 */
internal suspend fun tollRoadEndRemarkEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime) =
    factory.tollRoadEndRemarkEvent(session, vbusData.orEmpty(), eventTime)

/**
 * Vehicle bus connection through its factory extension.
 */
internal suspend fun vbusConnectedEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime) =
    factory.vbusConnectedEvent(session, vbusData.orEmpty(), eventTime)

/**
 * The disconnection counterpart, also through its factory extension.
 */
internal suspend fun vbusDisconnectedEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime) =
    factory.vbusDisconnectedEvent(session, vbusData.orEmpty(), eventTime)

/**
 * Passes both vbus streams by name, so the call does not depend on where they sit in the
 * constructor; the other three zone blocks do the same.
 */
internal suspend fun operatingZoneUSAEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime) =
    OperatingZoneUSAEvent(
        session, factory.applicationScope, vbusData.orEmpty(), eventTime,
        vbusConnectionChangedEvents = factory.vbusConnectionChangedEvents, vbusChangedEvents = factory.vbusChangedEvents
    ).addEvent()

/**
 * The same construction as the USA zone block, with OperatingZoneCanNorthEvent.
 */
internal suspend fun operatingZoneCanNorthEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime) =
    OperatingZoneCanNorthEvent(
        session, factory.applicationScope, vbusData.orEmpty(), eventTime,
        vbusConnectionChangedEvents = factory.vbusConnectionChangedEvents, vbusChangedEvents = factory.vbusChangedEvents
    ).addEvent()

/**
 * The same construction again, with OperatingZoneCanSouthEvent.
 */
internal suspend fun operatingZoneCanSouthEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime) =
    OperatingZoneCanSouthEvent(
        session, factory.applicationScope, vbusData.orEmpty(), eventTime,
        vbusConnectionChangedEvents = factory.vbusConnectionChangedEvents, vbusChangedEvents = factory.vbusChangedEvents
    ).addEvent()

/**
 * The same construction once more, with OperatingZoneMexEvent.
 */
internal suspend fun operatingZoneMexEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime) =
    OperatingZoneMexEvent(
        session, factory.applicationScope, vbusData.orEmpty(), eventTime,
        vbusConnectionChangedEvents = factory.vbusConnectionChangedEvents, vbusChangedEvents = factory.vbusChangedEvents
    ).addEvent()

/**
 * Takes no offset, unlike the two day-deferral blocks below.
 */
internal suspend fun canOffDutyDeferNoneEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime) =
    CanOffDutyDeferNoneEvent(
        session, factory.applicationScope, vbusData.orEmpty(), eventTime, factory.vbusConnectionChangedEvents, factory.vbusChangedEvents
    ).addEvent()

/**
 * Day 1 goes through createCanOffDutyDeferDay1Event with the whole factory, and the offset comes
 * last.
 */
internal suspend fun canOffDutyDeferDay1EventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime, offset: Duration) =
    createCanOffDutyDeferDay1Event(session, factory, vbusData.orEmpty(), eventTime, offset)

/**
 * Day 2 is constructed directly, with the offset after the two streams.
 */
internal suspend fun canOffDutyDeferDay2EventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime, offset: Duration) =
    CanOffDutyDeferDay2Event(
        session, factory.applicationScope, vbusData.orEmpty(), eventTime, factory.vbusConnectionChangedEvents, factory.vbusChangedEvents, offset
    ).addEvent()

/**
 * Delegates to createCanCycle1Event with the whole factory; no cycle value is passed, so the
 * function called selects the cycle.
 */
internal suspend fun canCycle1EventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime) =
    createCanCycle1Event(session, factory, vbusData.orEmpty(), eventTime)

/**
 * The same delegation through createCanCycle2Event.
 */
internal suspend fun canCycle2EventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime) =
    createCanCycle2Event(session, factory, vbusData.orEmpty(), eventTime)

/**
 * desiredStartTime, a time of day, sits between eventTime and the two streams in the constructor
 * call.
 */
internal suspend fun startTimeOfDayRemarkEventBlock(session: IUserSession, factory: EventFactory, vbusData: VbusData?, eventTime: DateTime, desiredStartTime: LocalTime) =
    StartTimeOfDayRemarkEvent(
        session, factory.applicationScope, vbusData.orEmpty(), eventTime, desiredStartTime, factory.vbusConnectionChangedEvents, factory.vbusChangedEvents
    ).addEvent()

/** The reason code is the edit reason and the notes the note; comment holds the location. */
internal suspend fun hosIntegrationEventBlock(
    reasonCode: String, notes: String, eventTime: DateTime, eventType: EventType, location: String, session: IUserSession, factory: EventFactory, vbusData: VbusData?
) = HosIntegrationEvent(
    reasonCode, notes, eventTime, eventType, location, session, factory.applicationScope, vbusData.orEmpty(),
    factory.vbusConnectionChangedEvents, factory.vbusChangedEvents
).addEvent()
