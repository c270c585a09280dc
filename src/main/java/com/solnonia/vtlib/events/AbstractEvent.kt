/*
 * Builds and records driver history events from live vehicle bus data, GPS position and session
 * state, for subclasses that supply eventType and call addEvent. The init block pulls shared
 * collaborators from the application component and reads the selected vehicle's regulation mode
 * and odometer source once, at construction. addEvent filters out event types the mode or enabled
 * features exclude, builds a record through makeBuilder, validates required data for Canadian
 * operating zones, stores it through eldEventActions, then runs compliance tests and publishes
 * type 1 events. performIntrastateCheck is a separate helper that may prompt the driver to switch
 * to a state's intrastate cycle.
 */
package com.solnonia.vtlib.events

import android.content.Context
import com.solnonia.vtlib.R
import com.solnonia.geospatial.StateBoundariesUtil
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.isCalculationType
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos.util.getIntrastateCycle
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.model.isCanAdlHoursType
import com.solnonia.hos_rules.model.isCanCycleType
import com.solnonia.hos_rules.model.isCanNorthZone
import com.solnonia.hos_rules.model.isCanSouthZone
import com.solnonia.hos_rules.model.isDutyStatus
import com.solnonia.hos_rules.model.isPowerType
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.compliance_tests.DataRecordingComplianceTest_b
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.isDvirOnly
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.room.dao.AssetStatusDao
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VinUtil
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.StateFlow

/**
 * Each instance stands for one event: eventTime and vbusData are fixed when it is built, while the
 * two StateFlows are read at the moment makeBuilder or validation runs.
 */
