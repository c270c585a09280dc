/*
 * Shows and edits a driver's profile, carrier, home terminal and hours-of-service preferences,
 * then saves them back to user and account preferences. onCreate loads today's daily, the helper
 * objects, the user record and the enabled features. onCreateView binds every widget, works out
 * the carrier-edit permission flags and fills the screen through updateUI. While the fragment is
 * resumed, a content observer and a preference listener refresh the screen when stored data
 * changes. On every pause, and at a few other points, proceedToUpdates writes the screen back,
 * syncs it, and recomputes the dailies for the current driver and co-drivers; a new start hour is
 * only stored after the user confirms it in a dialog.
 */
package com.solnonia.vtlib.preferences

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Switch
import android.widget.TableRow
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dialogs.AddExceptionDialog
import com.solnonia.drivertraq.util.DoubleTapButtonHelper
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hos_rules.model.Cargo
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.model.isCycle1
import com.solnonia.hos_rules.model.isCycle2
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.LocalTime
import com.solnonia.hos_rules.time.TimeZone
import com.solnonia.hos_rules.time.hours
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.DeveloperAPI
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.changepassword.ChangePasswordDialog
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ConfirmationDialogWithTextInput
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.CarrierInformation
import com.solnonia.vtlib.model.impl.EmailServiceProvider
import com.solnonia.vtlib.model.impl.LockScreenStyle
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.signature.SignatureActivity
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EmailUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import com.solnonia.vtlib.util.extensions.TAG
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The fragment is the click listener for the change-password, change-signature and exceptions
 * buttons that onCreateView wires up.
 */
