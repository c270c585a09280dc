/*
 * Holds a driver's preferences in memory on top of a key-value UserPreferenceDataStore, with each
 * key named by a string resource that is resolved through Resources. On construction, and again on
 * reinitialize, initialize reads every key into a private backing field, filling gaps from
 * resource defaults, account properties or fixed constants. Getters return the cached field. Most
 * setters update the field and write to the store only when the value has changed. The operating
 * zone picks which of three per-region cycle fields getCycle and setCycle use and fixes
 * getCountry, and the home terminal time zone is also pushed to the hos_rules default time zone
 * unless this instance serves the unidentified driver.
 */
package com.solnonia.vtlib.model.impl

import android.content.res.Resources

import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.OffSbPairingMode
import com.solnonia.hos.model.impl.YardMovesTerminationType
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Cargo
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.OperatingZone
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.model.isCanNorth
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.model.isMexico
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.LocalTime
import com.solnonia.hos_rules.time.TimeZone
import com.solnonia.hos_rules.time.getMinutes
import com.solnonia.vtlib.R
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator.PdfGenerationMode
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.preferences.UserPreferenceDataStore
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.EnumUtils

/**
 * The Resources instance turns every R.string key id into the store key and also supplies many
 * defaults. The unidentified-driver flag matters only to setDefaultTimezone.
 */