abstract class AbstractEvent(
    protected val userSession: IUserSession,
    protected val applicationScope: CoroutineScope,
    protected val vbusData: VbusData,
    protected val eventTime: DateTime,
    protected val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    protected val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) {
    private val accountPropertyUtil: AccountPropertyUtil
    protected val appContext: Context
    protected val appState: ApplicationState
    private val assetStatusDao: AssetStatusDao
    protected val devicePrefs: VtDevicePreferences
    protected val driverHistoryDbHelper: DriverHistoryDbHelper
    private val dvirUtil: DvirUtil
    protected val eldEventActions: IEldEventActions
    protected val eldMalfunctionDbHelper: EldMalfunctionDbHelper
    protected val equipmentUtil: EquipmentUtil
    protected val eventFactory: EventFactory
    protected val integrationPointsPublisher: IntegrationPointsPublisher
    protected val activityInitializerFactory: ActivityInitializerFactory
    protected val stateBoundariesUtil: StateBoundariesUtil
    protected val syncHelper: SyncHelper
    protected val regulationMode: RegulationMode
    private val useGpsOdometer: Boolean
    protected val userUtils: UserUtils

    /**
     * Everything except eldEventActions comes from VtApplication.instance, so the application must
     * be initialised before any event is constructed; eldEventActions is created per event from
     * this session.
     */
    init {
        val di = VtApplication.instance
        val appComponent = di.appComponent

        accountPropertyUtil = appComponent.accountPropertyUtil
        appContext = appComponent.applicationContext
        appState = appComponent.applicationState
        assetStatusDao = appComponent.assetStatusDao
        devicePrefs = appComponent.devicePrefs
        driverHistoryDbHelper = appComponent.driverHistoryDbHelper
        dvirUtil = appComponent.dvirUtil
        eldEventActions = EldEventActions(userSession)
        eldMalfunctionDbHelper = appComponent.eldMalfunctionDbHelper
        equipmentUtil = appComponent.equipmentUtil
        eventFactory = appComponent.eventFactory
        integrationPointsPublisher = appComponent.integrationPointsPublisher
        activityInitializerFactory = appComponent.integrationSenderFactory
        stateBoundariesUtil = appComponent.stateBoundariesUtil
        syncHelper = appComponent.syncHelper

        val vehicle = appComponent.applicationState.selectedVehicle
        // With no selected vehicle the mode falls back to ELD and the GPS odometer flag to false;
        // both are read once, so a vehicle change after construction does not affect this event.
        regulationMode = vehicle?.regulationMode ?: RegulationMode.ELD
        useGpsOdometer = vehicle?.useGpsOdometer ?: false

        userUtils = appComponent.userUtils
    }

    /**
     * These getters read the session on every access, so they reflect the current algorithm and
     * preferences rather than a snapshot.
     */
    protected val rHosAlg: RHosAlg<IDriverHistory, IUser>
        get() = userSession.hosAlgUpdateManager.rHosAlg

    protected val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    /**
     * Both co-driver lists are mapped from the same userSession.coDrivers order, so ids and names
     * line up by index.
     */
    private val coDriverUserIds: List<Long>
        get() = userSession.coDrivers.map { it.userPrefs.userServerId }

    private val coDriverUsernames: List<String>
        get() = userSession.coDrivers.map { it.username }

    protected open fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        // Missing bus values become 0.0, which validateMissingDataElements later reports as
        // missing odometer or engine hours.
        val engineHours = vbusData.engineTotalHours ?: 0.0
        val odometerKm = vbusData.odometerKm ?: 0.0
        // The flag only labels the source; the odometer value itself always comes from vbusData.
        val odometerSource = if (useGpsOdometer) OdometerSource.GPS else OdometerSource.ECU

        // Speed is forced to 0 while the bus is disconnected, even if vbusData still holds a last
        // reading.
        val vbusSpeed =
            if (vbusConnectionChangedEvents.value.connectionStatus.isConnected) vbusData.vehicleSpeedKph ?: 0.0 else 0.0

        val eldPos = appState.eldPos
        val eventLocation = when {
            // AOBRD and logbook modes use the reverse geocoded street address when the account asks for it
            (regulationMode.isAOBRD || regulationMode.isLOGBOOK) && accountPropertyUtil.displayStreetAddress -> {
                // runBlocking holds the calling thread until the reverse geocode returns.
                runBlocking {
                    eldPos.getELDReverseGeocode(userPrefs).fullAddress
                }
            }
            else -> {
                // Otherwise the location name follows the high-resolution setting and is passed
                // whether the current duty status is personal conveyance.
                eldPos.getLocName(
                    userPrefs,
                    accountPropertyUtil.useHighResolutionLocations,
                    rHosAlg.currentDutyStatusEvent.isPersonalConveyance,
                )
            }
        }

        // The state may be null; performIntrastateCheck treats that case as "no state", and here
        // it is passed to the builder as is.
        val state = stateBoundariesUtil.getState(eldPos.latitude, eldPos.longitude)

        val vehicleAssetId = appState.selectedVehicleId
        val vehicle = vehicleAssetId?.let { equipmentUtil.getEquipmentById(it) }

        val vin = getVin(vehicle)

        // Both indicators are false when no vehicle is selected; malfunctions are looked up by
        // vehicle alone, diagnostics by user and vehicle.
        val malfunctionIndicator = vehicleAssetId != null &&
                eldMalfunctionDbHelper.hasAnyMalfunctions(vehicleAssetId)

        val diagnosticIndicator = vehicleAssetId != null &&
                eldMalfunctionDbHelper.hasAnyDiagnostics(userPrefs.userServerId, vehicleAssetId)

        return DriverHistory.Builder().apply {
            vehicleAssetId(vehicleAssetId)
            coDriverUserIds(coDriverUserIds)
            coDriverUsernames(coDriverUsernames)
            diagnosticIndicator(diagnosticIndicator)
            distanceLastGpsKm(eldPos.distanceKmSinceLastGpsFix)
            // Fractional hours become whole seconds, truncated: 1234.5678 h gives 4444444.08 s,
            // stored as 4444444 s.
            engineHours(Duration.standardSeconds((engineHours * 3600).toLong()))
            eventType(eventType)
            eventTime(this@AbstractEvent.eventTime)
            state(state)
            // The GPS source is set only when known, leaving the builder's default otherwise.
            eldPos.gpsSource?.let { gpsSource(it) }
            latitude(eldPos.latitude)
            longitude(eldPos.longitude)
            location(eventLocation)
            malfunctionIndicator(malfunctionIndicator)
            odometerKm(odometerKm)
            odometerSource(odometerSource)
            recordStatus(RecordStatus.Active)
            regulationMode(regulationMode)
            speedKph(vbusSpeed)
            userServerId(userPrefs.userServerId)
            username(userSession.username)
            // A fresh random UUID per call keeps every built record distinct.
            uuid(UUID.randomUUID())
            vin(vin)
        }
    }

    /**
     * Runs the data recording compliance tests.
     */
    protected open fun runComplianceTests(h: IDriverHistory) {
        val dataRecordingComplianceTest = DataRecordingComplianceTest_b(
            activityInitializerFactory = activityInitializerFactory,
            applicationScope = applicationScope,
            history = h,
            userSession = userSession,
            eldMalfunctionDbHelper = eldMalfunctionDbHelper,
            devicePrefs = devicePrefs,
            syncHelper = syncHelper,
            vbusConnectionChangedEvents = vbusConnectionChangedEvents,
            vbusChangedEvents = vbusChangedEvents,
        )

        // Flag the event as a diagnostic when the test reports a failure
        val failed = dataRecordingComplianceTest.executeTest()

        // A failing test only sets the flag and never clears it; this happens after addHistory has
        // already received the same object.
        if (failed) {
            h.isDiagnosticIndicator = true
        }
    }

    /**
     * Check for missing required data elements.
     */
    protected open fun validateMissingDataElements(h: IDriverHistory) {
        // All three conditions below must hold before any field is checked.
        val isVbusConnected = vbusConnectionChangedEvents.value.connectionStatus.isConnected

        if (appState.selectedVehicle != EquipmentUtil.DUMMY_VEHICLE_NONE && // dont display if no vehicle is selected
            isVbusConnected && // dont display if vbus is disconnected
            shouldDisplayWarning(eventType) // check if currently selected event is restricted
        ) {
            val missingFields = mutableListOf<String>()

            // Exact zero checks match the 0.0 and zero-duration values makeBuilder writes when bus
            // data is missing.
            if (h.odometerKm == 0.0) {
                missingFields.add(appContext.getString(R.string.eld_odometer))
            }

            if (h.engineHours == Duration.ZERO) {
                missingFields.add(appContext.getString(R.string.eld_engine_hours))
            }

            // UNKNOWN_VIN is what getVin returns when neither the bus nor the asset has a valid
            // VIN.
            if (h.vin.isEmpty() || h.vin == UNKNOWN_VIN) {
                missingFields.add(appContext.getString(R.string.eld_vin_label))
            }

            if (h.vehicleAssetId == null) {
                missingFields.add(appContext.getString(R.string.eld_vehicle_label))
            }

            // All missing labels go into one dialog rather than one per field.
            if (missingFields.isNotEmpty()) {
                showMissingRequiredDataDialog(missingFields)
            }
        }
    }

    protected abstract val eventType: EventType

    private fun shouldDisplayWarning(eventType: EventType): Boolean {
        return eventType is EventType.Internal.EldAuthentication
                || eventType is EventType.Internal.EldUnAuthentication
                || eventType is EventType.EldLoginLogout
                || eventType is EventType.Certify
                || eventType is EventType.Deferral
                || isCanAdlHoursType(eventType)
                || isPowerType(eventType)
                || isDutyStatus(eventType)
                || isCanNorthZone(eventType)
                || isCanSouthZone(eventType)
                || isCanCycleType(eventType)
    }

    open suspend fun addEvent(): IDriverHistory? {
        // Numeric event type codes are compared, so any subtype sharing code 1, 2 or 3 also
        // passes.
        val eventTypeGoodForAOBRD = hashSetOf(1, 2, 3).contains(eventType.type)
        val isAobrdOrLogBook = regulationMode.isAOBRD || regulationMode.isLOGBOOK

        // AOBRD and logbook modes only record event types 1, 2 and 3
        if (isAobrdOrLogBook && !eventTypeGoodForAOBRD) {
            return null
        }

        // DVIR-only accounts record only remarks and pre-trip DVIR not performed events.
        if (isDvirOnly(userUtils.getEnabledFeatures(userSession.userServerId)) &&
            eventType != EventType.remark &&
            eventType != EventType.preTripDvirNotPerformed
        ) {
            return null
        }

        val h = makeBuilder(eventType).build()
        val readYourCycle = userPrefs.operatingZone

        // Validation runs only in ELD-style modes and only when the operating zone is Canadian; it
        // shows a dialog but never stops the event from being recorded.
        if (!isAobrdOrLogBook && isCanada(readYourCycle)) validateMissingDataElements(h)

        // Calculation-type events move the auto-driving end timestamp to this event's time before
        // the record is added.
        if (h.isCalculationType) {
            eldEventActions.updateAutoDrivingEndTimestamp(h.eventTime)
        }

        eldEventActions.addHistory(h)
        runComplianceTests(h)

        // Only events with type code 1 are published to integration points.
        if (h.eventType.type == 1) {
            integrationPointsPublisher.publishDriverHistoryUpdates(h)
        }
        return h
    }

    /**
     * The bus VIN wins over the asset record: an invalid bus VIN with a valid asset VIN yields the
     * asset VIN, and two invalid ones yield UNKNOWN_VIN.
     */
    private fun getVin(vehicle: IAsset?): String {
        return when {
            VinUtil.isValidVin(vbusData.vin) ->
                vbusData.vin!!

            VinUtil.isValidVin(vehicle?.vin) ->
                vehicle!!.vin

            else ->
                UNKNOWN_VIN
        }
    }

    /**
     * Labels are joined with a comma and space, so ["A", "B"] is sent as "A, B".
     */
    protected open fun showMissingRequiredDataDialog(fieldLabels: List<String>) {
        val activityInitializer = activityInitializerFactory.create(userSession)
        val missingFields = fieldLabels.joinToString(", ")
        activityInitializer.sendMissElementsDialog(missingFields)
    }

    /**
     * Perform a state check to see if the cycle needs to be changed
     */
    protected fun performIntrastateCheck() {
        // Today's daily record is taken from the current clock, not from eventTime.
        val today = userSession.driverDailyCache.getDaily(DateTime.now())

        val eldPos = appState.eldPos
        // Without a resolvable state there is nothing to prompt, so the check ends silently.
        val state = stateBoundariesUtil.getState(eldPos.latitude, eldPos.longitude)
            ?: return

        if (state.hasIntrastateRules() && userSession.isForeground && userSession.isBackgroundAccount) {
            // The number of cycle days depends on the user's cargo type and cycle.
            val cycleDays = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle).cycleDays

            // The reset point is the start of the day cycleDays before today's log date, for
            // example the start of the 3rd for a 7-day cycle with a log date of the 10th.
            val cycleResetTime = userSession.driverDailyCache.getDaily(today.logDate.minusDays(cycleDays.days))
                .toStartOfDay()

            // No recorded border crossing counts as not having crossed within the cycle.
            var didNotCrossBorderInLastWeek =
                rHosAlg.lastActiveEvent.lastStateBorderCrossedTimestamp?.let {
                    it <= cycleResetTime
                } ?: true

            // An event time of DateTime(0L) is treated as having no current duty status, so the
            // state comparison is skipped; otherwise the duty status must already be in the same
            // state.
            if (rHosAlg.currentDutyStatusEvent.eventTime != DateTime(0L)) {
                didNotCrossBorderInLastWeek =
                    didNotCrossBorderInLastWeek && rHosAlg.currentDutyStatusEvent.state == state
            }

            // Only the US 60-hour/7-day and 70-hour/8-day cycles qualify.
            val onDuty14HourCycle = today.getCycle(userPrefs.country) == Cycle.US60hr7days ||
                    today.getCycle(userPrefs.country) == Cycle.US70hr8days

            // The intrastate cycle for this state, cycle and cargo must be one the user is allowed
            // to select.
            val hasEnabledIntrastate =
                userPrefs.availableCycles.contains(RDriveLimits.getIntrastateCycle(userPrefs.cycle, userPrefs.cargo, state))

            // Only display the intrastate prompt if no state border was crossed within the cycle period.
            if (didNotCrossBorderInLastWeek && onDuty14HourCycle && hasEnabledIntrastate) {
                activityInitializerFactory.create(userSession).sendIntrastateDialog(state)
            }
        }
    }

    companion object {
        /**
         * Sentinel VIN stored when no valid VIN exists; validation reports it as a missing VIN.
         */
        const val UNKNOWN_VIN = "unknown_vin"
    }
}