class HosPreferenceFragment : VtFragment(), View.OnClickListener,
    ConfirmationDialogWithTextInput.ConfirmationDialogWithTextInputListener {

    @Inject
    internal lateinit var eventFactory: EventFactory

    /**
     * Today's daily, read once in onCreate; its logDate is passed to AddExceptionDialog when that
     * dialog opens.
     */
    private lateinit var daily: IDriverDaily

    private lateinit var resolver: ContentResolver
    private lateinit var driverDailyUtil: DriverDailyUtil
    private lateinit var emailUtil: EmailUtil
    private lateinit var userUtils: UserUtils
    private lateinit var syncHelper: SyncHelper
    private lateinit var user: User
    private lateinit var enabledVtFeatures: Set<VtFeature>

    private lateinit var driverFirstNameET: EditText
    private lateinit var driverLastNameET: EditText
    private lateinit var driverSuffixET: EditText
    private lateinit var driverEmailET: EditText
    private lateinit var signatureIV: ImageView
    /**
     * Empty until SignatureActivity returns a signature or updateSignatureImageView falls back to
     * the stored one. updateUserPrefs writes it back as is, so it stays blank only when neither
     * source had a value.
     */
    private var signatureBase64 = ""
    private lateinit var phoneET: EditText
    private lateinit var mainOfficeStreetET: EditText
    private lateinit var mainOfficeCityET: EditText
    private lateinit var mainOfficeStateET: EditText
    private lateinit var mainOfficeCountryET: EditText
    private lateinit var mainOfficeZipET: EditText
    private lateinit var carrierDotNumberET: EditText
    private lateinit var homeTerminalStreetET: EditText
    private lateinit var homeTerminalCityET: EditText
    private lateinit var homeTerminalStateET: EditText
    private lateinit var homeTerminalZipET: EditText
    private lateinit var cdlNumberET: EditText
    private lateinit var cdlIssuingStateET: EditText
    private lateinit var spinnerCargoType: Spinner
    private lateinit var spinnerGridViewEditingIncrement: Spinner
    private lateinit var spinnerHomeTerminalTimeZone: Spinner
    private lateinit var spinnerStartHourOfDay: Spinner
    private lateinit var spinnerCarrierInformation: Spinner
    private lateinit var spinnerLockScreenStyle: Spinner
    private lateinit var spinnerPdfGenerationMode: Spinner
    private lateinit var performIntrastateSwitch: Switch
    private lateinit var displayStreetAddressSwitch: Switch
    private lateinit var displayTimeWithSecondsSwitch: Switch
    private lateinit var useCanCargoSecurementSwitch: Switch
    private lateinit var use5thLineForException: Switch
    private lateinit var useCargoSecurementRow: TableRow
    private lateinit var gridViewEditingTableRow: TableRow
    private lateinit var pdfReportDefaultEmailAddressET: EditText
    private lateinit var spinnerEmailSender: Spinner

    /**
     * Matches hos_timezone_options by index: the entry at spinner position i is the time zone id
     * for option i. Both arrays must therefore have the same length and order.
     */
    private lateinit var hosTimezoneValues: kotlin.Array<String>
    /**
     * Matches hos_cargo_options by index, and each entry must be a Cargo constant name, because it
     * is passed to Cargo.valueOf.
     */
    private lateinit var hosUsaCargoValues: kotlin.Array<String>

    private lateinit var carrierInformationList: List<CarrierInformation>

    /**
     * Minute values that match gridview_edit_increment_options by index; each entry must parse as
     * an Int.
     */
    private lateinit var gridViewEditingIncrementValues: Array<String>

    /**
     * Label of the start-hour option last seen by the spinner listener. The listener compares
     * against it, so selecting the same label again does not start another save.
     */
    private lateinit var currentStartTimeOfDay: String

    private var carrierNameMaxLength: Int = 0
    private var carrierNameDotNumMinLength: Int = 0
    private var dotNumberMaxLength: Int = 0

    /**
     * Account-level permission to edit carrier data, read from acctPropUtils. toggleCarrierInfo
     * ORs it with isAccountAdminUser, and proceedToUpdates also uses it to decide whether account
     * preferences are saved.
     */
    private var canEditCarrierInformation: Boolean = false
    private var isAccountAdminUser: Boolean = false

    /**
     * Vehicle selected in the application state; when its regulation mode is ELD, the
     * display-street-address row is hidden.
     */
    private var selectedVehicle: IAsset? = null

    /**
     * Set in updateUserPrefs when the start-hour spinner differs from the stored hour, and cleared
     * if the user cancels the confirmation dialog.
     */
    var isStartHoursOfDayChanged = false

    /**
     * Registered only between onResume and onPause. The isAdded check stops it from touching views
     * or resources while the fragment is detached.
     */
    private val observer = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            if (isAdded) {
                // A user change only recomputes the admin flag and the carrier field state, not
                // the whole screen. An account-property change reloads the permission and carrier
                // list and then refreshes everything. Any other uri, including null from the
                // one-argument overload, also refreshes everything.
                if (uri == VtContract.DbUser.USER_CONTENT_URI) {
                    isAccountAdminUser =
                        userUtils.hasAnyPermission(userServerId, UserPermission.PERM_IS_ACCOUNT_ADMIN)
                    toggleCarrierInfo()
                } else if (uri == VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI) {
                    canEditCarrierInformation = acctPropUtils.canEditCarrierInformation
                    carrierInformationList = acctPropUtils.carrierInformationList
                    updateUI()
                } else {
                    updateUI()
                }
            }
        }

        // Forwards with a null uri, so such notifications take the full-refresh branch above.
        override fun onChange(selfChange: Boolean) {
            onChange(selfChange, null)
        }
    }

    /**
     * Every preference change or reinitialization calls updateUI. That refills all fields from
     * storage, replacing edits that have not been saved yet.
     */
    private val userPrefChangedListener = object : OnUserPreferenceChangeListener {
        override fun onUserPreferenceChanged(key: String) {
            updateUI()
        }

        override fun onUserPreferenceReinitialized() {
            updateUI()
        }
    }

    /**
     * The selected position is used as the hour of day: setSelection uses the stored hourOfDay and
     * LocalTime is built from this value. The option arrays must therefore list hours in order,
     * starting at hour 0.
     */
    val startHourOfDay: Int
        get() = spinnerStartHourOfDay.selectedItemPosition

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so eventFactory is ready before any lifecycle code
        // that follows.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps this instance across configuration changes, so fields such as signatureBase64 and
        // the helper references survive a rotation.
        retainInstance = true

        daily = userSession.driverDailyCache.getDaily(DateTime.now())

        resolver = appContext.contentResolver
        driverDailyUtil = appComponent.driverDailyUtil
        emailUtil = appComponent.emailUtil
        userUtils = appComponent.userUtils
        syncHelper = appComponent.syncHelper

        val state = VtApplication.getApplicationState(appContext)
        selectedVehicle = state.selectedVehicle
        // A missing user is treated as fatal, because updateUI reads the name fields from this
        // record.
        user = userUtils.getUserByServerId(userServerId) ?: throw RuntimeException(
            "$TAG HosPreferenceFragment"
        )

        enabledVtFeatures = userUtils.getEnabledFeatures(userServerId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.hos_preference_fragment, container, false)

        driverFirstNameET = view.findViewById(R.id.settingsDriverFirstNameET) as EditText
        driverLastNameET = view.findViewById(R.id.settingsDriverLastNameET) as EditText
        driverSuffixET = view.findViewById(R.id.settingsDriverSuffixET) as EditText
        driverEmailET = view.findViewById(R.id.settingsDriverEmailET) as EditText
        val changePasswordBtn = view.findViewById(R.id.changePasswordBtn) as Button
        // The change-password button is hidden when HOS runs as a library or when the
        // activate_forgot_password resource is false.
        changePasswordBtn.visibility =
            if (DeveloperAPI.isHosAsLibrary() || !resources.getBoolean(R.bool.activate_forgot_password))
                View.GONE
            else
                View.VISIBLE
        signatureIV = view.findViewById(R.id.settingsSignatureIV) as ImageView
        val changeSignatureBtn = view.findViewById(R.id.changeSignatureBtn) as Button
        cdlIssuingStateET = view.findViewById(R.id.settingsCdlIssuingStateET) as EditText
        cdlNumberET = view.findViewById(R.id.settingsCdlNumberET) as EditText
        carrierDotNumberET = view.findViewById(R.id.settingsCarrierDotNumberET) as EditText
        mainOfficeStreetET = view.findViewById(R.id.settingsMainOfficeStreetET) as EditText
        mainOfficeCityET = view.findViewById(R.id.settingsMainOfficeCityET) as EditText
        mainOfficeStateET = view.findViewById(R.id.settingsMainOfficeStateET) as EditText
        mainOfficeCountryET = view.findViewById(R.id.settingsMainOfficeCountryET) as EditText
        mainOfficeZipET = view.findViewById(R.id.settingsMainOfficeZipET) as EditText
        phoneET = view.findViewById(R.id.settingsPhoneET) as EditText
        homeTerminalStreetET = view.findViewById(R.id.settingsHomeTerminalStreetET) as EditText
        homeTerminalCityET = view.findViewById(R.id.settingsHomeTerminalCityET) as EditText
        homeTerminalStateET = view.findViewById(R.id.settingsHomeTerminalStateET) as EditText
        homeTerminalZipET = view.findViewById(R.id.settingsHomeTerminalZipET) as EditText

        // These flags must be loaded before toggleCarrierInfo, which reads them together with the
        // home-terminal and main-office fields bound above.
        canEditCarrierInformation = acctPropUtils.canEditCarrierInformation
        carrierInformationList = acctPropUtils.carrierInformationList
        isAccountAdminUser = userUtils.hasAnyPermission(userServerId, UserPermission.PERM_IS_ACCOUNT_ADMIN)

        carrierNameMaxLength = resources.getInteger(R.integer.settings_carrier_max_length)
        carrierNameDotNumMinLength =
            resources.getInteger(R.integer.settings_carrier_name_dot_number_min_length)
        dotNumberMaxLength = resources.getInteger(R.integer.carrier_dot_number_max_length)

        toggleCarrierInfo()

        performIntrastateSwitch = view.findViewById(R.id.settingsPerformIntrastateSwitch) as Switch
        spinnerCarrierInformation = view.findViewById(R.id.spinnerCarrierInformation) as Spinner
        spinnerCargoType = view.findViewById(R.id.spinnerCargoType) as Spinner
        spinnerHomeTerminalTimeZone = view.findViewById(R.id.spinnerTimeZone) as Spinner
        spinnerStartHourOfDay = view.findViewById(R.id.spinnerStartHourOfDay) as Spinner
        spinnerLockScreenStyle = view.findViewById(R.id.spinnerLockScreenStyle) as Spinner
        spinnerPdfGenerationMode = view.findViewById(R.id.spinnerPdfGenerationMode) as Spinner
        spinnerGridViewEditingIncrement =
                view.findViewById(R.id.spinnerGridViewEditIncrement) as Spinner
        useCanCargoSecurementSwitch =
                view.findViewById(R.id.settingsUseCargoSecurement) as Switch
        use5thLineForException =
                view.findViewById(R.id.settingsUse5thLineForExceptions) as Switch
        useCargoSecurementRow = view.findViewById(R.id.useCargoSecurementRow) as TableRow
        gridViewEditingTableRow = view.findViewById(R.id.gridViewEditingTableRow) as TableRow
        val settingsExceptionsBtn = view.findViewById(R.id.settingsExceptionsBtn) as Button
        pdfReportDefaultEmailAddressET =
                view.findViewById(R.id.pdfReportDefaultEmailAddressET) as EditText
        displayStreetAddressSwitch =
                view.findViewById(R.id.displayStreetAddressSwitch) as Switch
        displayTimeWithSecondsSwitch =
                view.findViewById(R.id.displayTimeWithSecondsSwitch) as Switch
        spinnerEmailSender = view.findViewById(R.id.spinnerEmailSender) as Spinner
        // The email sender spinner only displays the account's provider; the user cannot change
        // it.
        spinnerEmailSender.isEnabled = false

        val displayStreetAddressRow =
            view.findViewById(R.id.displayStreetAddressRow) as TableRow
        displayStreetAddressRow.visibility =
                if (selectedVehicle?.regulationMode == RegulationMode.ELD)
                    View.GONE
                else
                    View.VISIBLE

        val displayTimeDataRow =
            view.findViewById(R.id.displayTimeDataRow) as TableRow
        displayTimeDataRow.visibility =
                if (userPrefs.country != Country.Mexico)
                    View.VISIBLE
                else
                    View.GONE

        // Must run after spinnerStartHourOfDay is bound. It is evaluated once per view creation,
        // so the spinner's enabled state does not follow later duty changes while the screen is
        // open.
        configureSpinnerStartHourOfDay()

        // Without HOS these rows are only hidden: their widgets are still filled by updateUI, and
        // updateUserPrefs still saves their values.
        if (!enabledVtFeatures.isHosEnabled(appComponent.devicePrefs)) {
            val rowIds = arrayOf(
                R.id.driverRulesTitleRow,
                R.id.homeTerminalRow,
                R.id.hourOfDayRow,
                R.id.cargoRow,
                R.id.switchInterstateRulesRow,
                R.id.use5thLineRow,
                R.id.addExceptionRow,
                R.id.lockScreenStyleRow,
            )

            rowIds.forEach {
                view.findViewById<TableRow>(it).apply {
                    visibility = View.GONE
                }
            }

            useCargoSecurementRow.apply {
                visibility = View.GONE
            }

            gridViewEditingTableRow.apply {
                visibility = View.GONE
            }
        }

        changePasswordBtn.setOnClickListener(this)
        changeSignatureBtn.setOnClickListener(this)
        settingsExceptionsBtn.setOnClickListener(this)

        // Called last, because it fills every spinner and field bound above.
        updateUI()

        return view
    }

    /**
     * Unlocks the start-hour spinner only when the current consecutive time off is longer than the
     * cycle's reset limit: 36 h for cycle 1 and 72 h for cycle 2. For example, 40 h off under
     * cycle 1 enables it and 30 h keeps it disabled. Other cycles are compared against
     * Duration.MAX_DURATION. The spinner is also enabled when the current duty status event time
     * equals DateTime(0).
     */
    private fun configureSpinnerStartHourOfDay() {
        val rhos = rHosAlg
        val consecutiveTimeOff = rhos.calcConsecutiveTimeOff()

        val cycleTimeOffLimit =
            when {
                userPrefs.cycle.isCycle1() -> 36.hours
                userPrefs.cycle.isCycle2() -> 72.hours
                else -> Duration.MAX_DURATION
            }

        spinnerStartHourOfDay.isEnabled =
            consecutiveTimeOff.isLongerThan(cycleTimeOffLimit) ||
                    rhos.currentDutyStatusEvent.eventTime == DateTime(0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Exception results come back here through setTargetFragment, and signature results
        // through startActivityForResult.
        when (requestCode) {
            REQUEST_CODE_ADD_EXCEPTION -> if (resultCode == Activity.RESULT_OK) {
                // Having the oil field exception forces the US cycle to 70 h / 8 days.
                // updateUserPrefs does the reverse: it removes the exception whenever cycleUsa is
                // any other cycle.
                if (userPrefs.hosExceptions.contains(RHosException.OilFieldOperations)) {
                    userPrefs.setCycleUsa(Cycle.US70hr8days)
                }
                Toast.makeText(requireActivity(), "Exception saved", Toast.LENGTH_LONG).show()
            }
            REQUEST_CODE_SIGNATURE -> if (resultCode == Activity.RESULT_OK) {
                // A missing extra gives an empty string, so updateSignatureImageView falls back to
                // the stored signature.
                signatureBase64 = intent?.getStringExtra("EXTRA_SIGNATURE_RESULT_KEY")
                    ?: ""
                updateSignatureImageView()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Registrations here are matched by the unregistrations in onPause, so the callbacks only
        // run while the fragment is resumed.
        resolver.registerContentObserver(
            VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI,
            false,
            observer
        )
        resolver.registerContentObserver(VtContract.DbUser.USER_CONTENT_URI, false, observer)
        userPrefs.registerUserPreferenceChangeListener(userPrefChangedListener)
    }

    override fun onPause() {
        super.onPause()

        resolver.unregisterContentObserver(observer)
        userPrefs.unregisterUserPreferenceChangeListener(userPrefChangedListener)

        // Saves the whole screen on every pause, so leaving the screen is how edits get stored.
        proceedToUpdates()
    }

    override fun onClick(v: View) {
        // A second tap within the helper's double-tap window is ignored, so the buttons cannot
        // open two dialogs or activities.
        if (DoubleTapButtonHelper.isDoubleClicked()) {
            return
        }

        when (v.id) {
            R.id.changePasswordBtn -> launchChangePasswordDialog()
            R.id.changeSignatureBtn -> startActivityForResult(
                Intent(activity, SignatureActivity::class.java),
                REQUEST_CODE_SIGNATURE
            )

            R.id.settingsExceptionsBtn -> {
                // Stores the current screen values before the exception dialog opens. The dialog's
                // result is then applied on top of those stored values in onActivityResult.
                proceedToUpdates()

                val dialogTitle = getString(R.string.add_exception)
                AddExceptionDialog.newInstance(dialogTitle, daily.logDate)
                    .apply {
                        setTargetFragment(
                            this@HosPreferenceFragment,
                            REQUEST_CODE_ADD_EXCEPTION
                        )
                    }
                    .show(parentFragmentManager, "AddException")
            }

            else -> {}
        }
    }

    /**
     * The local value shadows the field: home-terminal fields are editable when the user is an
     * account admin or the account allows carrier edits.
     */
    private fun toggleCarrierInfo() {
        val canEditCarrierInformation = isAccountAdminUser || canEditCarrierInformation

        homeTerminalStreetET.isEnabled = canEditCarrierInformation
        homeTerminalCityET.isEnabled = canEditCarrierInformation
        homeTerminalStateET.isEnabled = canEditCarrierInformation
        homeTerminalZipET.isEnabled = canEditCarrierInformation

        updateCarrierInfoTextColor()
    }

    /**
     * Only the text colour of the main-office and DOT fields is set here, black for admins and
     * gray for everyone else; their enabled state is left unchanged.
     */
    private fun updateCarrierInfoTextColor() {
        val textColor = ContextCompat.getColor(
            appContext,
            if (isAccountAdminUser) R.color.Black else R.color.gray44
        )

        carrierDotNumberET.setTextColor(textColor)
        mainOfficeStreetET.setTextColor(textColor)
        mainOfficeCityET.setTextColor(textColor)
        mainOfficeStateET.setTextColor(textColor)
        mainOfficeCountryET.setTextColor(textColor)
        mainOfficeZipET.setTextColor(textColor)
        phoneET.setTextColor(textColor)
    }

    /**
     * Rebuilds every spinner adapter and resets each selection from stored values. Any edit not
     * yet saved by proceedToUpdates is overwritten.
     */
    private fun updateUI() {
        populateCargoSpinner()
        populateCarrierInformationSpinner()
        populateHomeTerminalTimeZoneSpinner()
        populateStartHourOfDaySpinner()
        populateLockScreenStyleSpinner()
        populateGridViewEditingIncrementSpinner()
        populateEmailSenderSpinner()
        populatePdfGenerationModeSpinner()

        driverFirstNameET.setText(user.firstName)
        driverLastNameET.setText(user.lastName)
        driverSuffixET.setText(user.suffix)
        cdlNumberET.setText(userPrefs.cdlNumber)
        cdlIssuingStateET.setText(userPrefs.cdlIssuingState.name)
        driverEmailET.setText(userSession.username)
        homeTerminalStreetET.setText(userPrefs.homeTerminalStreet)
        homeTerminalCityET.setText(userPrefs.homeTerminalCity)
        homeTerminalStateET.setText(userPrefs.homeTerminalState)
        homeTerminalZipET.setText(userPrefs.homeTerminalZip)
        displayStreetAddressSwitch.isChecked = acctPropUtils.displayStreetAddress
        displayStreetAddressSwitch.isEnabled = appComponent.devicePrefs.isDebugMode
        displayTimeWithSecondsSwitch.isChecked = userPrefs.isDisplayTimeWithSeconds
        performIntrastateSwitch.isChecked = userPrefs.shouldPerformIntrastateCheck
        useCanCargoSecurementSwitch.isChecked = userPrefs.isCargoSecurementEnabled
        use5thLineForException.isChecked = userPrefs.isUse5thLineForException
        pdfReportDefaultEmailAddressET.setText(userPrefs.pdfReceiverEmail)
        updateSignatureImageView()
    }

    private fun launchChangePasswordDialog() {
        ChangePasswordDialog.newInstance()
            .show(parentFragmentManager, "ChangePasswordDialog")
    }

    /**
     * Carriers are sorted by name, and spinner position i maps to carriers[i]. Picking an item
     * fills the main-office fields from that carrier. Changing carrier requires both
     * allowCarrierChange and the account's fresh canEditCarrierInformation; the admin flag does
     * not count here.
     */
    private fun populateCarrierInformationSpinner() {
        val carriers = carrierInformationList
            .sortedBy { it.carrierName }
            .toTypedArray()

        val carrierNames = carriers.map { it.carrierName }.toTypedArray()

        val adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item,
            carrierNames
        )

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerCarrierInformation.isEnabled =
            userPrefs.allowCarrierChange && acctPropUtils.canEditCarrierInformation
        spinnerCarrierInformation.adapter = adapter
        spinnerCarrierInformation.onItemSelectedListener =
            object : VtOnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    setCarrierInformation(carriers[position])
                }
            }

        val carrierId = userPrefs.carrierId
        // Selects the carrier whose id matches the stored carrierId and fills its fields. If no id
        // matches, no selection is set here.
        for (i in carriers.indices) {
            val info = carriers[i]
            if (carrierId == info.id) {
                setCarrierInformation(info)
                spinnerCarrierInformation.setSelection(i)
            }
        }
    }

    private fun populateCargoSpinner() {
        // Create the spinner adapter from the cargo options.
        val adapter = ArrayAdapter.createFromResource(
            requireContext(), R.array.hos_cargo_options, android.R.layout.simple_spinner_item
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // Load the relationship map between options and enum values.
        hosUsaCargoValues = resources.getStringArray(R.array.hos_cargo_values)

        // Add the options to the cargo spinner
        spinnerCargoType.adapter = adapter

        // Set the previously selected option
        val cargo = userPrefs.cargo
        // Cargo.valueOf throws if a resource entry is not a Cargo constant name. The loop does not
        // break, so if several entries match, the last one is selected.
        for (i in hosUsaCargoValues.indices) {
            if (cargo == Cargo.valueOf(hosUsaCargoValues[i])) {
                spinnerCargoType.setSelection(i)
            }
        }
    }

    private fun populateLockScreenStyleSpinner() {
        val adapter = ArrayAdapter(
            requireContext(), android.R.layout.simple_spinner_item,
            LockScreenStyle.getLabels(requireContext())
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerLockScreenStyle.adapter = adapter

        val current = userPrefs.lockScreenStyle
        // Spinner position i stands for LockScreenStyle.values()[i], so getLabels must return
        // labels in enum order; updateUserPrefs uses the same mapping.
        for (i in LockScreenStyle.values().indices) {
            if (current == LockScreenStyle.values()[i]) {
                spinnerLockScreenStyle.setSelection(i)
            }
        }
    }

    private fun populateGridViewEditingIncrementSpinner() {
        // Create the spinner adapter from the increment options.
        val adapter = ArrayAdapter.createFromResource(
            requireContext(),
            R.array.gridview_edit_increment_options,
            android.R.layout.simple_spinner_item
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        gridViewEditingIncrementValues =
                resources.getStringArray(R.array.gridview_edit_increment_values)

        spinnerGridViewEditingIncrement.adapter = adapter

        // Set the previously selected option
        val cargo = userPrefs.gridViewEditIncrementMin
        // The local named cargo holds the stored minute increment. For example, a stored 15
        // selects the position whose value string is "15". Integer.parseInt throws on a
        // non-numeric entry.
        for (i in gridViewEditingIncrementValues.indices) {
            if (cargo == Integer.parseInt(gridViewEditingIncrementValues[i])) {
                spinnerGridViewEditingIncrement.setSelection(i)
            }
        }
    }

    private fun populateEmailSenderSpinner() {
        // The enum constants themselves are the spinner items, so the labels shown are their
        // toString results.
        val items = EmailServiceProvider.values()
        val emailProviderAdapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item,
            items
        )

        emailProviderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerEmailSender.adapter = emailProviderAdapter

        val current = acctPropUtils.emailServiceProvider
        for (i in items.indices) {
            if (current == items[i]) {
                spinnerEmailSender.setSelection(i)
            }
        }
    }

    private fun populatePdfGenerationModeSpinner() {
        val items = AbstractPdfCreator.PdfGenerationMode.values()
        val adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item,
            AbstractPdfCreator.PdfGenerationMode.getLabels(requireContext())
        )

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerPdfGenerationMode.adapter = adapter

        val current = userPrefs.pdfGenerationMode
        // Position i stands for PdfGenerationMode.values()[i]; getLabels must follow enum order,
        // because updateUserPrefs indexes values() with the selected position.
        for (i in items.indices) {
            if (current == items[i]) {
                spinnerPdfGenerationMode.setSelection(i)
            }
        }
    }

    private fun setCarrierInformation(info: CarrierInformation) {
        carrierDotNumberET.setText(info.carrierDotNumber)
        mainOfficeStreetET.setText(info.street)
        mainOfficeCityET.setText(info.city)
        mainOfficeStateET.setText(info.state.stateName)
        // A carrier with a null country throws a NullPointerException here.
        mainOfficeCountryET.setText(info.country!!.name)
        mainOfficeZipET.setText(info.zip)
        phoneET.setText(info.phoneNumber)
    }

    private fun populateHomeTerminalTimeZoneSpinner() {
        // Create the spinner adapter from the time zone options.
        val adapter = ArrayAdapter.createFromResource(
            requireContext(),
            R.array.hos_timezone_options,
            android.R.layout.simple_spinner_item
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // Load the time zone ids matching the options.
        hosTimezoneValues = resources.getStringArray(R.array.hos_timezone_values)

        // Add the options to the timezone spinner
        spinnerHomeTerminalTimeZone.adapter = adapter

        // Select the stored home terminal time zone
        val tzId = userPrefs.homeTerminalTimeZone
        // Each stored id is parsed with TimeZone.of and compared to the preference; the first
        // match wins, and the loop stops there.
        for (i in hosTimezoneValues.indices) {
            if (tzId == TimeZone.of(hosTimezoneValues[i])) {
                spinnerHomeTerminalTimeZone.setSelection(i)
                break
            }
        }
    }

    private fun populateStartHourOfDaySpinner() {
        // The device's 12- or 24-hour setting chooses which label array fills the spinner; both
        // are indexed by hour.
        val is24HoursFormat = DateFormat.is24HourFormat(appContext)
        // Create an empty spinner adapter; the options are added below.
        val adapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_spinner_item)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // Add the options to the hour of day spinner
        spinnerStartHourOfDay.adapter = adapter

        // Set the previously selected option
        spinnerStartHourOfDay.setSelection(userPrefs.startTimeOfDay.hourOfDay)
        val options =
            if (is24HoursFormat)
                resources.getStringArray(R.array.hos_start_hour_options_24hours_format)
            else resources.getStringArray(R.array.hos_start_hour_options)
        adapter.addAll(options.toList())

        // Captures the label selected right after filling, so the listener's first call with the
        // same label does not trigger a save.
        currentStartTimeOfDay = spinnerStartHourOfDay.selectedItem as String
        spinnerStartHourOfDay.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, i: Int, l: Long) {
                val newStartTimeOfDay = parent.getItemAtPosition(i) as String
                // A different label saves the screen at once through proceedToUpdates, which is
                // where the start-of-day confirmation dialog is shown.
                if (currentStartTimeOfDay != newStartTimeOfDay) {
                    currentStartTimeOfDay = newStartTimeOfDay
                    proceedToUpdates()
                }
            }
        }
    }

    /**
     * Account preferences are saved only in internal debug mode, for account admins, or when the
     * account allows carrier edits. User preferences are always saved. Then today's daily and the
     * co-drivers' dailies are recomputed with the new settings.
     */
    private fun proceedToUpdates() {
        if ((appComponent.devicePrefs.isDebugModeInternal || isAccountAdminUser || canEditCarrierInformation)) {
            updateAccountPrefs()
        }
        updateUserPrefs()

        driverDailyUtil.updateDailyForTodayWithNewSettings(userSession)
        driverDailyUtil.updateCoDriverDailies(appState.allUserSessions)
    }

    private fun updateAccountPrefs() {
        // The only account-level value saved is display street address, followed by an incremental
        // account-properties sync.
        acctPropUtils.setDisplayStreetAddress(displayStreetAddressSwitch.isChecked)
        syncHelper.syncAccountProperties(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    /**
     * Writes every screen value into userPrefs in a fixed order. The start-hour change is held
     * back for confirmation, and the 5th-line comparison must happen before its new value is
     * stored.
     */
    private fun updateUserPrefs() {
        userPrefs.setDriverSignature(signatureBase64)
        userPrefs.setGridViewEditIncrementMin(
            Integer.parseInt(
                gridViewEditingIncrementValues[spinnerGridViewEditingIncrement.selectedItemPosition]
            )
        )
        userPrefs.setHomeTerminalStreet(homeTerminalStreetET.text.toString())
        userPrefs.setHomeTerminalCity(homeTerminalCityET.text.toString())
        userPrefs.setHomeTerminalState(homeTerminalStateET.text.toString())
        userPrefs.setHomeTerminalZip(homeTerminalZipET.text.toString())
        // Uses the selected position as an index into hosTimezoneValues, so the spinner must have
        // a selection when this runs.
        userPrefs.setHomeTerminalTimeZone(TimeZone.of(hosTimezoneValues[spinnerHomeTerminalTimeZone.selectedItemPosition]))

        // Cargo is not saved for Canada, or when the spinner has no selection.
        if (userPrefs.country != Country.Canada && spinnerCargoType.selectedItemPosition != -1) {
            userPrefs.setCargo(Cargo.valueOf(hosUsaCargoValues[spinnerCargoType.selectedItemPosition]))
        }

        val lockStyles = LockScreenStyle.values()
        userPrefs.setLockScreenStyle(lockStyles[spinnerLockScreenStyle.selectedItemPosition])

        val pdfGenerationModeValues = AbstractPdfCreator.PdfGenerationMode.values()
        userPrefs.setPdfGenerationMode(pdfGenerationModeValues[spinnerPdfGenerationMode.selectedItemPosition])
        userPrefs.setShouldPerformIntrastateCheck(performIntrastateSwitch.isChecked)
        userPrefs.setDisplayTimeWithSeconds(displayTimeWithSecondsSwitch.isChecked)

        // The carrier is found by name in the unsorted list; if two carriers share a name, the
        // first one wins. No match, for example an empty list, gives 0L.
        val carrierId =
            carrierInformationList.find { it.carrierName == spinnerCarrierInformation.selectedItem }?.id
                ?: 0L
        if (carrierId != userPrefs.carrierId) {
            // The vehicle bus data is captured before launching, and the remark is created on
            // applicationScope, so the event is written even if the fragment is gone by then.
            val vbusData = vbusChangedEvents.value.vbusData
            applicationScope.launch {
                eventFactory.createCarrierInformationChangedRemarkEvent(
                    userSession,
                    vbusData,
                    DateTime.now()
                )
            }
            userPrefs.setCarrierId(carrierId)
        }

        // Keeps the oil field exception only under the US 70 h / 8 days cycle, the same rule
        // onActivityResult enforces in the other direction.
        if (userPrefs.cycleUsa != Cycle.US70hr8days) {
            val hosExceptions = userPrefs.hosExceptions.toMutableSet()
            userPrefs.setHosExceptions(hosExceptions - RHosException.OilFieldOperations)
        }

        val receiverEmails = pdfReportDefaultEmailAddressET.text.toString().trim { it <= ' ' }
        val emails = receiverEmails.split(",").dropLastWhile { it.isEmpty() }
        val wrongAddresses = ArrayList<String>()
        for (email in emails) {
            if (!TextUtils.isEmpty(email.trim { it <= ' ' }) && !emailUtil.isEmailValid(email)) {
                wrongAddresses.add(email)
            }
        }
        if (wrongAddresses.isNotEmpty()) {
            val wrongAddressesString = TextUtils.join(",", wrongAddresses)
            val rId =
                if (wrongAddresses.size > 1) R.string.invalid_email_format else R.string.invalid_emails_format
            Toast.makeText(
                appContext,
                String.format(getString(rId), wrongAddressesString),
                Toast.LENGTH_LONG
            ).show()
        }
        // The typed string is saved even when some addresses are invalid; the toast only reports
        // them.
        userPrefs.setPdfReceiverEmail(receiverEmails)

        // Compares the spinner position with the stored hour. The new hour is stored only from the
        // dialog's positive button, so until the user answers, the stored hour stays the old one.
        isStartHoursOfDayChanged = startHourOfDay != userPrefs.startTimeOfDay.hourOfDay

        if (isStartHoursOfDayChanged) {
            // The first argument is the label at the stored hour's position and the second is the
            // newly selected label.
            val startOfDayDialogMsg = String.format(
                getString(R.string.start_of_day_dialog_msg),
                spinnerStartHourOfDay.getItemAtPosition(userPrefs.startTimeOfDay.hourOfDay) as String,
                spinnerStartHourOfDay.selectedItem as String
            )
            val startOfDayDialogTitle = getString(R.string.start_of_day_confirmation_title)
            val fragment =
                ConfirmationDialog.newInstance(startOfDayDialogTitle, startOfDayDialogMsg)

            fragment.setConfirmationDialogListener(object :
                ConfirmationDialog.ConfirmationDialogListener {
                override fun onPositiveClick(dialog: DialogFragment) {
                    // The new start of day is the selected hour at minute zero. It is stored and
                    // then recorded as a remark event.
                    val newStartTimeOfDay = LocalTime(startHourOfDay, 0, 0, 0)
                    userPrefs.setStartTimeOfDay(newStartTimeOfDay)
                    createRemarkForStartHourOfDayChange(newStartTimeOfDay)
                }

                override fun onNegativeClick(dialog: DialogFragment) {
                    // Cancelling puts the spinner back on the stored hour, so the next save does
                    // not see the change again.
                    isStartHoursOfDayChanged = false
                    spinnerStartHourOfDay.setSelection(userPrefs.startTimeOfDay.hourOfDay)
                }
            })
            fragment.show(parentFragmentManager, null)
        }

        // Computed before setUse5thLineForException, so the comparison still sees the old stored
        // value. The flag is true here even before the user answers the dialog, because the dialog
        // is asynchronous.
        val needToRecalcAfterStartOfDayChange =
            isStartHoursOfDayChanged || use5thLineForException.isChecked != userPrefs.isUse5thLineForException

        userPrefs.setCargoSecurementEnabled(useCanCargoSecurementSwitch.isChecked)

        userPrefs.setUse5thLineForException(use5thLineForException.isChecked)

        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

        // The recalculation starts from the start of today's daily.
        if (needToRecalcAfterStartOfDayChange) {
            val today = userSession.driverDailyCache.getDaily(DateTime.now()).toStartOfDay()
            hosAlgUpdateManager.recalcAfterPreferenceChanges(today)
        }
    }

    /**
     * The remark is created asynchronously on applicationScope, using the vehicle bus data
     * captured at the moment of the call.
     */
    private fun createRemarkForStartHourOfDayChange(newStartTimeOfDay: LocalTime) {
        val vbusData = vbusChangedEvents.value.vbusData
        applicationScope.launch {
            eventFactory.createStartTimeOfDayRemarkEvent(
                userSession,
                vbusData,
                DateTime.now(),
                newStartTimeOfDay
            )
        }
    }

    /**
     * A blank signature is replaced with the stored one before decoding, so the image shows the
     * saved signature until a new one is captured.
     */
    private fun updateSignatureImageView() {

        if (signatureBase64.isBlank()) {
            signatureBase64 = userPrefs.driverSignature
        }
        signatureIV.setImageBitmap(AppUtils.base64StringToBitmap(signatureBase64))
    }

    companion object {
        /**
         * Request codes that let onActivityResult tell an exception result from a signature
         * result.
         */
        private const val REQUEST_CODE_ADD_EXCEPTION = 0
        private const val REQUEST_CODE_SIGNATURE = 1

        fun newInstance() = HosPreferenceFragment()
    }
}