class UserPreferenceUtil(
    private val acctPropUtils: AccountPropertyUtil,
    private val isUnidentifiedDriver: Boolean,
    val prefsDataStore: UserPreferenceDataStore,
    private val res: Resources
) : IUserPreferenceUtil {

    /**
     * Read once at construction; reinitialize does not refresh it.
     */
    private val userServerId: Long = prefsDataStore.userServerId

    private var allowCarrierChangeBk: Boolean = false
    /**
     * Starts true on purpose: setAllowCycleChange at the end of initialize compares the stored
     * value with this one and writes only when they differ.
     */
    private var allowCycleChangeBk: Boolean = true
    /**
     * Seeded from the account property before initialize runs; initialize reloads it with the same
     * account value as the fallback.
     */
    private var aobrdSpeedThresholdBk: Int = acctPropUtils.aobrdSpeedThreshold
    private var attachedTrailerAssetIdsBk: List<Long> = emptyList()
    /**
     * The lateinit fields get their values only inside initialize, which the init block runs.
     * Reading one before that throws UninitializedPropertyAccessException.
     */
    private lateinit var availableCyclesBk: Set<Cycle>
    private lateinit var availableExceptionsBk: Set<RHosException>
    /**
     * Placeholder only; initialize replaces it with the stored break length or with the
     * drive-limit break length for the loaded cargo and cycle.
     */
    private var breakDurationBk: Duration = 30.getMinutes()
    private lateinit var cargoBk: Cargo
    private var carrierIdBk: Long = 0
    /**
     * Null means not yet loaded. getCdlNumber fills it on first call, and initialize never clears
     * it.
     */
    private var cdlNumberBk: String? = null
    /**
     * Null means not yet loaded. getCdlIssuingState fills it lazily, and it keeps its first value
     * across reinitialize.
     */
    private var cdlIssuingStateBk: StateCountry? = null
    private var canSetAobrdSpeedThresholdBk: Boolean = false
    private var cycleCanBk : Cycle = Cycle.Can70hr7daysSouth
    private var cycleMexBk : Cycle = Cycle.Mexico
    private var cycleUsaBk : Cycle = Cycle.US70hr8days
    private var cargoSecurementEnabledBK : Boolean = false
    private var debugCommandAlkonBk : Boolean = false
    private var driverEditingEnabledBk : Boolean = true
    private lateinit var driverSignatureBk : String
    private var editDrivingTimeEnabledBk: Boolean = false
    private var emailLogsOnCertifyBk : Boolean = false
    /**
     * Held in degrees. The store holds thousandths of a degree as a Long.
     */
    private var exceptionLatitudeBk : Double = 0.0
    private var exceptionLongitudeBk : Double = 0.0
    private lateinit var exceptionRemarksBk : String
    private var exemptDriverBk : Boolean = false
    private var gridViewEditIncrementMinBK : Int = 0
    private lateinit var hosExceptionsBk : Set<RHosException>
    private lateinit var homeTerminalCityBk : String
    private lateinit var homeTerminalStateBk : String
    private lateinit var homeTerminalStreetBk : String
    private lateinit var homeTerminalTimeZoneBk : com.solnonia.hos_rules.time.TimeZone
    private lateinit var homeTerminalZipBk : String
    private lateinit var inspectorTypeBk : InspectorType
    private var keepScreenOnBk : Boolean = false
    /**
     * initialize loads this with -1 as the missing-key default, not the 0 shown here.
     */
    private var lastSelectedTrailerFromServerIdBk : Long = 0
    private var lastSelectedVehicleFormServerIdB : Long = 0
    private lateinit var lockScreenStyleBk : LockScreenStyle
    private var lockScreenDisabledBk : Boolean = false
    private var logUncaughtExceptionsBk : Boolean = false
    private lateinit var mechanicSignatureBk : String
    private lateinit var odometerUnitsBk : OdometerUnits
    private var offRoadBk : Boolean = false
    private lateinit var offSbPairingModeBk : OffSbPairingMode
    private lateinit var operatingZoneBk : OperatingZone
    private lateinit var pinBk : String
    private lateinit var pdfGenerationModeBk : AbstractPdfCreator.PdfGenerationMode
    private lateinit var pdfReceiverEmailBk : String
    private lateinit var pdfSenderEmailBk : String
    private var personalConveyanceBk : Boolean = false
    private lateinit var reviewingDriverSignatureBk : String
    /**
     * Never read back from the store. It starts false on every construction, so the first
     * setServerPasswordChange(false) writes nothing even if the store holds true.
     */
    private var serverPasswordChangeBk : Boolean = false
    private var shouldSetBreakAlarmBk : Boolean = false
    private lateinit var shipmentDocsManifestBk : String
    private lateinit var shippingDocsShipperCommodityBk : String
    private var showAllEventsBk : Boolean = false
    private var showAllTimeDataBK : Boolean = false
    private var showCommandAlkonActivityBk : Boolean = false
    private var showDebuggingFeaturesBk : Boolean = false
    private var showDriverLogsBk : Boolean = false
    private var showJobSiteActivityBk : Boolean = false
    private var showPersonalConveyanceBk : Boolean = false
    private var shouldPerformIntrastateCheckBk : Boolean = false
    private var showWorkOrderActivityBk : Boolean = false
    private var showYardMovesBk : Boolean = false
    private var showManageEquipmentBk : Boolean = false
    private var stayAwakeBk : Boolean = false
    private lateinit var startTimeOfDayBk : LocalTime
    private var tollRoadBk : Boolean = false
    /**
     * The field initializer is 0, but initialize loads -1 when the key is absent.
     */
    private var trailerAssetIdBk : Long = 0
    private var use5thLineForExceptionsBk : Boolean = true
    private var use34HourRestartBk : Boolean = false
    private var vehicleAssetIdBk : Long = 0
    private var vbusUpdateIntervalBk : Int = 0
    private var vbusDataSyncEnabledBk : Boolean = false
    private var willPairOffSbPeriodsBk : Boolean = false
    private var workOrderDisplayAllDaysBk : Boolean = false
    private var workOrderDisplayAllUsersBk : Boolean = false
    private var workOrderDisplayClosedBk : Boolean = false
    private var yardMovesBk : Boolean = false
    private lateinit var yardMovesTerminationBk: YardMovesTerminationType

    /**
     * This block sits after every field declaration. Kotlin runs initializers and init blocks in
     * source order, so if it came first the field initializers would overwrite what initialize
     * loaded.
     */
    init {
        initialize()
    }

    override fun getUserServerId(): Long {
        return userServerId
    }

    /**
     * The store is notified only after the reload, so by then every cached field already holds its
     * reloaded value. userServerId and the lazily cached CDL fields are not touched.
     */
    override fun reinitialize() {
        initialize()
        prefsDataStore.onUserPreferenceReinitialized()
    }

    /**
     * The order of steps matters. cycleCanBk must be loaded before the operating-zone default is
     * derived, and cargoBk, all three cycles and operatingZoneBk must be loaded before the
     * break-duration default calls getCycle().
     */
    private fun initialize() {
        allowCarrierChangeBk = getBoolean(R.string.key_prefs_allow_carrier_change, false)

        aobrdSpeedThresholdBk = getInt(R.string.key_prefs_aobrd_speed_threshold, acctPropUtils.aobrdSpeedThreshold)

        // Assigns only when the key exists; otherwise the previous list stays. Tokens that are not
        // all digits are dropped: "12,abc,7" gives [12, 7], and "" splits to [""] and gives an
        // empty list.
        getString(R.string.key_prefs_attached_trailer_ids, null)?.let {
            attachedTrailerAssetIdsBk =
                it.split(",")
                    .filter { attachedId -> Regex("^[0-9]+$").matches(attachedId) }
                    .map { attachedId -> attachedId.toLong() }
        }

        // Falls back to every Cycle only when the key is absent. If the key is present but every
        // name maps to null, filterNotNull leaves an empty set, because ?: tests only the null
        // from getString.
        availableCyclesBk = getString(R.string.key_prefs_available_cycles, null)
            ?.let { availableCycles ->
                availableCycles.split(",")
                    .map { enumName -> EnumUtils.getEnum(Cycle::class.java, enumName, null) }
            }
            ?.filterNotNull()
            ?.toSet()
            ?: Cycle.values().toSet()

        // Same parsing as the cycles, but an absent key falls back to the account's exception set
        // rather than to every enum value.
        availableExceptionsBk = getString(R.string.key_prefs_available_exceptions, null)
            ?.let { availableExceptions ->
                availableExceptions
                    .split(",")
                    .map { enumName -> EnumUtils.getEnum(RHosException::class.java, enumName, null) }
            }
            ?.filterNotNull()
            ?.toSet()
            ?: acctPropUtils.exceptionsToShowForThisAccount

        // getString's default is null here, so a missing key reaches getEnum as null with PROPERTY
        // as the fallback.
        cargoBk =
            EnumUtils.getEnum(Cargo::class.java, getString(R.string.key_prefs_cargo), Cargo.PROPERTY)

        // The stored-key default is true, although the field initializer says false.
        cargoSecurementEnabledBK = getBoolean(R.string.key_prefs_enable_cargo_securement, true);

        carrierIdBk = getLong(R.string.key_prefs_carrier_id, 0)

        canSetAobrdSpeedThresholdBk = getBoolean(R.string.key_prefs_can_set_aobrd_speed_threshold, false)

        use5thLineForExceptionsBk = getBoolean(R.string.key_prefs_settings_use_5th_line_for_exceptions, true)

        // Must precede the operating-zone default below, which reads cycleCanBk through
        // isCanNorth.
        cycleCanBk = EnumUtils.getEnum(
            Cycle::class.java,
            getString(R.string.key_prefs_cycle_can),
            Cycle.Can70hr7daysSouth
        )

        cycleMexBk = EnumUtils.getEnum(
            Cycle::class.java,
            getString(R.string.key_prefs_cycle_mex),
            Cycle.Mexico
        )


        cycleUsaBk = EnumUtils.getEnum(
            Cycle::class.java,
            getString(R.string.key_prefs_cycle_usa),
            Cycle.US70hr8days
        )

        // Invalid country setting is ignored.
        val country = EnumUtils.getEnum(
            Country::class.java,
            getString(R.string.key_prefs_country, "USA"),
            Country.USA
        )

        // Determine the default operating zone by country and cycle.  If the country is Canada and the cycle is
        // a northern cycle, assume the northern zone, and if the country is Canada and the cycle is not a northern
        // cycle, assume a southern zone. If the country is the USA or Mexico, the operating zone is the same as the country.
        val operatingZoneDefault: OperatingZone = if (country.isCanada() && cycleCanBk.isCanNorth()) {
            OperatingZone.CanadaNorth
        } else if (country.isCanada()) {
            OperatingZone.CanadaSouth
        } else if (country.isMexico()) {
            OperatingZone.Mexico
        } else {
            OperatingZone.USA
        }

        // A stored zone wins. If the key is missing, both the string default and the fallback are
        // the derived zone; for example, country Canada with a non-northern Canadian cycle gives
        // CanadaSouth.
        operatingZoneBk = EnumUtils.getEnum(
            OperatingZone::class.java,
            getString(R.string.key_prefs_operating_zone, operatingZoneDefault.name),
            operatingZoneDefault
        )

        // The default comes from RDriveLimits for the current cargo and the cycle of the current
        // zone. For example, zone USA uses cycleUsaBk. A stored value in milliseconds overrides
        // it.
        breakDurationBk = Duration.millis(
            getLong(
                R.string.key_prefs_break_duration,
                RDriveLimits.getDriveLimits(cargoBk, getCycle()).breakLength.millis
            )
        )

        // This and the following resource-backed flags use an R.bool value as the default, so a
        // key that was never written follows the app resources.
        debugCommandAlkonBk = getBoolean(
            R.string.preference_debug_command_alkon_key,
            res.getBoolean(R.bool.preference_debug_command_alkon)
        )

        driverEditingEnabledBk = getBoolean(R.string.key_prefs_driver_editing_enabled, true)

        driverSignatureBk = getString(R.string.key_prefs_driver_signature) ?: ""

        editDrivingTimeEnabledBk = getBoolean(
            R.string.preference_enable_edit_driving_time_key,
            res.getBoolean(R.bool.preference_enable_edit_driving_time)
        )

        emailLogsOnCertifyBk = getBoolean(
            R.string.preference_email_log_after_certify_key,
            res.getBoolean(R.bool.preference_email_log_after_certify)
        )

        // Geolocation coordinates are stored as thousandths of a degree.
        exceptionLatitudeBk = getLong(R.string.key_prefs_hos_exception_latitude, 0) / 1000.toDouble()

        // The stored Long is divided as a Double, for example -97500 gives -97.5.
        exceptionLongitudeBk = getLong(R.string.key_prefs_hos_exception_longitude, 0) / 1000.toDouble()

        exceptionRemarksBk = getString(R.string.key_prefs_hos_exception_remarks) ?: ""

        exemptDriverBk = getBoolean(R.string.key_prefs_exempt_driver, false)

        gridViewEditIncrementMinBK = getInt(
            R.string.preference_gridview_edit_increment_min_key,
            res.getInteger(R.integer.preference_gridview_edit_increment_min)
        )

        // With no key the text is "None", which is handed to parseException like any other stored
        // text.
        val hosExceptionsText = getString(R.string.key_prefs_hos_exceptions, "None")!!
        hosExceptionsBk = RHosExceptionExtensions.parseException(hosExceptionsText)

        homeTerminalCityBk = getString(R.string.key_prefs_home_terminal_city) ?: ""

        homeTerminalStateBk = getString(R.string.key_prefs_home_terminal_state) ?: ""

        homeTerminalStreetBk = getString(R.string.key_prefs_home_terminal_street) ?: ""

        homeTerminalZipBk = getString(R.string.key_prefs_home_terminal_zipcode) ?: ""

        // Invalid timezone setting is ignored.
        val homeTzdbId = getString(R.string.key_prefs_home_terminal_timezone, "CST6CDT")

        // Both a null or empty id and an id that TimeZone.of rejects with IllegalArgumentException
        // resolve to CST6CDT, so this field always ends up set.
        homeTerminalTimeZoneBk = if (homeTzdbId.isNullOrEmpty()) {
            TimeZone.of("CST6CDT")
        } else {
            try {
                com.solnonia.hos_rules.time.TimeZone.of(homeTzdbId)
            } catch (e: IllegalArgumentException) {
                TimeZone.of("CST6CDT")
            }
        }

        // Runs on every load, so reinitialize also resets the library default zone to the home
        // terminal zone (skipped for the unidentified driver).
        setDefaultTimezone(homeTerminalTimeZoneBk.id)

        // Unlike the getEnum lookups, valueOf throws IllegalArgumentException when the stored name
        // matches no InspectorType constant. A missing key gives DRIVER.
        inspectorTypeBk = InspectorType.valueOf(
            getString(R.string.preference_inspector_type_key)
                ?: InspectorType.DRIVER.name
        )

        keepScreenOnBk = getBoolean(
            R.string.preference_keep_screen_on_key,
            res.getBoolean(R.bool.preference_keep_screen_on)
        )

        // -1 is returned when no form id has been stored.
        lastSelectedTrailerFromServerIdBk =
            getLong(R.string.key_prefs_trailer_form_server_id, -1)

        lastSelectedVehicleFormServerIdB =
            getLong(R.string.key_prefs_vehicle_form_server_id, -1)

        lockScreenStyleBk = EnumUtils.getEnum(
            LockScreenStyle::class.java,
            getString(
                R.string.preference_lock_screen_style_key,
                res.getString(R.string.preference_lock_screen_style)
            ),
            LockScreenStyle.CLOCKS
        )

        logUncaughtExceptionsBk = getBoolean(
            R.string.preference_debug_log_uncaught_exceptions_key,
            res.getBoolean(R.bool.preference_debug_log_uncaught_exceptions)
        )

        lockScreenDisabledBk = getBoolean(
            R.string.preference_disable_lock_screen_key,
            res.getBoolean(R.bool.preference_disable_lock_screen)
        )

        mechanicSignatureBk = getString(R.string.key_prefs_mechanic_signature) ?: ""

        reviewingDriverSignatureBk = getString(R.string.key_prefs_reviewing_driver_signature) ?: ""

        odometerUnitsBk = EnumUtils.getEnum(
            OdometerUnits::class.java,
            getString(
                R.string.preference_unit_of_distance_key,
                res.getString(R.string.preference_unit_of_distance)
            ),
            OdometerUnits.MILES
        )

        offRoadBk = getBoolean(R.string.key_prefs_off_road, false)

        // The account's pairing mode is loaded first so that it can serve as both the string
        // default and the fallback in the lookup below. A stored mode overrides it.
        offSbPairingModeBk = acctPropUtils.offSbPairingMode

        offSbPairingModeBk = EnumUtils.getEnum(
            OffSbPairingMode::class.java,
            getString(
                R.string.key_prefs_offsb_pairing_mode,
                offSbPairingModeBk.name
            ),
            offSbPairingModeBk
        )

        // Set the PDF Generation mode to OPTIMIZED if no mode is set within the preferences
        pdfGenerationModeBk = EnumUtils.getEnum(
            PdfGenerationMode::class.java,
            getString(
                R.string.key_prefs_pdf_generation_mode,
                PdfGenerationMode.OPTIMIZED.name
            ),
            PdfGenerationMode.OPTIMIZED
        )

        // The R.string.empty_string resource supplies the default, and ?: "" guarantees a non-null
        // value for the lateinit String.
        pdfReceiverEmailBk = getString(
            R.string.key_prefs_pdf_receiver_email,
            res.getString(R.string.empty_string)
        ) ?: ""

        pdfSenderEmailBk = getString(
            R.string.key_prefs_pdf_sender_email,
            res.getString(R.string.empty_string)
        ) ?: ""

        personalConveyanceBk = getBoolean(R.string.key_prefs_personal_use, false)

        pinBk = getString(R.string.key_prefs_driver_pin) ?: ""

        shouldSetBreakAlarmBk = getBoolean(R.string.preferences_should_set_break_alarm_key, false)

        shipmentDocsManifestBk = getString(R.string.key_prefs_shipping_docs_manifest) ?: ""

        shippingDocsShipperCommodityBk =
            getString(R.string.key_prefs_shipping_docs_shipper_commodity) ?: ""

        showCommandAlkonActivityBk = getBoolean(
            R.string.preference_show_command_alkon_key,
            res.getBoolean(R.bool.preference_show_command_alkon_activity)
        )

        showDebuggingFeaturesBk = getBoolean(
            R.string.preference_show_debugging_features_key,
            res.getBoolean(R.bool.preference_show_debugging_features)
        )

        showDriverLogsBk = getBoolean(
            R.string.preference_show_driverlogs_key,
            res.getBoolean(R.bool.preference_show_driverlogs_activity)
        )

        showAllEventsBk = getBoolean(
            R.string.preference_show_all_events_key,
            res.getBoolean(R.bool.preference_show_all_events)
        )

        showAllTimeDataBK = getBoolean(
            R.string.preference_display_time_with_seconds_key,
            res.getBoolean(R.bool.preference_display_time_with_seconds)
        )

        showJobSiteActivityBk = getBoolean(
            R.string.preference_show_jobsite_key,
            res.getBoolean(R.bool.preference_show_jobsite_activity)
        )

        showPersonalConveyanceBk = getBoolean(
            R.string.preference_show_personal_conveyance_key,
            res.getBoolean(R.bool.preference_show_personal_conveyance)
        )

        shouldPerformIntrastateCheckBk = getBoolean(
            R.string.preference_should_perform_intrastate_check_key,
            res.getBoolean(R.bool.preference_should_perform_intrastate_check)
        )

        showWorkOrderActivityBk = getBoolean(
            R.string.preference_show_workorder_key,
            res.getBoolean(R.bool.preference_show_workorder_activity)
        )

        showYardMovesBk = getBoolean(
            R.string.preference_show_yard_moves_key,
            res.getBoolean(R.bool.preference_show_yard_moves)
        )

        // When the key is absent, the default comes from the account property, not from a
        // resource.
        showManageEquipmentBk = getBoolean(
            R.string.preference_manage_equipment_key,
            acctPropUtils.allowDriverManageEquipment
        )

        stayAwakeBk = getBoolean(
            R.string.preference_stay_awake_key,
            res.getBoolean(R.bool.preference_stay_awake)
        )

        // Stored as LocalTime's string form; a missing key parses MIDNIGHT's string. Text that
        // LocalTime.parse cannot read throws here and stops initialize.
        startTimeOfDayBk = getString(
            R.string.key_prefs_start_time_of_day,
            LocalTime.MIDNIGHT.toString()
        )!!.let(LocalTime::parse)

        tollRoadBk = getBoolean(R.string.key_prefs_toll_road, false)

        trailerAssetIdBk = getLong(R.string.key_prefs_trailer_asset_id, -1)

        use34HourRestartBk = getBoolean(
            R.string.preference_use_34hour_restart_key,
            res.getBoolean(R.bool.preference_use_34hour_restart)
        )

        // Stored as a String, not an Int. 300 applies only when getString returns null, and a
        // non-numeric stored value makes toInt throw NumberFormatException.
        vbusUpdateIntervalBk =
            getString(
                R.string.preference_vbus_save_interval_key,
                res.getString(R.string.preference_vbus_save_interval)
            )?.toInt() ?: 300

        vbusDataSyncEnabledBk = getBoolean(
            R.string.preference_vbus_data_sync_enabled_key,
            res.getBoolean(R.bool.preference_vbus_data_sync_enabled)
        )

        vehicleAssetIdBk = getLong(R.string.key_prefs_vehicle_asset_id, -1)

        // Defaults to true when the key is absent, unlike most boolean keys here.
        willPairOffSbPeriodsBk = getBoolean(R.string.key_prefs_will_pair_off_sb_periods, true)

        workOrderDisplayAllDaysBk = getBoolean(
            R.string.preference_workorder_display_all_days_key,
            res.getBoolean(R.bool.preference_workorder_display_all_days)
        )

        workOrderDisplayAllUsersBk = getBoolean(
            R.string.preference_workorder_display_all_users_key,
            res.getBoolean(R.bool.preference_workorder_display_all_users)
        )

        workOrderDisplayClosedBk = getBoolean(
            R.string.preference_workorder_display_closed_key,
            res.getBoolean(R.bool.preference_workorder_display_closed_workorders)
        )

        // valueOf throws IllegalArgumentException for an unknown stored name; an absent key gives
        // NONE.
        yardMovesTerminationBk = YardMovesTerminationType.valueOf(
            getString(R.string.key_prefs_yard_moves_termination) ?: YardMovesTerminationType.NONE.name
        )

        yardMovesBk = getBoolean(R.string.key_prefs_yard_moves, false)

        // Goes through the setter instead of assigning directly. If the stored value equals the
        // cached one (true on first construction), nothing is written. Otherwise the field is
        // updated and the same value is written back.
        setAllowCycleChange(getBoolean(R.string.key_prefs_allow_cycle_change, true))
    }

    override fun getAllowCarrierChange(): Boolean {
        return allowCarrierChangeBk
    }

    override fun getAllowCycleChange(): Boolean {
        return allowCycleChangeBk
    }

    /**
     * Public but not part of the interface. It follows the write-on-change pattern of the setters
     * below.
     */
    fun setAllowCycleChange(value: Boolean) {
        if (value != allowCycleChangeBk) {
            allowCycleChangeBk = value
            setBoolean(R.string.key_prefs_allow_cycle_change, value)
        }
    }

    override fun getAobrdSpeedThreshold(): Int {
        return aobrdSpeedThresholdBk
    }

    /**
     * Typical setter: compare with the cache, update the field, then write to the store only on
     * change, which avoids redundant store writes for repeated identical calls.
     */
    override fun setAobrdSpeedThreshold(value: Int) {
        if (aobrdSpeedThresholdBk != value) {
            aobrdSpeedThresholdBk = value
            setInt(R.string.key_prefs_aobrd_speed_threshold, value)
        }
    }

    override fun getAttachedTrailerIds(): List<Long> {
        return attachedTrailerAssetIdsBk
    }

    /**
     * Writes even when the list is unchanged. [12, 7] is stored as "12,7", and an empty list is
     * stored as "", which initialize reads back as an empty list.
     */
    override fun setAttachedTrailerIds(value: List<Long>) {
        attachedTrailerAssetIdsBk = value
        setString(
            R.string.key_prefs_attached_trailer_ids, value.joinToString(",") { it.toString() }
        )
    }

    override fun getAvailableCycles(): Set<Cycle> {
        return availableCyclesBk
    }

    override fun getAvailableExceptions(): Set<RHosException> {
        return availableExceptionsBk
    }

    override fun getBreakDuration(): Duration {
        return breakDurationBk
    }

    /**
     * Stored as milliseconds, which initialize turns back into a Duration with Duration.millis.
     */
    override fun setBreakDuration(value: Duration) {
        if(breakDurationBk != value) {
            breakDurationBk = value
            setLong(R.string.key_prefs_break_duration, value.millis)
        }
    }

    override fun getCargo(): Cargo {
        return cargoBk
    }

    override fun setCargo(value: Cargo) {
        if (cargoBk != value) {
            cargoBk = value
            setString(R.string.key_prefs_cargo, value.name)
        }
    }

    override fun getCarrierId(): Long {
        return carrierIdBk
    }

    override fun setCarrierId(value: Long) {
        if (carrierIdBk != value) {
            carrierIdBk = value
            setLong(R.string.key_prefs_carrier_id, value)
        }
    }

    /**
     * Loaded on first call and cached from then on. A missing key yields "", which is then cached.
     */
    override fun getCdlNumber(): String {
        if (cdlNumberBk == null) {
            cdlNumberBk = getString(R.string.key_prefs_cdl_number, res.getString(R.string.empty_string)) ?: ""
        }
        return cdlNumberBk!!
    }

    /**
     * Throws RuntimeException when the stored text, or the empty-string default, gives no
     * StateCountry. Nothing is cached in that case, so the next call retries the lookup.
     */
    override fun getCdlIssuingState(): StateCountry {
        if (cdlIssuingStateBk == null) {
            cdlIssuingStateBk = EnumUtils.getEnum(
                StateCountry::class.java,
                getString(R.string.key_prefs_cdl_issuing_state, res.getString(R.string.empty_string)),
                null
            ) ?: throw RuntimeException("cdlIssuingState missing")
        }
        return cdlIssuingStateBk!!
    }

    /**
     * Derived only from the operating zone. The stored country key is read only in initialize, to
     * choose a default zone.
     */
    override fun getCountry(): Country {
        return when (getOperatingZone()) {
            OperatingZone.CanadaNorth, OperatingZone.CanadaSouth -> Country.Canada
            OperatingZone.USA -> Country.USA
            OperatingZone.Mexico -> Country.Mexico
        }
    }

    /**
     * CanadaNorth and CanadaSouth share cycleCanBk. The when covers every zone, so it needs no
     * else branch.
     */
    override fun getCycle(): Cycle {
        return when (getOperatingZone()) {
            OperatingZone.CanadaNorth, OperatingZone.CanadaSouth -> getCycleCan()
            OperatingZone.USA -> getCycleUsa()
            OperatingZone.Mexico -> getCycleMex()
        }
    }

    /**
     * Routes to the cycle of the current zone; in zone Mexico, for example, only the cycle_mex key
     * is written. The cycles of the other regions stay as they are.
     */
    override fun setCycle(value: Cycle) {
        when (getOperatingZone()) {
            OperatingZone.CanadaNorth, OperatingZone.CanadaSouth -> setCycleCan(value)
            OperatingZone.USA -> setCycleUsa(value)
            OperatingZone.Mexico -> setCycleMex(value)
        }
    }

    override fun getCycleCan(): Cycle {
        return cycleCanBk
    }

    override fun setCycleCan(value: Cycle) {
        if(cycleCanBk != value) {
            cycleCanBk = value
            setString(R.string.key_prefs_cycle_can, value.name)
        }
    }

    override fun getCycleUsa(): Cycle {
        return cycleUsaBk
    }

    override fun setCycleUsa(value: Cycle) {
        if(cycleUsaBk != value) {
            cycleUsaBk = value
            setString(R.string.key_prefs_cycle_usa, value.name)
        }
    }

    override fun getCycleMex(): Cycle {
        return cycleMexBk
    }

    /**
     * Not an override, unlike the Canadian and US setters, but it keeps the same write-on-change
     * rule.
     */
    fun setCycleMex(value: Cycle) {
        if(cycleMexBk != value) {
            cycleMexBk = value
            setString(R.string.key_prefs_cycle_mex, value.name)
        }
    }

    override fun getCanSetAobrdSpeedThreshold(): Boolean {
        return canSetAobrdSpeedThresholdBk
    }

    override fun getEmailLogsOnCertify(): Boolean {
        return emailLogsOnCertifyBk
    }

    override fun setEmailLogsOnCertify(value: Boolean) {
        if(emailLogsOnCertifyBk != value) {
            emailLogsOnCertifyBk = value
            setBoolean(R.string.preference_email_log_after_certify_key, value)
        }
    }

    override fun isDebugCommandAlkon(): Boolean {
        return debugCommandAlkonBk
    }

    override fun setDebugCommandAlkon(value: Boolean) {
        if(debugCommandAlkonBk != value) {
            debugCommandAlkonBk = value
            setBoolean(R.string.preference_debug_command_alkon_key, value)
        }
    }

    override fun isDriverEditingEnabled(): Boolean {
        return driverEditingEnabledBk
    }

    override fun getDriverSignature(): String {
        return driverSignatureBk
    }

    override fun setDriverSignature(value: String) {
        if(driverSignatureBk != value) {
            driverSignatureBk = value
            setString(R.string.key_prefs_driver_signature, value)
        }
    }

    override fun isEditDrivingTimeEnabled(): Boolean {
        return editDrivingTimeEnabledBk
    }

    override fun setEditDrivingTimeEnabled(value: Boolean) {
        if(editDrivingTimeEnabledBk != value) {
            editDrivingTimeEnabledBk = value
            setBoolean(R.string.preference_enable_edit_driving_time_key, value)
        }
    }

    override fun getExceptionLatitude(): Double {
        return exceptionLatitudeBk
    }

    override fun setExceptionLatitude(value: Double) {
        if(exceptionLatitudeBk != value) {
            // Geolocation coordinates are stored as thousandths of a degree.
            exceptionLatitudeBk = value
            // The value is scaled to thousandths and truncated toward zero: 45.1239 is stored as
            // 45123, and reloads as 45.123.
            setLong(R.string.key_prefs_hos_exception_latitude, (value * 1000).toLong())
        }
    }

    override fun getExceptionLongitude(): Double {
        return exceptionLongitudeBk
    }

    override fun setExceptionLongitude(value: Double) {
        // Geolocation coordinates are stored as thousandths of a degree.
        if (exceptionLongitudeBk != value) {
            exceptionLongitudeBk = value
            // Truncation toward zero also holds for negatives: -97.5004 becomes -97500.4 and is
            // stored as -97500.
            setLong(R.string.key_prefs_hos_exception_longitude, (value * 1000).toLong())
        }
    }

    override fun isExemptDriver(): Boolean {
        return exemptDriverBk
    }

    override fun getGridViewEditIncrementMin(): Int {
        return gridViewEditIncrementMinBK
    }

    override fun setGridViewEditIncrementMin(value: Int) {
        if(gridViewEditIncrementMinBK != value) {
            gridViewEditIncrementMinBK = value
            setInt(R.string.preference_gridview_edit_increment_min_key, value)
        }
    }

    /**
     * Fields are joined with single spaces and trim removes only the outer ones. Street "" and
     * city "Austin", state "TX", zip "" give "Austin TX", but an empty middle field leaves a
     * double space, as in "1 Main  TX".
     */
    override fun getHomeTerminalFullAddress(): String {
        return "${getHomeTerminalStreet()} ${getHomeTerminalCity()} ${getHomeTerminalState()} ${getHomeTerminalZip()}".trim()
    }

    override fun getHomeTerminalCity(): String {
        return homeTerminalCityBk
    }

    override fun setHomeTerminalCity(value: String) {
        if(homeTerminalCityBk != value) {
            homeTerminalCityBk = value
            setString(R.string.key_prefs_home_terminal_city, value)
        }
    }

    override fun getHomeTerminalState(): String {
        return homeTerminalStateBk
    }

    override fun setHomeTerminalState(value: String) {
        if(homeTerminalStateBk != value) {
            homeTerminalStateBk = value
            setString(R.string.key_prefs_home_terminal_state, value)
        }
    }

    override fun getHomeTerminalStreet(): String {
        return homeTerminalStreetBk
    }

    override fun setHomeTerminalStreet(value: String) {
        if(homeTerminalStreetBk != value) {
            homeTerminalStreetBk = value
            setString(R.string.key_prefs_home_terminal_street, value)
        }
    }

    override fun getHomeTerminalTimeZone(): com.solnonia.hos_rules.time.TimeZone {
        return homeTerminalTimeZoneBk
    }

    /**
     * Besides the cache and the store, this also moves the library default zone, unless this
     * instance serves the unidentified driver. The store gets value.toString(), and the default
     * gets value.id.
     */
    override fun setHomeTerminalTimeZone(value: com.solnonia.hos_rules.time.TimeZone) {
        if(homeTerminalTimeZoneBk != value) {
            homeTerminalTimeZoneBk = value
            setString(R.string.key_prefs_home_terminal_timezone, value.toString())
            setDefaultTimezone(value.id)
        }
    }

    override fun getHomeTerminalZip(): String {
        return homeTerminalZipBk
    }

    override fun setHomeTerminalZip(value: String) {
        if(homeTerminalZipBk != value) {
            homeTerminalZipBk = value
            setString(R.string.key_prefs_home_terminal_zipcode, value)
        }
    }

    override fun getHosExceptions(): Set<RHosException> {
        return hosExceptionsBk
    }

    /**
     * Always writes, with no change check. The text comes from writeException and is read back
     * with parseException in initialize.
     */
    override fun setHosExceptions(value: Set<RHosException>) {
        hosExceptionsBk = value
        setString(R.string.key_prefs_hos_exceptions, RHosExceptionExtensions.writeException(value))
    }

    override fun getInspectorType(): InspectorType {
        return inspectorTypeBk
    }

    override fun getKeepScreenOn(): Boolean {
        return keepScreenOnBk
    }

    override fun setKeepScreenOn(value: Boolean) {
        if(keepScreenOnBk != value) {
            keepScreenOnBk = value
            setBoolean(R.string.preference_keep_screen_on_key, value)
        }
    }

    override fun getLogUncaughtExceptions(): Boolean {
        return logUncaughtExceptionsBk
    }

    override fun setLogUncaughtExceptions(value: Boolean) {
        if(logUncaughtExceptionsBk != value) {
            logUncaughtExceptionsBk = value
            setBoolean(R.string.preference_debug_log_uncaught_exceptions_key, value)
        }
    }

    override fun getLockScreenStyle(): LockScreenStyle {
        return lockScreenStyleBk
    }

    override fun setLockScreenStyle(value: LockScreenStyle) {
        if(lockScreenStyleBk != value) {
            lockScreenStyleBk = value
            setString(R.string.preference_lock_screen_style_key, value.name)
        }
    }

    override fun isLockScreenDisabled(): Boolean {
        return lockScreenDisabledBk
    }

    override fun setLockScreenDisabled(value: Boolean) {
        if(lockScreenDisabledBk != value) {
            lockScreenDisabledBk = value
            setBoolean(R.string.preference_disable_lock_screen_key, value)
        }
    }

    override fun isDisplayTimeWithSeconds(): Boolean {
        return showAllTimeDataBK
    }

    override fun setDisplayTimeWithSeconds(value: Boolean) {
        if(showAllTimeDataBK != value) {
            showAllTimeDataBK = value
            setBoolean(R.string.preference_display_time_with_seconds_key, value)
        }
    }

    override fun setMechanicSignature(value: String) {
        if(mechanicSignatureBk != value) {
            mechanicSignatureBk = value
            setString(R.string.key_prefs_mechanic_signature, value)
        }
    }

    override fun isOffRoad(): Boolean {
        return offRoadBk
    }

    override fun setOffRoad(value: Boolean) {
        if(offRoadBk != value) {
            offRoadBk = value
            setBoolean(R.string.key_prefs_off_road, value)
        }
    }

    override fun getOffSbPairingMode(): OffSbPairingMode {
        return offSbPairingModeBk
    }

    override fun getOperatingZone(): OperatingZone {
        return operatingZoneBk
    }

    /**
     * Changes which cycle field getCycle and setCycle use and what getCountry returns. The cycle
     * fields themselves and the stored country key are left untouched.
     */
    override fun setOperatingZone(value: OperatingZone) {
        if(operatingZoneBk != value) {
            operatingZoneBk = value
            setString(R.string.key_prefs_operating_zone, value.name)
        }
    }

    override fun getPin(): String {
        return pinBk
    }

    override fun setPin(value: String) {
        if(pinBk != value) {
            pinBk = value
            setString(R.string.key_prefs_driver_pin, value)
        }
    }

    override fun getPdfGenerationMode(): PdfGenerationMode {
        return pdfGenerationModeBk
    }

    override fun setPdfGenerationMode(value: PdfGenerationMode) {
        if(pdfGenerationModeBk != value) {
            pdfGenerationModeBk = value
            setString(R.string.key_prefs_pdf_generation_mode, value.name)
        }
    }

    override fun getPdfReceiverEmail(): String {
        return pdfReceiverEmailBk
    }

    override fun setPdfReceiverEmail(value: String) {
        if(pdfReceiverEmailBk != value) {
            pdfReceiverEmailBk = value
            setString(R.string.key_prefs_pdf_receiver_email, value)
        }
    }

    override fun getPdfSenderEmail(): String {
        return pdfSenderEmailBk
    }

    override fun setPdfSenderEmail(value: String) {
        if(pdfSenderEmailBk != value) {
            pdfSenderEmailBk = value
            setString(R.string.key_prefs_pdf_sender_email, value)
        }
    }

    /**
     * Write-only here: there is no matching getter, and initialize does not load this key.
     */
    override fun setServerPasswordChange(value: Boolean) {
        if(serverPasswordChangeBk != value) {
            serverPasswordChangeBk = value
            setBoolean(R.string.preference_server_password_changed_key, value)
        }
    }

    override fun getShouldSetBreakAlarm(): Boolean {
        return shouldSetBreakAlarmBk
    }

    override fun setShouldSetBreakAlarm(value: Boolean) {
        if(shouldSetBreakAlarmBk != value) {
            shouldSetBreakAlarmBk = value
            setBoolean(R.string.preferences_should_set_break_alarm_key, value)
        }
    }

    override fun getShipmentDocsManifest(): String {
        return shipmentDocsManifestBk
    }

    override fun setShipmentDocsManifest(value: String) {
        if(shipmentDocsManifestBk != value) {
            shipmentDocsManifestBk = value
            setString(R.string.key_prefs_shipping_docs_manifest, value)
        }
    }

    override fun getShippingDocsShipperCommodity(): String {
        return shippingDocsShipperCommodityBk
    }

    override fun setShippingDocsShipperCommodity(value: String) {
        if(shippingDocsShipperCommodityBk != value) {
            shippingDocsShipperCommodityBk = value
            setString(R.string.key_prefs_shipping_docs_shipper_commodity, value)
        }
    }

    override fun getShowCommandAlkonActivity(): Boolean {
        return showCommandAlkonActivityBk
    }

    override fun getShowDebuggingFeatures(): Boolean {
        return showDebuggingFeaturesBk
    }

    override fun getShowDriverLogs(): Boolean {
        return showDriverLogsBk
    }

    override fun isShowAllEvents(): Boolean {
        return showAllEventsBk
    }

    override fun setShowAllEvents(value: Boolean) {
        if(showAllEventsBk != value) {
            showAllEventsBk = value
            setBoolean(R.string.preference_show_all_events_key, value)
        }
    }

    override fun getShowJobSiteActivity(): Boolean {
        return showJobSiteActivityBk
    }

    override fun getShowPersonalConveyance(): Boolean {
        return showPersonalConveyanceBk
    }

    override fun getShouldPerformIntrastateCheck(): Boolean {
        return shouldPerformIntrastateCheckBk
    }

    override fun setShouldPerformIntrastateCheck(value: Boolean) {
        if(shouldPerformIntrastateCheckBk != value) {
            shouldPerformIntrastateCheckBk = value
            setBoolean(R.string.preference_should_perform_intrastate_check_key, value)
        }
    }

    override fun getShowWorkOrderActivity(): Boolean {
        return showWorkOrderActivityBk
    }

    override fun getShowYardMoves(): Boolean {
        return showYardMovesBk
    }

    override fun isStayAwake(): Boolean {
        return stayAwakeBk
    }

    override fun getStartTimeOfDay(): LocalTime {
        return startTimeOfDayBk
    }

    override fun setStartTimeOfDay(value: LocalTime) {
        if(startTimeOfDayBk != value) {
            startTimeOfDayBk = value
            // Written in LocalTime's string form so that LocalTime.parse in initialize can read it
            // back.
            setString(R.string.key_prefs_start_time_of_day, value.toString())
        }
    }

    override fun getTollRoad(): Boolean {
        return tollRoadBk
    }

    override fun setTollRoad(value: Boolean) {
        if(tollRoadBk != value) {
            tollRoadBk = value
            setBoolean(R.string.key_prefs_toll_road, value)
        }
    }

    override fun getOdometerUnits(): OdometerUnits {
        return odometerUnitsBk
    }

    override fun setOdometerUnits(value: OdometerUnits) {
        if(odometerUnitsBk != value) {
            odometerUnitsBk = value
            setString(R.string.preference_unit_of_distance_key, value.name)
        }
    }

    override fun getUse34HourRestart(): Boolean {
        return use34HourRestartBk
    }

    override fun getVbusUpdateInterval(): Int {
        return vbusUpdateIntervalBk
    }

    override fun setVbusUpdateInterval(value: Int) {
        if(vbusUpdateIntervalBk != value) {
            vbusUpdateIntervalBk = value
            // Written as a String because initialize reads this key with getString and toInt.
            // Writing it as an Int would not match that read.
            setString(R.string.preference_vbus_save_interval_key, value.toString())
        }
    }

    override fun getVbusDataSyncEnabled(): Boolean {
        return vbusDataSyncEnabledBk
    }

    override fun getWillPairOffSbPeriods(): Boolean {
        return willPairOffSbPeriodsBk
    }

    override fun setWillPairOffSbPeriods(value: Boolean) {
        if(willPairOffSbPeriodsBk != value) {
            willPairOffSbPeriodsBk = value
            setBoolean(R.string.key_prefs_will_pair_off_sb_periods, value)
        }
    }

    override fun getWorkOrderDisplayAllUsers(): Boolean {
        return workOrderDisplayAllUsersBk
    }

    override fun setWorkOrderDisplayAllUsers(value: Boolean) {
        if(workOrderDisplayAllUsersBk != value) {
            workOrderDisplayAllUsersBk = value
            setBoolean(R.string.preference_workorder_display_all_users_key, value)
        }
    }

    override fun getWorkOrderDisplayClosed(): Boolean {
        return workOrderDisplayClosedBk
    }

    override fun setWorkOrderDisplayClosed(value: Boolean) {
        if(workOrderDisplayClosedBk != value) {
            workOrderDisplayClosedBk = value
            setBoolean(R.string.preference_workorder_display_closed_key, value)
        }
    }

    override fun getYardMovesTerminationType(): YardMovesTerminationType {
        return yardMovesTerminationBk
    }

    override fun getVehicleAssetId(): Long {
        return vehicleAssetIdBk
    }

    override fun setVehicleAssetId(value: Long) {
        if(vehicleAssetIdBk != value) {
            vehicleAssetIdBk = value
            // -1 is the value initialize uses when no vehicle id is stored.
            setLong(R.string.key_prefs_vehicle_asset_id, value)
        }
    }

    override fun isCargoSecurementEnabled(): Boolean {
        return cargoSecurementEnabledBK
    }

    override fun setCargoSecurementEnabled(value: Boolean) {
        if(cargoSecurementEnabledBK != value) {
            cargoSecurementEnabledBK = value
            setBoolean(R.string.key_prefs_enable_cargo_securement, value)
        }
    }

    override fun isUse5thLineForException(): Boolean {
        return use5thLineForExceptionsBk
    }

    override fun setUse5thLineForException(value: Boolean) {
        if(use5thLineForExceptionsBk != value) {
            use5thLineForExceptionsBk = value
            setBoolean(R.string.key_prefs_settings_use_5th_line_for_exceptions, value)
        }
    }

    /**
     * Each of these helpers resolves the resource id to its key string with res.getString and then
     * delegates to the store, so every read and write in the class uses resource-named keys.
     */
    private fun getBoolean(keyId: Int, defaultValue: Boolean): Boolean {
        return prefsDataStore.getBoolean(res.getString(keyId), defaultValue)
    }

    private fun setBoolean(keyId: Int, value: Boolean) {
        prefsDataStore.putBoolean(res.getString(keyId), value)
    }

    private fun getInt(keyId: Int, defaultValue: Int): Int {
        return prefsDataStore.getInt(res.getString(keyId), defaultValue)
    }

    private fun setInt(keyId: Int, value: Int) {
        prefsDataStore.putInt(res.getString(keyId), value)
    }

    private fun getLong(keyId: Int, defaultValue: Long): Long {
        return prefsDataStore.getLong(res.getString(keyId), defaultValue)
    }

    private fun setLong(keyId: Int, value: Long) {
        prefsDataStore.putLong(res.getString(keyId), value)
    }

    /**
     * The default null lets callers tell an absent key apart, as the trailer, cycle and exception
     * parsing above do.
     */
    private fun getString(keyId: Int, defaultValue: String? = null): String? {
        return prefsDataStore.getString(res.getString(keyId), defaultValue)
    }

    private fun setString(keyId: Int, value: String?) {
        prefsDataStore.putString(res.getString(keyId), value)
    }

    /**
     * Sets the default timezone. Does nothing for the unidentified driver.
     * @param id the timezone id
     */
    private fun setDefaultTimezone(id: String) {
        if (isUnidentifiedDriver) return

        // Changes a process-wide default, so the identified driver's home terminal zone affects
        // every later use of the library default.
        com.solnonia.hos_rules.time.TimeZone.setDefault(id)
    }

    /**
     * Passed straight to the store. This class does not update its cached fields when such a
     * change event fires; reinitialize is what reloads them.
     */
    override fun registerUserPreferenceChangeListener(listener: OnUserPreferenceChangeListener) {
        prefsDataStore.registerUserPreferenceChangeListener(listener)
    }

    override fun unregisterUserPreferenceChangeListener(listener: OnUserPreferenceChangeListener) {
        prefsDataStore.unregisterUserPreferenceChangeListener(listener)
    }
}
