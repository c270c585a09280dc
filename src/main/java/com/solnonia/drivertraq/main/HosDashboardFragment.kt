/*
 * Runs the hours-of-service dashboard: it shows the driver, vehicle, trailers, operating country,
 * current duty status and a color-coded time-remaining tile, and routes taps on configured
 * dashboard buttons and fixed views to dialogs and activities. onResume starts self-reposting
 * Handler messages (a full redraw every 60 s, plus time-remaining and break checks every second),
 * the HOS algorithm listener and content observers, and onPause removes them. A count-up mode
 * replaces the time-remaining message with a one-second Rx interval while it runs. Dialog outcomes
 * return through onActivityResult by request code, and PDF progress arrives from a view model flow
 * collected in onCreate.
 */
package com.solnonia.drivertraq.main

import android.app.Activity
import android.app.ProgressDialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.graphics.PorterDuff
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solnonia.datatransfer.transfer.SelectVehicleToTransferDialog
import com.solnonia.drivertraq.dialogs.AddExceptionDialog
import com.solnonia.drivertraq.dialogs.AddRemarkDialog
import com.solnonia.drivertraq.dialogs.ConfirmUncertifyDialog
import com.solnonia.drivertraq.dialogs.CycleRecapDialog
import com.solnonia.drivertraq.dialogs.GainTimeAtDialog
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursListDialog
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.CountryCycleSelectorDialog
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog
import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakDialog
import com.solnonia.drivertraq.driver_documents.DriverDocumentListActivity
import com.solnonia.drivertraq.driver_options.DriverOptionActivity
import com.solnonia.drivertraq.dvir.SelectDvirFormActivity
import com.solnonia.drivertraq.equipment.manage.EquipmentActivity
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.drivertraq.util.DoubleTapButtonHelper
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.calcCanCycleDriveHours
import com.solnonia.hos.util.calcCycleDutyRClock
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hos.util.calcShiftDutyRClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hos.util.calcBreakTimeOffDuty
import com.solnonia.hos.util.isOnBreak
import com.solnonia.hos.util.label
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.model.isAgriculturalOperations
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isExcludeDriveTime
import com.solnonia.hos_rules.model.isOffDutyType
import com.solnonia.hos_rules.model.isPersonalConveyance
import com.solnonia.hos_rules.model.isYardMoves
import com.solnonia.hos_rules.model.toCountry
import com.solnonia.hos_rules.rules.usa.usaBreakDriveHours
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.hos_rules.time.hours
import com.solnonia.hos_rules.time.minutes
import com.solnonia.hos_rules.time.seconds
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator.PdfGenerationState
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.OnHosAlgChangeListener
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.HosConfiguredButtons
import com.solnonia.vtlib.util.HosConfiguredButtons.HosButton
import com.solnonia.vtlib.util.JodaUtil
import com.solnonia.vtlib.util.StartBreakUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.minOf
import com.solnonia.vtlib.util.roundDownToSecond
import com.solnonia.vtlib.util.extensions.TAG

import dagger.android.support.AndroidSupportInjection

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Acts as its own click listener, Handler callback and HOS algorithm listener. It is open, and
 * updateUI and showSelectVehicle are open and protected, so subclasses can take over the redraw
 * and the vehicle prompt and reuse the protected views.
 */
open class HosDashboardFragment : VtFragment(), Handler.Callback, View.OnClickListener, OnHosAlgChangeListener {

    /**
     * Period of the BREAK_TIMER_UPDATE message loop; each tick re-checks in handleBreakTimerEvent
     * whether the adjusted break clock has run out.
     */
    private val breakRefreshInterval: Duration = 1.seconds
    /**
     * Period of the full updateUI refresh; onResume already calls updateUI directly, so the first
     * timed refresh comes 60 seconds after resuming.
     */
    private val uiRefreshInterval: Duration = 60.seconds
    /**
     * Period of the TIME_REMAINING message, which redraws only the time-remaining tile;
     * startBreakTimer and the count-up timer remove this message while they own the tile.
     */
    private val timeRemainingRefreshInterval: Duration = 1.seconds

    /**
     * Filled in onCreate in the order off duty, sleeper, driving (only for a background account),
     * on duty.
     */
    private val eventTypeValues = ArrayList<EventType>()

    /**
     * Messages are dispatched through HandlerCallback, which holds the fragment weakly, so delayed
     * messages left in the queue do not keep a discarded fragment reachable; the Handler binds to
     * the looper of the thread that constructs the fragment.
     */
    private val timerHandler = Handler(HandlerCallback(this))

    /**
     * Injected in onAttach before super is called; the view model below must not be read before
     * that.
     */
    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created lazily from the injected factory; its pdfCreationState flow is collected in onCreate
     * and fed by generateDailyLogPdfIfMissing.
     */
    private val pdfCertifiedLogViewModel: PdfCertifiedLogViewModel by viewModels { viewModelFactory }

    /**
     * Copy of appState.allUserSessions taken in onCreateView and replaced only when the
     * logged-in-user content URI changes.
     */
    private var userSessions: List<IUserSession> = ArrayList()

    protected lateinit var userUtils: UserUtils
    protected lateinit var countryFlagIV: ImageView
    protected lateinit var driverNameTV: TextView
    protected lateinit var trailerIdTV: TextView
    private lateinit var timeRemainingTV: TextView
    private lateinit var timeRemainingTitle: TextView
    private lateinit var timeRemainingLL: LinearLayout
    private lateinit var timeConstraintTV: TextView
    protected lateinit var vehicleIdTV: TextView
    private lateinit var dutyHistoryLL: LinearLayout
    private lateinit var dutyStatusIconIV: ImageView

    protected lateinit var dutyStatusTv: TextView
    /**
     * Computed from the user preferences in onCreateView and again on a user content change. When
     * false, vehicle and trailer read "N/A", configured buttons and the duty, time and break views
     * are disabled, and the flag and equipment taps do nothing.
     */
    protected var enableEldFeatures: Boolean = false

    internal lateinit var driverDailyUtil: DriverDailyUtil
    /**
     * Holds the progress dialog shown while PDFs are generated; each Started state dismisses the
     * previous one before replacing it.
     */
    internal var progressDialog: ProgressDialogFragment? = null

    private lateinit var devicePrefs: VtDevicePreferences
    private lateinit var resolver: ContentResolver
    private lateinit var hosConfiguredButtons: HosConfiguredButtons
    private lateinit var equipmentUtil: EquipmentUtil
    private lateinit var activityInitializerFactory: ActivityInitializerFactory
    private lateinit var syncHelper: SyncHelper
    private lateinit var eventFactory: EventFactory

    private lateinit var startBreakBtn: Button
    private lateinit var endBreakBtn: Button
    private lateinit var coordinatorLayout: CoordinatorLayout

    /**
     * Non-null while the one-second count-up interval runs; stopCountUpTimer disposes it and
     * resets it to null.
     */
    private var countUpTimerSubscription: Disposable? = null

    /**
     * Pending 60-second timer that cancels the break-over notification; it is disposed before a
     * new alert starts, so an older timer cannot remove a newer notification early, since both use
     * notification id 0.
     */
    private var breakAlertTimeoutSubscription: Disposable? = null

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so injected fields exist before any lifecycle code
        // reads them; retainInstance keeps this instance, with its Handler and fields, across
        // configuration changes.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        retainInstance = true
        VtGlobals.setDebugLogging()
        // Used only to register and unregister the content observer in onResume and onPause.
        resolver = appContext.contentResolver
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The list is appended to rather than rebuilt, so it relies on onCreate running once for
        // this instance.
        eventTypeValues.add(EventType.offDuty)
        eventTypeValues.add(EventType.sleeper)
        if (userSession.isBackgroundAccount) eventTypeValues.add(
            EventType.driving
        )
        eventTypeValues.add(EventType.onDuty)

        // Collaborators are pulled from appComponent here; appState, userPrefs, acctPropUtils and
        // rHosAlg are not stored and are read on each use.
        devicePrefs = appComponent.devicePrefs
        driverDailyUtil = appComponent.driverDailyUtil
        equipmentUtil = appComponent.equipmentUtil
        eventFactory = appComponent.eventFactory
        activityInitializerFactory = appComponent.integrationSenderFactory
        userUtils = appComponent.userUtils
        syncHelper = appComponent.syncHelper

        // Collection runs only while the fragment is at least STARTED and suspends otherwise, so
        // progress and error dialogs are not shown while the fragment is stopped.
        lifecycleScope.launchWhenStarted {
            //Observe pdf creation states to know the current operation progress
            pdfCertifiedLogViewModel.pdfCreationState.collect { pdfCreationState ->
                when (pdfCreationState) {
                    is PdfGenerationState.GenerationFailure -> {
                        // A failure closes the progress dialog and reports the error; no email is
                        // sent.
                        progressDialog?.dismiss()

                        MessageDialog.newInstance(
                            getString(R.string.error),
                            getString(R.string.error_failed_creating_pdf),
                            null,
                            null
                        ).show(parentFragmentManager, HosDashboardFragment::class.java.simpleName)
                    }

                    is PdfGenerationState.Started -> {
                        progressDialog?.dismiss()//dismiss any progress op ongoing
                        // Started replaces any open progress dialog, so only one progress dialog
                        // is tracked at a time.
                        progressDialog = ProgressDialogFragment.newInstance(
                            getString(R.string.progress_msg),
                            getString(R.string.msg_generating_pdf)
                        )
                        progressDialog?.show(
                            parentFragmentManager,
                            HosDashboardFragment::class.java.simpleName
                        )
                    }

                    is PdfGenerationState.GenerationSuccess -> {
                        // Force syncing
                        syncHelper.forceUpload()
                        // Progress is closed after the upload request, then the certified dailies
                        // are emailed; getPreviousCertifiedLogs is recomputed here, so the email
                        // covers every certified daily in the cycle, not only those that lacked a
                        // PDF.
                        progressDialog?.dismiss()
                        driverDailyUtil.sendEmail(
                            userSession,
                            getPreviousCertifiedLogs(),
                            SendEmailActivityDialog.SendType.Certification
                        )
                    }

                    else -> {}
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates the layout, caches view references and makes this fragment the click listener
        // of the fixed views; onClick falls back to the view id whenever a view's tag does not
        // resolve to a configured dashboard button.
        val view = inflater.inflate(R.layout.fragment_drivertraq_main_hos_tile, container, false)

        // Computed before any view is bound, so the first updateUI from onResume already sees the
        // current ELD access and button configuration.
        enableEldFeatures = userUtils.canAccessEldFeatures(userPrefs)
        hosConfiguredButtons = acctPropUtils.getHosButtons()

        userSessions = ArrayList(appState.allUserSessions)

        coordinatorLayout = view.findViewById(R.id.snackbarPosition)
        countryFlagIV = view.findViewById(R.id.countryFlagIV)

        driverNameTV = view.findViewById(R.id.driverNameTV)
        timeRemainingLL = view.findViewById(R.id.timeRemainingELL)
        trailerIdTV = view.findViewById(R.id.trailerIdTV)
        timeRemainingTV = view.findViewById(R.id.timeRemainingTV)
        timeRemainingTitle = view.findViewById(R.id.timeRemainingTitle)
        timeConstraintTV = view.findViewById(R.id.timeConstraintTV)
        vehicleIdTV = view.findViewById(R.id.truckIdTV)
        // The two extra driver images are treated as possibly absent from the layout, hence the
        // null-safe listener calls below.
        val iv2 = view.findViewById<ImageView>(R.id.driverImageIV2)
        val iv3 = view.findViewById<ImageView>(R.id.driverImageIV3)
        dutyHistoryLL = view.findViewById(R.id.dutyStatusLL)
        dutyStatusIconIV = view.findViewById(R.id.dutyStatusIconIV)
        dutyStatusTv = view.findViewById(R.id.dutyStatusTV)
        endBreakBtn = view.findViewById(R.id.endBreakBtn)
        startBreakBtn = view.findViewById(R.id.startBreakBtn)

        countryFlagIV.setOnClickListener(this)
        dutyHistoryLL.setOnClickListener(this)
        timeRemainingLL.setOnClickListener(this)
        endBreakBtn.setOnClickListener(this)
        startBreakBtn.setOnClickListener(this)
        vehicleIdTV.setOnClickListener(this)
        trailerIdTV.setOnClickListener(this)
        iv2?.setOnClickListener(this)
        iv3?.setOnClickListener(this)

        return view
    }


    override fun onResume() {
        super.onResume()
        // The locale is reloaded before updateUI so every string set during this resume uses the
        // current language.
        VtLocale.instance.reloadLocale(requireContext())
        // Timers, the HOS listener and observers are started here and removed in onPause, tying
        // them to the resumed state.
        startTimers()
        hosAlgUpdateManager.addOnHosAlgChangedListener(this)
        // notifyForDescendants is false, so only changes reported on these exact URIs reach the
        // observer; one observer serves all three and tells them apart by URI.
        resolver.registerContentObserver(VtContract.DbUser.USER_CONTENT_URI, false, observer)
        resolver.registerContentObserver(VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI, false, observer)
        resolver.registerContentObserver(VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI, false, observer)

        // Draws immediately rather than waiting for the first 60-second tick, then may prompt for
        // a vehicle.
        updateUI()
        showSelectVehicle()
    }

    override fun onPause() {
        // Mirror of onResume: stops the Handler loops and the count-up, detaches from the HOS
        // algorithm and stops listening for content changes.
        super.onPause()
        stopTimers()
        hosAlgUpdateManager.removeOnHosAlgChangedListener(this)
        resolver.unregisterContentObserver(observer)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The daily and rule helper are built for every request code, but only the end-break
        // result reads them; the country comes from the algorithm's operating zone.
        val daily = userSession.driverDailyCache.getDaily(DateTime.now())
        val drivingRuleUtil = DrivingRuleUtil(daily, rHosAlg.operatingZone.toCountry())
        // Codes not listed here, such as REQUEST_CODE_CREATE_HISTORY, REQUEST_CODE_START_BREAK and
        // REQUREST_CODE_CHANGE_CYCLE_COUNTRY, fall through to super.
        when (requestCode) {
            REQUEST_CODE_ADD_EXCEPTION -> if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(
                    activity,
                    getString(R.string.alert_exception_saved),
                    Toast.LENGTH_LONG
                )
                    .show()
            }

            REQUEST_CODE_ADD_REMARKS -> if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(
                    activity,
                    getString(R.string.alert_remark_added),
                    Toast.LENGTH_LONG
                )
                    .show()
            }

            // Confirmed end of break: asphalt and hazmat rule sets record an end-break remark
            // event; any other rule set opens the duty status dialog with no preselected type so
            // the driver picks the next status.
            REQUEST_CODE_END_BREAK -> if (resultCode == Activity.RESULT_OK) {
                if (drivingRuleUtil.isAsphalt()) {
                    // The vehicle bus data is read now, before launching, so the remark carries
                    // the values at confirmation time; the event is created in applicationScope
                    // rather than this fragment's lifecycleScope.
                    val vbusData = vbusChangedEvents.value.vbusData
                    applicationScope.launch {
                        eventFactory.createAsphaltEndBreakRemarkEvent(
                            userSession,
                            vbusData,
                            DateTime.now()
                        )
                    }
                } else if (drivingRuleUtil.isHazMat()) {
                    val vbusData = vbusChangedEvents.value.vbusData
                    applicationScope.launch {
                        eventFactory.createHazMatEndBreakRemarkEvent(
                            userSession,
                            vbusData,
                            DateTime.now()
                        )
                    }
                } else {
                    validateCreateNewHistoryEvent(null)
                }
            }

            // -3 is the result code for adding a truck
            REQUEST_CODE_MANAGE_TRUCK -> if (resultCode == -3) {
                // Only the -3 result opens equipment management; every other result from the
                // equipment dialogs, including the select-vehicle prompt, is ignored.
                startActivity(Intent(activity, EquipmentActivity::class.java))
            }

            REQUEST_CODE_SHIPPING_DOCS -> if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(
                    activity, getString(
                        R.string.alert_shipping_docs_saved
                    ), Toast.LENGTH_LONG
                ).show()
            }

            REQUEST_CODE_CONFIRM_SEND_LOGS -> if (resultCode == Activity.RESULT_OK) {
                // Confirmation from emailDailyLogs: the certified dailies are recomputed and only
                // those lacking a PDF are generated before emailing.
                val pdfsToGenerate = getPreviousCertifiedLogs()
                generateDailyLogPdfIfMissing(pdfsToGenerate)
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Emails certified dailies, generating PDFs first when needed. A daily counts as missing when
     * its logDocuments list is empty; only those log dates go to the view model, and the email is
     * then sent from the GenerationSuccess branch in onCreate instead of here. Example: three
     * certified dailies, one with no documents, give one date to generate, and on success all
     * three, recomputed, are emailed.
     */
    private fun generateDailyLogPdfIfMissing(dailiesToGenerate: List<IDriverDaily>) {
        val dailiesWithoutPdf = dailiesToGenerate.asSequence()
            .filter { daily -> daily.logDocuments.isEmpty() }
            .map { it.logDate }
            .toList()

        // With nothing missing the email goes out at once with the given dailies and no progress
        // dialog appears.
        if (dailiesWithoutPdf.isEmpty()) {
            //Nothing to generate, send right away
            driverDailyUtil.sendEmail(
                userSession,
                dailiesToGenerate,
                SendEmailActivityDialog.SendType.Certification
            )
        } else {
            // Generation gets the algorithm's hosList and the current session; its progress comes
            // back through pdfCreationState.
            pdfCertifiedLogViewModel.forwardToPdfGeneration(
                dailiesWithoutPdf,
                PdfCertifiedLogViewModel.GenerationType.MISSING_PDF,
                rHosAlg.hosList,
                userSession
            )
        }
    }

    /**
     * Full redraw: header text, vehicle sync, flag, duty status label, then the time-remaining
     * tile, the start-break button and the configured buttons. It runs from onResume, every 60
     * seconds, on HOS algorithm changes and on user or account-property content changes, so an
     * override takes over all of these.
     */
    open protected fun updateUI() {
        val currentDate = DateTime.now()
        val daily = userSession.driverDailyCache.getDaily(currentDate)
        val prefs = userPrefs

        val driverName = userUtils.getFullName(prefs.userServerId)

        driverNameTV.text = driverName

        // When the app-level selected vehicle differs from today's daily, the daily's equipment
        // history is set to it and the daily is saved; a null selection leaves the daily as it is.
        if (daily.vehicle != appState.selectedVehicle) {
            appState.selectedVehicle?.let {
                driverDailyUtil.setEquipmentHistoryForDaily(it, daily)

                driverDailyUtil.updateDaily(
                    userSession,
                    daily
                )
            }
        }

        // Falls back to the localized "none" string when the daily has no vehicle; the name itself
        // is shown only with ELD access.
        val vehicleName = daily.vehicle?.name
            ?: appContext.resources.getString(R.string.none)

        vehicleIdTV.text = if (enableEldFeatures) vehicleName else "N/A"

        // Listed and unlisted trailers are joined listed-first, e.g. listed T1 plus unlisted U7
        // gives "T1, U7"; with neither, the "none" string is shown.
        val trailerName = if (enableEldFeatures) {
            if (daily.getTrailersAttached().isEmpty() && daily.getUnlistedTrailersAttached().isEmpty())
                appContext.resources.getString(R.string.none)
            else
                (daily.getTrailersAttached().map {
                    it.name
                } + daily.getUnlistedTrailersAttached().map { it.name }).joinToString(separator = ", ")
        } else "N/A"

        trailerIdTV.text = trailerName

        // Used as an expression without an else, so it must cover every Country value and a new
        // country needs a flag here.
        val flagDrawable = when (userPrefs.country) {
            Country.USA -> R.drawable.ic_us_flag
            Country.Canada -> R.drawable.ic_ca_flag
            Country.Mexico -> R.drawable.ic_mx_flag
        }

        countryFlagIV.setImageDrawable(ResourcesCompat.getDrawable(resources, flagDrawable, null))

        // Because of the adjustment, personal conveyance and similar events are labeled and
        // clocked as off duty, and yard moves as on duty.
        val currentEventType = adjustForSpecialEvents(rHosAlg.currentDutyStatusEvent.eventType)

        dutyStatusTv.text = getString(currentEventType.label)

        // Update time remaining view
        updateTimeRemainingView(currentDate, daily, currentEventType)
        // Runs after the time-remaining view; while on a break it writes its own break value into
        // timeRemainingTV, so its text is the last one set.
        updateStartBreakButton(currentDate)
        toggleViews()
    }

    /**
     * Adjusts the displayed event type to Off Duty for Personal Conveyance, Agricultural
     * Operations or excluded drive time, and to On Duty for Yard Moves.
     */
    protected fun adjustForSpecialEvents(eventType: EventType): EventType {
        // Only the label and the clock views use the adjusted type; isUserDriving,
        // updateStartBreakButton, onHosAlgChanged and the duty tile tap read the raw type.
        val isRuleModifyingEvent = eventType.isPersonalConveyance || eventType.isAgriculturalOperations || eventType.isExcludeDriveTime
        return if (isRuleModifyingEvent)
            EventType.offDuty
        else if (eventType.isYardMoves)
            EventType.onDuty
        else
            eventType

    }

    /**
     * Picks the binding limit among the HOS clocks and shows it on a red, amber or green tile.
     * Off-duty-like states and asphalt breaks show zero in gray, and an exempt driver outside
     * short haul shows zero. While on a break the tile is handed to the break or count-up view
     * instead.
     */
    private fun updateTimeRemainingView(currentTime: DateTime, daily: IDriverDaily, eventType: EventType) {
        // Breakpoints are upper bounds checked in order: at or below zero is red, up to 3 hours
        // amber, anything larger green. Example: 2 h 30 m fails the first check and passes the
        // second, so amber; 5 h falls through to green.
        val redBreakpoints = arrayOf(Duration.ZERO, 3.hours, JodaUtil.MAX_DURATION)
        val textColorRes = intArrayOf(
            R.color.time_remaining_material_red,
            R.color.time_remaining_material_amber,
            R.color.time_remaining_material_green
        )
        val backgroundDrawables = intArrayOf(
            R.drawable.stateful_time_remaining_red,
            R.drawable.stateful_time_remaining_amber,
            R.drawable.stateful_time_remaining_green
        )

        val drivingRuleUtil = DrivingRuleUtil(daily, rHosAlg.operatingZone.toCountry())

        // Without a required US 30-minute break the break clock is MAX_DURATION, so it never wins
        // the minimum below.
        val breakDrive = if (drivingRuleUtil.isUsa30MinBreakRequired()){
            usaBreakDriveHours(rHosAlg, currentTime).left
        } else JodaUtil.MAX_DURATION

        val driveLimitRClock = rHosAlg.calcShiftDriveRClock(currentTime)
        val shiftLimitRClock = rHosAlg.calcShiftElapsedRClock(currentTime)
        val dutyLimitRClock = rHosAlg.calcShiftDutyRClock(currentTime)
        val cycleLimitRClock = rHosAlg.calcCycleDutyRClock(currentTime)
        val cycleCanadaLimitRClock = rHosAlg.calcCanCycleDriveHours(DateTime.now())

        val isCan = rHosAlg.operatingZone.toCountry() == Country.Canada

        val breakDuration = breakDrive
        val driveDuration = driveLimitRClock.left
        val shiftDuration = shiftLimitRClock.left
        val shiftDutyDuration = dutyLimitRClock.left
        val cycleDuration = cycleLimitRClock.left
        val cycleDutyDuration = cycleCanadaLimitRClock.left

        // Canada takes the minimum of six clocks, adding shift duty and Canadian cycle drive;
        // other rules use four. Example under US rules: break 1 h 10 m, drive 4 h, shift 6 h,
        // cycle 20 h gives 1 h 10 m.
        val timeRemaining =
            if (isCan)
                minOf(
                    breakDuration,
                    driveDuration,
                    shiftDutyDuration,
                    shiftDuration,
                    cycleDuration,
                    cycleDutyDuration
                )
            else
                minOf(breakDuration, driveDuration, shiftDuration, cycleDuration)

        // Labels are chosen by equality with the minimum in branch order, so a tie goes to the
        // earlier branch: in Canada a break clock equal to the drive clock is labeled as time till
        // break. Under other rules the break and drive labels apply only while driving; otherwise
        // the shift label is used when the minimum equals the shift clock, and the cycle label in
        // every remaining case.
        var timeConstraintText =
            if (isCan) {
                when (timeRemaining) {
                    breakDuration -> getString(R.string.on_duty_time_till_break)
                    driveDuration -> getString(R.string.drive_time_in_shift)
                    shiftDutyDuration, shiftDuration -> getString(R.string.duty_time_in_shift)
                    else -> getString(R.string.duty_time_in_cycle)
                }
            } else {
                if (eventType.isDriving && timeRemaining == breakDuration) getString(R.string.drive_time_till_break)
                else if (eventType.isDriving && timeRemaining == driveDuration) getString(R.string.drive_time_in_shift)
                else if (timeRemaining == shiftDuration) getString(R.string.duty_time_in_shift)
                else getString(R.string.duty_time_in_cycle)
            }

        var hrsRemaining: Duration
        val hrsRemainingStringId = R.string.main_hos_time_remaining
        // Green text and the green tile are the defaults, kept whenever the breakpoint loop below
        // does not run.
        var hrsRemainingTitleTextColorRes = R.color.time_remaining_material_green
        var hrsRemainingCycleTVBackgroundDrawable = R.drawable.stateful_time_remaining_green
        val shortHaulOperation = drivingRuleUtil.isShortHaulOperation()

        val timeConstraintTextVisibility: Int
        val currentEvent = rHosAlg.lastActiveEvent

        // colorize rules go from green to bad so compare to timeRemaining should be negative or zero
        if (drivingRuleUtil.isExemptFromDrivingRules() && !shortHaulOperation) {
            hrsRemaining = Duration.ZERO
            timeConstraintTextVisibility = View.VISIBLE
        } else {
            // The asphalt checks look at the algorithm's last active event, not at the adjusted
            // type passed in.
            if (eventType.isOffDutyType || eventType == EventType.sleeper || eventType == EventType.waitingAtSite || currentEvent.eventType == EventType.asphaltEndBreak || currentEvent.eventType == EventType.asphaltBeginBreak) {
                //EVENT IS OFF-DUTY (OFF-DUTY, SLEEPER, Waiting at Site, Asphalt Break) OR Asphalt End Break

                // Because SleeperBerth AND WaitingAtSite should stop the clocks, we must set all hours to zero when these events are active
                hrsRemaining = Duration.ZERO
                timeConstraintTextVisibility = View.INVISIBLE
                hrsRemainingTitleTextColorRes = R.color.time_remaining_material_stopped
                hrsRemainingCycleTVBackgroundDrawable = R.drawable.stateful_time_remaining_gray
            } else {
                hrsRemaining = timeRemaining

                // Short-haul drivers with a no-log or ready-mixed exception see the shift clock
                // and its label instead of the overall minimum; the exceptions are matched by
                // reference.
                if (shortHaulOperation) {
                    val hosExceptions = daily.getExceptions()
                    if (hosExceptions.any { it === RHosException.ShortHaulNoLog || it === RHosException.ShortHaulReadyMixed }) {
                        //Short haul exceptions show the duty time in shift
                        timeConstraintText = getString(R.string.duty_time_in_shift)
                        hrsRemaining = shiftDuration //enter shift duration for Short Haul drivers
                    }

                    // A negative shift clock sends the short-haul message on every refresh that
                    // reaches this point, unless the fragment is not resumed.
                    if (shiftDuration < Duration.ZERO) {
                        showShortHaulWarningDialog(shiftLimitRClock)
                    }
                }

                //See if should turn the time remaining layout red, yellow, green
                timeConstraintTextVisibility = View.VISIBLE

                for (i in redBreakpoints.indices) {
                    if (hrsRemaining <= redBreakpoints[i]) {
                        hrsRemainingCycleTVBackgroundDrawable = backgroundDrawables[i]
                        hrsRemainingTitleTextColorRes = textColorRes[i]
                        break
                    }
                }
            }
        }

        // The raw break clock is adjusted to the user's configured break duration; every break
        // view applies the same adjustment, so their limits agree.
        val driverBreakClock = rHosAlg.calcBreakTimeOffDuty(currentTime)
        val adjBreakClock = StartBreakUtil.adjust30MinBreakdurationClock(driverBreakClock, userPrefs.breakDuration)
        // On a break the tile belongs to the count-up view or updateTimeElapsed; in countdown mode
        // a break clock with exactly zero left skips the update and leaves the previous text.
        if (rHosAlg.isOnBreak()) {
            if (acctPropUtils.isHosBreakCountUpTimer) {
                timeConstraintTV.visibility = View.INVISIBLE
                timeCountUpElapsed(eventType, currentTime)
            } else if (adjBreakClock.left != Duration.ZERO) {
                updateTimeElapsed(eventType, currentTime)
            }
        } else {
            // Not on a break: write the computed value, label, visibility and tile, and stop any
            // blink left from a finished break.
            timeRemainingTitle.setText(hrsRemainingStringId)
            timeRemainingTV.text = JodaUtil.format(hrsRemaining, userPrefs.isDisplayTimeWithSeconds)
            timeConstraintTV.text = timeConstraintText
            timeConstraintTV.visibility = timeConstraintTextVisibility
            timeConstraintTV.clearAnimation()
            timeRemainingLL.setBackgroundResource(hrsRemainingCycleTVBackgroundDrawable)

            // The chosen color tints the duty status icon; the stopped state uses its own stopped
            // color instead.
            val color = ContextCompat.getColor(appContext, hrsRemainingTitleTextColorRes)

            if (hrsRemainingTitleTextColorRes == R.color.time_remaining_material_stopped) {
                dutyStatusIconIV.setColorFilter(
                    ContextCompat.getColor(appContext, R.color.duty_status_stopped),
                    PorterDuff.Mode.MULTIPLY
                )
            } else {
                dutyStatusIconIV.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
            }
        }
    }

    /**
     * Recomputed on every call: the dailies in the current cycle for the user's country and the
     * account's log-day count, keeping only certified ones. emailDailyLogs, the send-logs result
     * and the PDF success branch each call it again.
     */
    fun getPreviousCertifiedLogs(): List<IDriverDaily> = DriverDailyUtil.getDailiesInCycle(
            userSession,
            rHosAlg,
            userPrefs.country,
            acctPropUtils.hosLogDays
        ).filter { it.certified }

    /**
     * Compares the unadjusted event type, so only a true driving status blocks the select-vehicle
     * prompt.
     */
    private fun isUserDriving(): Boolean =
        rHosAlg.currentDutyStatusEvent.eventType == EventType.driving

    private fun startTimers() {
        // Each message is removed before it is posted, so a repeated resume does not start a
        // second loop of the same kind.
        timerHandler.removeMessages(UI_TIMER_UPDATE_MESSAGE_ID)
        timerHandler.sendEmptyMessageDelayed(UI_TIMER_UPDATE_MESSAGE_ID, uiRefreshInterval.millis)
        timerHandler.removeMessages(TIME_REMAINING_UPDATE_MESSAGE_ID)
        timerHandler.sendEmptyMessageDelayed(TIME_REMAINING_UPDATE_MESSAGE_ID, timeRemainingRefreshInterval.millis)

        // An active break takes the tile through startBreakTimer; otherwise count-up mode still
        // runs in off duty or sleeper so those states show their own elapsed time.
        val currentEvent = rHosAlg.currentDutyStatusEvent.eventType
        if (rHosAlg.isOnBreak()) startBreakTimer()
        else if (acctPropUtils.isHosBreakCountUpTimer && (currentEvent == EventType.offDuty || currentEvent == EventType.sleeper)) {
            startCountUpTimer()
        }
    }

    private fun stopTimers() {
        // Passing null clears every pending message and callback of the Handler at once.
        timerHandler.removeCallbacksAndMessages(null)
        stopCountUpTimer()
    }

    private fun startBreakTimer() {
        // The time-remaining message is removed so it does not overwrite the break display;
        // count-up mode uses the Rx interval instead of the break message.
        timerHandler.removeMessages(TIME_REMAINING_UPDATE_MESSAGE_ID)
        if (acctPropUtils.isHosBreakCountUpTimer) startCountUpTimer()
        else {
            timerHandler.removeMessages(BREAK_TIMER_UPDATE_MESSAGE_ID)
            timerHandler.sendEmptyMessageDelayed(BREAK_TIMER_UPDATE_MESSAGE_ID, breakRefreshInterval.millis)
        }
    }

    private fun stopBreakTimer() {
        // Ends the break loop and restarts the one-second time-remaining loop, then stops any
        // count-up.
        timerHandler.removeMessages(BREAK_TIMER_UPDATE_MESSAGE_ID)
        timerHandler.sendEmptyMessageDelayed(
            TIME_REMAINING_UPDATE_MESSAGE_ID,
            timeRemainingRefreshInterval.millis
        )
        stopCountUpTimer()
    }


    /**
     * Same per-message logic as HandlerCallback, through which timerHandler dispatches: each
     * branch queues its next tick before doing the work, then the method returns false.
     */
    override fun handleMessage(message: Message): Boolean {
        when (message.what) {
            BREAK_TIMER_UPDATE_MESSAGE_ID -> {
                timerHandler.sendEmptyMessageDelayed(BREAK_TIMER_UPDATE_MESSAGE_ID, breakRefreshInterval.millis)
                handleBreakTimerEvent()
            }

            UI_TIMER_UPDATE_MESSAGE_ID -> {
                timerHandler.sendEmptyMessageDelayed(UI_TIMER_UPDATE_MESSAGE_ID, uiRefreshInterval.millis)
                updateUI()
            }

            TIME_REMAINING_UPDATE_MESSAGE_ID -> {
                timerHandler.sendEmptyMessageDelayed(
                    TIME_REMAINING_UPDATE_MESSAGE_ID,
                    timeRemainingRefreshInterval.millis
                )

                // Update only time remaining view
                val currentDate = DateTime.now()
                val daily = userSession.driverDailyCache.getDaily(currentDate)
                val currentEventType = adjustForSpecialEvents(rHosAlg.currentDutyStatusEvent.eventType)
                updateTimeRemainingView(currentDate, daily, currentEventType)
            }
        }

        return false
    }

    /**
     * A DVIR starts only when today's daily is not certified; a certified daily opens the
     * uncertify confirmation instead of the form.
     */
    protected fun performDvir() {
        val selectedDate = DateTime.now()
        val dailyLog = userSession.driverDailyCache.getDaily(selectedDate)
        if (dailyLog.certified) {
            showUncertifyDailyDialog()
        } else {
            val intent = Intent(activity, SelectDvirFormActivity::class.java)
            startActivity(intent)
        }
    }


    /**
     * Opened both from the SHIFT_CYCLE button and by a tap on the time-remaining tile.
     */
    private fun showTimeRemainingDialog() {
        val dialog = TimeRemainingClocksDialog.newInstance(false)
        dialog.show(parentFragmentManager, "TimeRemainingClocks")
    }

    private fun showShortHaulWarningDialog(shiftLimitRClock: Clock) {

        // Returns early unless resumed; otherwise the shift clock's limit, not what is left, is
        // formatted into the short-haul text and sent through the integration sender built for the
        // current session.
        if (!isResumed) return //Prevent showing dialog when not in focus

        val message = String.format(Locale.getDefault(), appContext.getString(R.string.short_haul_warning), JodaUtil.formatHourMin(shiftLimitRClock.limit))

        activityInitializerFactory.create(userSession).sendShortHaulViolation(message)
    }


    /**
     * Opens the duty status change flow with eventType as the preselection, null leaving the
     * choice to the dialog. It runs only while attached and resumed, and returns if a dialog
     * tagged as duty status change or uncertify is present; showStartBreakDialog uses the same
     * duty status tag, so an open start-break dialog also blocks it.
     */
    protected fun validateCreateNewHistoryEvent(eventType: EventType?) {
        if (activity != null && isResumed) {
            if (parentFragmentManager.findFragmentByTag(DUTY_STATUS_CHANGE_DIALOG) != null
                || parentFragmentManager.findFragmentByTag(CONFIRM_UNCERTIFY_DIALOG_TAG) != null
            ) {
                return
            }
            // The date is converted by the algorithm. A certified daily must be uncertified first;
            // personal conveyance in a Canadian operating zone first goes through the yard move
            // and personal conveyance disable dialog for the selected vehicle's regulation mode.
            val selectedDate = rHosAlg.toLocalDate(DateTime.now())
            val dailyLog = userSession.driverDailyCache.getDaily(selectedDate)
            if (dailyLog.certified) {
                showUncertifyDailyDialog()
            } else if (rHosAlg.currentDutyStatusEvent.isPersonalConveyance
                && userPrefs.operatingZone.isCanada) appComponent.appUtils.showDisableYmPcDialog(
                appContext,
                userSession,
                appState.selectedVehicle?.regulationMode,
                parentFragmentManager
            ) else {
                showDutyStatusChangeDialog(eventType)
            }
        }
    }

    private fun showCountryCycleSelectorDialog() {
        val dialog = CountryCycleSelectorDialog()
        // Its request code is not matched in onActivityResult and falls through to super.
        dialog.setTargetFragment(this, REQUREST_CODE_CHANGE_CYCLE_COUNTRY)
        dialog.show(parentFragmentManager, COUNTRY_CYCLE_SELECTOR_DIALOG)
    }


    private fun showDutyStatusChangeDialog(eventType: EventType?) {
        // Tagged DUTY_STATUS_CHANGE_DIALOG so validateCreateNewHistoryEvent can find it and not
        // open a second one.
        val dialog = DutyStatusChangeDialog.newInstance(eventType)
        dialog.setTargetFragment(this, REQUEST_CODE_CREATE_HISTORY)
        dialog.show(parentFragmentManager, DUTY_STATUS_CHANGE_DIALOG)
    }


    private fun showUncertifyDailyDialog() {
        // Confirms uncertifying the algorithm's current local date; its tag lets
        // validateCreateNewHistoryEvent skip a second request while it is open.
        val selectedDate = rHosAlg.toLocalDate(DateTime.now())
        val dialog = ConfirmUncertifyDialog.newInstance(selectedDate)
        dialog.show(parentFragmentManager, CONFIRM_UNCERTIFY_DIALOG_TAG)
    }


    open protected fun showSelectVehicle() {
        // Prompts only with ELD features and driver logs on, no select dialog already shown and
        // the driver not driving.
        if (enableEldFeatures && userPrefs.showDriverLogs) {
            if (parentFragmentManager.findFragmentByTag(SELECT_VEHICLE_TAG) != null) {
                return
            }

            if (isUserDriving()) {
                return
            }

            // Falls back to today's daily vehicle when the app has none selected; if both are null
            // and the device records that this user chose no vehicle, no prompt is shown.
            var selectedVehicle = appState.selectedVehicle
            if (selectedVehicle == null) {
                selectedVehicle = userSession.driverDailyCache.getDaily(LocalDate.now()).vehicle
            }
            if (selectedVehicle == null && devicePrefs.isVehicleNoneSelected(userServerId)) {
                return
            }

            // Only the background session is prompted: when it has no vehicle at all, or when the
            // account forces a switch on login and the app-level selection is empty. Example:
            // daily vehicle set, app selection null, force switch on, so the prompt is shown.
            if (userSession == appState.backgroundSession && ((selectedVehicle == null) ||
                acctPropUtils.getForceSwitchVehicleOnLogin() && appState.selectedVehicle == null)) {

                // Prompt the driver to select a vehicle
                val dialog = SwitchEquipmentDialog.newInstance(
                    true,
                    null,
                    true,
                    SwitchEquipmentDialog.ActionType.SELECT,
                    null
                )
                // Not cancelable, so the driver must choose; its result returns under
                // REQUEST_CODE_MANAGE_TRUCK.
                dialog.setCancelable(false)
                dialog.setTargetFragment(this@HosDashboardFragment, REQUEST_CODE_MANAGE_TRUCK)

                dialog.show(parentFragmentManager, SELECT_VEHICLE_TAG)
            }
        }
    }

    private fun toggleViews() {
        // Configured buttons are found by tag anywhere under the activity's content view, not only
        // in this fragment's layout. The whole pass is skipped when the axis dashboard flag is
        // set; otherwise each pass resets label, listener and enabled state, then applies the
        // visibility rules.
        val rootView = requireActivity().findViewById<View>(android.R.id.content)
        if (resources.getBoolean(R.bool.use_axis_dashboard)) return

        hosConfiguredButtons.mainDashboardButtons.getAllButtons().forEach { (key, button) ->
            rootView.findViewWithTag<Button>(key)?.let {
                val hosButton = button.hosButton
                // A button with no HosButton gets an empty label and, through isButtonEnabled,
                // stays disabled.
                it.text = hosButton?.let { appContext.getString(hosButton.label) } ?: ""
                it.setOnClickListener(this)
                it.isEnabled = isButtonEnabled(hosButton) && enableEldFeatures

                applyHosButtonVisibilityRule(hosButton, it)
            }
        }

        // The fixed tiles follow ELD access; the start-break button is set by
        // updateStartBreakButton with ELD on and forced off without it.
        dutyHistoryLL.isEnabled = enableEldFeatures
        timeRemainingLL.isEnabled = enableEldFeatures
        endBreakBtn.isEnabled = enableEldFeatures
        if (enableEldFeatures) {
            updateStartBreakButton(DateTime.now())
        } else {
            startBreakBtn.isEnabled = false
        }
    }

    private fun applyHosButtonVisibilityRule(hosButton: HosButton?, targetButton: Button) {
        // A null button keeps its visibility. Only DOCUMENT and DVIR change visibility;
        // DATA_TRANSFER changes only its label, and since toggleViews sets the label first on each
        // pass, the email label goes away again once the vehicle is back in ELD mode.
        if (hosButton == null) return

        when(hosButton){
            //Hides the documents button unless the account shows documents
            HosButton.DOCUMENT -> {
                targetButton.visibility = when {
                    acctPropUtils.showDocuments -> View.VISIBLE
                    else -> View.GONE
                }
            }

            //Hides the dvir button unless dvir is enabled
            HosButton.DVIR -> {
                targetButton.visibility = when (userUtils.getEnabledFeatures(userServerId).isDvirEnabled(devicePrefs)){
                    true -> View.VISIBLE
                    else -> View.GONE
                }
            }

            //AOBRD and logbook users email their logs instead
            HosButton.DATA_TRANSFER -> {
                // No selected vehicle counts as ELD; onClick uses the same rule to choose between
                // emailing and data transfer.
                val regulationMode = appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD
                val isAOBRDorLogbook = regulationMode == RegulationMode.AOBRD || regulationMode == RegulationMode.LOGBOOK

                if (isAOBRDorLogbook) targetButton.setText(R.string.ri_email_logs_btn)
            }
            else -> {}
        }
    }


    private fun isButtonEnabled(button: HosButton?): Boolean {
        // Only the co-driver button depends on an account setting, team driving support; a missing
        // button is always disabled.
        return when(button) {
            HosButton.MANAGE_CODRIVER ->
                acctPropUtils.isTeamDrivingSupported
            null ->
                false
            else ->
                true
        }
    }

    private fun showStartBreakDialog() {
        // Shares the DUTY_STATUS_CHANGE_DIALOG tag, so validateCreateNewHistoryEvent returns early
        // while it is open; its request code is not matched in onActivityResult.
        val dialog = StartBreakDialog.newInstance()
        dialog.setTargetFragment(this, REQUEST_CODE_START_BREAK)
        dialog.show(parentFragmentManager, DUTY_STATUS_CHANGE_DIALOG)
    }


    override fun onHosAlgChanged(rHosAlg: RHosAlg<IDriverHistory, IUser>) {
        // After a full redraw the timers are brought in line with the new state, read from the
        // algorithm passed in, which shadows the rHosAlg property.
        updateUI()

        val currentEventType = rHosAlg.currentDutyStatusEvent.eventType
        val currentlyOnBreak = rHosAlg.isOnBreak()

        // A break loop still running after the break ended is stopped and the start button
        // refreshed; a break without a running loop starts one. In count-up mode startBreakTimer
        // never posts the break message, so that start repeats on each change during a break.
        if (timerHandler.hasMessages(BREAK_TIMER_UPDATE_MESSAGE_ID) && !currentlyOnBreak) {
            stopBreakTimer()
            updateStartBreakButton(DateTime.now())
        }

        if (currentlyOnBreak && !timerHandler.hasMessages(BREAK_TIMER_UPDATE_MESSAGE_ID)) {
            startBreakTimer()
        }

        // The count-up is restarted on each change while off duty or sleeper, since
        // startCountUpTimer disposes the old one first, and stopped in any other status.
        if (acctPropUtils.isHosBreakCountUpTimer && (currentEventType == EventType.offDuty || currentEventType == EventType.sleeper)) {
            startCountUpTimer()
        } else {
            stopCountUpTimer()
        }

        // For a background account, any non-driving status sends the STOP_ON_DUTY_CHAIN broadcast
        // within the app.
        if (userSession.isBackgroundAccount) {
            if (currentEventType != EventType.driving) {
                val intent = Intent("STOP_ON_DUTY_CHAIN")
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
            }
        }
    }

    /**
     * Countdown-mode break view: title, elapsed time and end-break button, then a status line
     * chosen from the time used by country and by off duty or sleeper. While time is left the tile
     * is amber; once left reaches zero it blinks, turns red and runs handleBreakTimerEvent, which
     * stops the break loop and raises the alert.
     */
    private fun updateTimeElapsed(currentEventType: EventType, currentDate: DateTime) {
        val blinkAnimation = AnimationUtils.loadAnimation(appContext, R.anim.blink_text)
        val breakClock = StartBreakUtil.adjust30MinBreakdurationClock(
            rHosAlg.calcBreakTimeOffDuty(currentDate),
            userPrefs.breakDuration
        )
        timeRemainingTitle.setText(R.string.break_time_title)
        val used = breakClock.used
        val left = breakClock.left

        // Shows time used while the break clock still has time left and zero after it runs out.
        // Example: on a 30-minute break with 12 minutes used it shows 12 minutes.
        timeRemainingTV.text =
            if (left > Duration.ZERO)
                JodaUtil.formatHhMmSsWithSuffix(used, userPrefs.isDisplayTimeWithSeconds)
            else JodaUtil.formatHhMmSsWithSuffix(Duration.ZERO, userPrefs.isDisplayTimeWithSeconds)

        endBreakBtn.visibility = View.VISIBLE //show end break button
        startBreakBtn.visibility = View.GONE
        // Off duty and sleeper each pick a status line; any other event type during a break leaves
        // the status line and tile color untouched.
        if (currentEventType == EventType.offDuty && rHosAlg.isOnBreak()) {
            // Thresholds go from largest down, so the highest band reached wins. Example: off duty
            // in the USA with 3 h 20 m used matches the 3-hour text; in Canada 50 minutes matches
            // the 45-minute text.
            timeConstraintTV.text = when (userPrefs.country) {
                Country.Canada -> when {// 24-hour periods and Full-Shift band
                    used >= 72.hours -> getString(R.string.break_72h_complete)
                    used >= 36.hours -> getString(R.string.break_36h_complete)
                    used >= 24.hours -> getString(R.string.break_24h_complete)

                    //Single Break Region
                    used >= 10.hours -> getString(R.string.break_10h_complete)
                    used >= 8.hours -> getString(R.string.break_8h_complete)

                    //Intra-Shift Region
                    used >= 2.hours -> getString(R.string.break_2h_complete)
                    used >= 1.hours -> getString(R.string.break_1h_complete)
                    used >= 45.minutes -> getString(R.string.break_45m_complete)
                    used >= 30.minutes -> getString(R.string.break_halfhour_complete)
                    else -> getString(R.string.on_break)
                }

                Country.Mexico -> when {
                    used >= 34.hours -> getString(R.string.break_34h_complete)
                    used >= 10.hours -> getString(R.string.break_10h_complete)
                    used >= 2.hours -> getString(R.string.break_2h_complete)
                    used >= 1.hours -> getString(R.string.break_1h_complete)
                    used >= 45.minutes -> getString(R.string.break_45m_complete)
                    used >= 30.minutes -> getString(R.string.break_halfhour_complete)
                    else -> getString(R.string.on_break)
                }

                //Here it is 34 hours band
                Country.USA -> when {
                    used >= 34.hours -> getString(R.string.break_34h_complete)
                    used >= 10.hours -> getString(R.string.break_10h_complete)
                    used >= 7.hours -> getString(R.string.break_7h_complete)
                    used >= 3.hours -> getString(R.string.break_3h_complete)
                    used >= 2.hours -> getString(R.string.break_2h_complete)
                    used >= 1.hours -> getString(R.string.break_1h_complete)
                    used >= 45.minutes -> getString(R.string.break_45m_complete)
                    used >= 30.minutes -> getString(R.string.break_halfhour_complete)
                    else -> getString(R.string.on_break)
                }
            }

            timeConstraintTV.visibility = View.VISIBLE

            // The animation check keeps the completion path from restarting the blink and raising
            // the alert again on every tick; once it blinks, neither color branch runs.
            if (timeConstraintTV.animation == null && left <= Duration.ZERO) {
                // Blink to show the break is over
                timeConstraintTV.startAnimation(blinkAnimation)
                timeRemainingLL.setBackgroundResource(R.drawable.stateful_time_remaining_red)
                handleBreakTimerEvent()
            } else if (left > Duration.ZERO) {
                // Break still running - change color to amber
                timeRemainingLL.setBackgroundResource(R.drawable.stateful_time_remaining_amber)
            }
        } else if (currentEventType == EventType.sleeper && rHosAlg.isOnBreak()) {
            // Sleeper breaks use fewer bands; in the USA 8 h 30 m used shows the 8-hour text, and
            // under 2 hours the plain on-break text.
            timeConstraintTV.text = when (userPrefs.country) {
                Country.USA -> when {
                    used >= 10.hours -> getString(R.string.break_10h_complete)
                    used >= 8.hours -> getString(R.string.break_8h_complete)
                    used >= 7.hours -> getString(R.string.break_7h_complete)
                    used >= 3.hours -> getString(R.string.break_3h_complete)
                    used >= 2.hours -> getString(R.string.break_2h_complete)
                    else -> getString(R.string.on_break)
                }

                Country.Canada ->
                    when {
                        used >= 10.hours -> getString(R.string.break_10h_complete)
                        used >= 8.hours -> getString(R.string.break_8h_complete)
                        used >= 2.hours -> getString(R.string.break_2h_complete)
                        else -> getString(R.string.on_break)
                    }

                Country.Mexico -> when {
                    used >= 10.hours -> getString(R.string.break_10h_complete)
                    used >= 8.hours -> getString(R.string.break_8h_complete)
                    used >= 2.hours -> getString(R.string.break_2h_complete)
                    else -> getString(R.string.on_break)
                }
            }

            timeConstraintTV.visibility = View.VISIBLE

            if (timeConstraintTV.animation == null && left <= Duration.ZERO) {
                // Blink to show the break is over
                timeConstraintTV.startAnimation(blinkAnimation)
                timeRemainingLL.setBackgroundResource(R.drawable.stateful_time_remaining_red)
                handleBreakTimerEvent()
            } else if (left > Duration.ZERO) {
                // Break still running - change color to amber
                timeRemainingLL.setBackgroundResource(R.drawable.stateful_time_remaining_amber)
            }
        }
    }

    /**
     * A collected fragment yields false, and a detached one yields true without queuing a next
     * tick, which ends that loop; otherwise each kind queues its next tick and runs the same
     * update as the fragment's handleMessage, and unknown kinds yield false.
     */
    private class HandlerCallback(hosFrag: HosDashboardFragment) : Handler.Callback {
        private val weakHosFrag: WeakReference<HosDashboardFragment> = WeakReference(hosFrag)
        override fun handleMessage(message: Message?): Boolean {
            val fragment = weakHosFrag.get() ?: return false
            if (!fragment.isAdded) {
                // Fragment detached
                return true
            }

            when (message?.what) {
                BREAK_TIMER_UPDATE_MESSAGE_ID -> {
                    // Send a delayed message to perform the next update
                    fragment.timerHandler.sendEmptyMessageDelayed(
                        BREAK_TIMER_UPDATE_MESSAGE_ID,
                        fragment.breakRefreshInterval.millis
                    )
                    fragment.handleBreakTimerEvent()
                }

                UI_TIMER_UPDATE_MESSAGE_ID -> {
                    // Send a delayed message to perform the next update
                    fragment.timerHandler.sendEmptyMessageDelayed(
                        UI_TIMER_UPDATE_MESSAGE_ID,
                        fragment.uiRefreshInterval.millis
                    )
                    fragment.updateUI()
                }

                TIME_REMAINING_UPDATE_MESSAGE_ID -> {

                    // Send a delayed message to perform the next update
                    fragment.timerHandler.sendEmptyMessageDelayed(
                        TIME_REMAINING_UPDATE_MESSAGE_ID,
                        fragment.timeRemainingRefreshInterval.millis
                    )

                    // Get the current date
                    val currentDate = DateTime.now()

                    // Update only time remaining view
                    val daily = fragment.userSession.driverDailyCache.getDaily(currentDate)
                    val currentEventType = fragment.adjustForSpecialEvents(fragment.rHosAlg.currentDutyStatusEvent.eventType)
                    fragment.updateTimeRemainingView(currentDate, daily, currentEventType)
                }

                else -> return false
            }

            return true
        }
    }

    private fun handleBreakTimerEvent() {
        // Get the current date
        val now = DateTime.now().roundDownToSecond()
        updateStartBreakButton(now)

        val break30Clock =
            StartBreakUtil.adjust30MinBreakdurationClock(rHosAlg.calcBreakTimeOffDuty(now), userPrefs.breakDuration)
        // Stops the loop and raises the alert when the adjusted break clock has nothing left or
        // the algorithm no longer reports a break.
        if (break30Clock.left <= Duration.ZERO || !rHosAlg.isOnBreak()) {
            stopBreakTimer()
            breakIsOverAlert(now)
        }
    }

    private fun breakIsOverAlert(dateTime: DateTime) {
        // The default alarm sound is used only when the user asked for a break alarm. A 30-minute
        // limit uses the plain message; any other limit, e.g. 10 hours, is formatted as hours and
        // minutes into the hour message.
        val alertRingtoneUri =
            if (userPrefs.shouldSetBreakAlarm) RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
            else null
        val breakTimeLimit = StartBreakUtil.adjust30MinBreakdurationClock(
            rHosAlg.calcBreakTimeOffDuty(dateTime),
            userPrefs.breakDuration
        ).limit
        val notificationText = if (breakTimeLimit == 30.minutes) {
            getString(R.string.alert_break_over_message)
        } else {
            String.format(appContext.getString(R.string.alert_break_over_message_hour), JodaUtil.formatHourMin(breakTimeLimit))
        }

        // The screen is turned on before posting so the alert can be seen.
        AppUtils.turnScreenOn(appContext, null, "VtApp: BreakAlert")

        // Posted on vt_alert_channel with id 0, so a new alert replaces an earlier one still
        // showing.
        val notificationBuilder = NotificationCompat.Builder(requireContext(), "vt_alert_channel").apply {
            setSmallIcon(R.drawable.vt_alert)
            setContentTitle(getString(R.string.alert_break_over_title))
            setContentText(notificationText)
            setSound(alertRingtoneUri)
        }

        val notificationManager = NotificationManagerCompat.from(requireContext())
        notificationManager.notify(0, notificationBuilder.build())

        // Remove the notification after 60 seconds.
        val timeout = 60.seconds
        breakAlertTimeoutSubscription?.dispose()
        // Observable.timer emits on RxJava's computation scheduler, so the cancel runs off the
        // main thread; onPause does not dispose this timer.
        breakAlertTimeoutSubscription = Observable.timer(timeout.millis, TimeUnit.MILLISECONDS)
            .subscribe {
                notificationManager.cancel(0)
            }
    }

    /**
     * Shows the start button and hides the end button, then swaps them while on a break and writes
     * the break value: time used in count-up mode, time left otherwise. Off a break, the
     * unadjusted type decides: off duty, sleeper, waiting at site or an Agricultural exception in
     * the user's preferences disable the start button.
     */
    private fun updateStartBreakButton(currentDate: DateTime) {
        val breakClock = rHosAlg.calcBreakTimeOffDuty(currentDate)
        val adjBreakClock =
            StartBreakUtil.adjust30MinBreakdurationClock(breakClock, userPrefs.breakDuration)
        val elapsed = if (acctPropUtils.isHosBreakCountUpTimer) adjBreakClock.used else adjBreakClock.left
        val currentEventType = rHosAlg.currentDutyStatusEvent.eventType

        startBreakBtn.visibility = View.VISIBLE
        endBreakBtn.visibility = View.GONE

        val isAgriculture = userPrefs.hosExceptions.contains(RHosException.Agricultural)

        if (rHosAlg.isOnBreak()) {
            timeRemainingTV.text = JodaUtil.formatHhMmSsWithSuffix(elapsed, userPrefs.isDisplayTimeWithSeconds)
            endBreakBtn.visibility = View.VISIBLE
            startBreakBtn.visibility = View.GONE
        } else {
            val shouldEnableButton =
                currentEventType != EventType.offDuty && currentEventType != EventType.sleeper && currentEventType != EventType.waitingAtSite && !isAgriculture
            startBreakBtn.isEnabled = shouldEnableButton
        }
    }

    override fun onClick(v: View) {
        // A double tap is ignored only while resumed. Views whose tag names a configured button
        // are dispatched by HosButton, all others by view id; a non-null tag is assumed to be a
        // String.
        if (DoubleTapButtonHelper.isDoubleClicked() && isResumed) return

        val tag = v.tag
        val hosButton = when (tag) {
            null -> {
                null
            }

            else -> hosConfiguredButtons.mainDashboardButtons.getButton(tag as String)?.hosButton
        }

        if (hosButton != null) {
            // The date and regulation mode are computed for every button though only a few read
            // them; no selected vehicle counts as ELD.
            val date = rHosAlg.toLocalDate(DateTime.now())
            val regulationMode = appState.selectedVehicle?.regulationMode?: RegulationMode.ELD
            val isAOBRDorLogbook = regulationMode.isAOBRD || regulationMode.isLOGBOOK

            when (hosButton) {
                HosButton.MANAGE_CODRIVER -> ManageCoDriversDialog.newInstance()
                    .show(parentFragmentManager, ManageCoDriversDialog::class.java.simpleName)

                HosButton.ADDITIONAL_HOURS -> CanAdlHoursListDialog.newInstance().show(parentFragmentManager, null)

                HosButton.DVIR -> performDvir()

                HosButton.SHIFT_CYCLE -> showTimeRemainingDialog()

                HosButton.RECAP -> CycleRecapDialog.newInstance().show(parentFragmentManager, "HosRecapDialog")

                // Acts only when the host activity is MainActivityDrawer.
                HosButton.LOGS -> if (activity is MainActivityDrawer) {
                    (activity as MainActivityDrawer).closeOpenLogsDrawer()
                }

                // Opens the switch dialog with no log date, whereas the equipment view taps below
                // pass today's date; results come back under REQUEST_CODE_MANAGE_TRUCK.
                HosButton.EQUIPMENT -> {
                    val addTruckDialog = SwitchEquipmentDialog.newInstance(
                        true,
                        null,
                        true,
                        SwitchEquipmentDialog.ActionType.SWITCH
                    )
                    addTruckDialog.setTargetFragment(this, REQUEST_CODE_MANAGE_TRUCK)
                    addTruckDialog.show(parentFragmentManager, "switchTruckDialogFragment")
                }

                // Shipping docs, remarks and exceptions edit today's log, so uncertifyLog first
                // asks to uncertify a certified log and the dialog opens only for an uncertified
                // one.
                HosButton.SHIPPING_DOCS -> {
                    if (uncertifyLog(date)) {
                        val description = getString(R.string.enter_shipping_docs)
                        val enterShipmentIdDialog = ShippingDocsDialog.newInstance(description)
                        enterShipmentIdDialog.setTargetFragment(this, REQUEST_CODE_SHIPPING_DOCS)
                        enterShipmentIdDialog.show(parentFragmentManager, "EnterShipmentID")
                    }
                }

                HosButton.ROADSIDE_INSPECTION -> startActivity(Intent(Intent(requireContext(), RoadsideInspectionStartActivity::class.java)))

                HosButton.OPTIONS -> startActivity(Intent(activity, DriverOptionActivity::class.java))

                HosButton.GAIN_TIME -> GainTimeAtDialog.newInstance().show(parentFragmentManager, "GainTimeAt")

                HosButton.DOCUMENT -> {
                    startActivity(Intent(activity, DriverDocumentListActivity::class.java))
                }

                // AOBRD or logbook vehicles email certified logs; ELD vehicles choose a vehicle
                // for data transfer.
                HosButton.DATA_TRANSFER -> {
                    if (isAOBRDorLogbook) {
                        emailDailyLogs()
                    } else {
                        SelectVehicleToTransferDialog.newInstance()
                            .show(parentFragmentManager, "SelectVehicleToTransferDialog")
                    }
                }

                HosButton.RETURN_TO_HOS -> activity?.finish()
                HosButton.REMARK -> {
                    if (uncertifyLog(date)) {
                        val addRemarksDialog: AddRemarkDialog = AddRemarkDialog.newInstance()
                        addRemarksDialog.setTargetFragment(this, REQUEST_CODE_ADD_REMARKS)
                        addRemarksDialog.show(parentFragmentManager, "AddRemarks")
                    }
                }

                HosButton.EXCEPTION -> {
                    if (uncertifyLog(date)) {
                        val exceptionTypeName: String = getString(R.string.add_exception)
                        val addExceptionsDialog: AddExceptionDialog = AddExceptionDialog.newInstance(exceptionTypeName, date)
                        addExceptionsDialog.setTargetFragment(this, REQUEST_CODE_ADD_EXCEPTION)
                        addExceptionsDialog.show(parentFragmentManager, "AddException")
                    }
                }

                else -> {}
            }
        } else {
            when (v.id) {
                R.id.dutyStatusLL -> {
                    // Ignored while the drawer's settings panel is open; otherwise the current
                    // unadjusted status is passed as the preselection.
                    val settingsDrawerOpen = activity is MainActivityDrawer &&
                            (activity as MainActivityDrawer).isSettingsDrawerOpen
                    if (!settingsDrawerOpen) {
                        val currentEventType = rHosAlg.currentDutyStatusEvent.eventType
                        validateCreateNewHistoryEvent(currentEventType)
                    }
                }

                R.id.timeRemainingELL -> showTimeRemainingDialog()

                R.id.countryFlagIV -> {
                    if (enableEldFeatures) showCountryCycleSelectorDialog()
                }

                R.id.startBreakBtn -> showStartBreakDialog()

                R.id.endBreakBtn -> {
                    // The outcome of this confirmation is handled under REQUEST_CODE_END_BREAK in
                    // onActivityResult.
                    val message = getString(R.string.confirm_end_break_message)
                    val title = getString(R.string.end_break)
                    val confirmDialog = ConfirmationDialog.newInstance(title, message)
                    confirmDialog.setTargetFragment(this, REQUEST_CODE_END_BREAK)
                    confirmDialog.show(parentFragmentManager, TAG)
                }

                R.id.trailerIdTV,
                R.id.truckIdTV,
                R.id.driverImageIV2,
                R.id.driverImageIV3 -> {
                    // Vehicle, trailer and driver image taps open the equipment switch dialog for
                    // today's log, only with ELD access.
                    if (enableEldFeatures) {
                        // Get the current date
                        val daily = userSession.driverDailyCache.getDaily(DateTime.now())
                        val addTruckDialog = SwitchEquipmentDialog.newInstance(
                            true,
                            daily.logDate,
                            true,
                            SwitchEquipmentDialog.ActionType.SWITCH
                        )
                        addTruckDialog.setTargetFragment(this, REQUEST_CODE_MANAGE_TRUCK)
                        addTruckDialog.show(parentFragmentManager, "switchTruckDialogFragment")
                    }
                }
            }
        }
    }

    /**
     * Asks before emailing certified logs, quoting their count, e.g. five certified dailies give a
     * message formatted with 5. Proceeding returns REQUEST_CODE_CONFIRM_SEND_LOGS, which generates
     * any missing PDFs and then emails; with no certified logs an error message is shown. The
     * certified list is recomputed for the check, the count and again after confirming.
     */
    private fun emailDailyLogs() {
        if (getPreviousCertifiedLogs().isNotEmpty()) {
            //Ask the user if the daily logs will be sent
            val sendingMessage =
                String.format(getString(R.string.warning_email_driver_logs_message),
                    getPreviousCertifiedLogs().size)
            val confirmDialog =
                ConfirmationDialog.newInstance(
                    getString(R.string.warning_email_driver_logs_title),
                    sendingMessage,
                    getString(R.string.proceed),
                    getString(R.string.cancel)
                )
            confirmDialog.setTargetFragment(
                this,
                REQUEST_CODE_CONFIRM_SEND_LOGS
            )
            confirmDialog.show(
                parentFragmentManager,
                "ConfirmationDialog"
            )
        } else {
            MessageDialog.newInstance(
                getString(R.string.error_no_certified_logs_title),
                getString(R.string.error_no_certified_logs_message),
                null,
                null).show(parentFragmentManager, tag)
        }
    }

    /**
     * Returns true when the daily for the date is not certified and the caller may edit it; for a
     * certified daily it opens the uncertify confirmation and returns false, so the caller does
     * nothing further.
     */
    private fun uncertifyLog(date: LocalDate): Boolean {
        if (userSession.driverDailyCache.getDaily(date).certified) {
            ConfirmUncertifyDialog.newInstance(date)
                .show(parentFragmentManager, CONFIRM_UNCERTIFY_DIALOG_TAG)
            return false
        }
        return true
    }

    /**
     * The Handler made here delivers changes on the looper of the thread that constructs the
     * fragment. The one-argument onChange forwards a null URI, which matches none of the branches
     * and so changes nothing.
     */
    private val observer: ContentObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            this.onChange(selfChange, null)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            // A user change can alter ELD access, so the flag is recomputed before redrawing; a
            // logged-in-user change only refreshes the session snapshot; an account property
            // change reloads the button configuration and redraws.
            when {
                uri == VtContract.DbUser.USER_CONTENT_URI -> {
                    enableEldFeatures = userUtils.canAccessEldFeatures(userPrefs)
                    updateUI()
                }

                uri == VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI -> {
                    userSessions = ArrayList(appState.allUserSessions)
                }

                uri == VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI -> {
                    hosConfiguredButtons = acctPropUtils.getHosButtons()
                    updateUI()
                }
            }
        }
    }

    /**
     * Count-up view, run every second by the Rx interval. On a break it shows time used; off duty
     * it shows time left to the shift reset; in the sleeper it shows time since the event began,
     * with 2-hour and 8-hour marks. Other types change nothing, and the tile stays gray until a
     * completion is reached.
     */
    private fun timeCountUpElapsed(currentEventType: EventType, currentDate: DateTime) {
        var timeRemainingTVBackgroundDrawable = R.drawable.stateful_time_remaining_gray
        val blinkAnimation = AnimationUtils.loadAnimation(appContext, R.anim.blink_text)
        if (rHosAlg.isOnBreak()) {
            timeRemainingTitle.setText(R.string.break_time_title)
            val breakClock = StartBreakUtil.adjust30MinBreakdurationClock(
                rHosAlg.calcBreakTimeOffDuty(currentDate),
                userPrefs.breakDuration
            )
            val used = breakClock.used
            timeRemainingTV.text = JodaUtil.formatHhMmSsWithSuffix(used, userPrefs.isDisplayTimeWithSeconds)
            endBreakBtn.visibility = View.VISIBLE //show end break button
            startBreakBtn.visibility = View.GONE

            // Completion needs the break clock strictly below zero; it then shows a blinking
            // completion line on green.
            if (breakClock.left < Duration.ZERO) {
                timeConstraintTV.setText(R.string.break_completed)
                timeConstraintTV.visibility = View.VISIBLE
                if (timeConstraintTV.animation == null) {
                    // Blink the completion text
                    timeConstraintTV.startAnimation(blinkAnimation)
                }

                timeRemainingTVBackgroundDrawable = R.drawable.stateful_time_remaining_green
            }
            timeRemainingLL.setBackgroundResource(timeRemainingTVBackgroundDrawable)
        } else if (currentEventType == EventType.offDuty) {
            timeRemainingTitle.setText(R.string.off_duty_time_title)

            // The reset limit comes from the drive limits for the algorithm's cargo and cycle.
            val resetLimit = RDriveLimits.getDriveLimits(
                rHosAlg.cargo,
                rHosAlg.cycle
            ).getShiftResetLimit(rHosAlg)
            val shiftReset = rHosAlg.calcShiftResetComplete(currentDate)
            // A non-negative reset value is subtracted from the limit, e.g. a 10-hour limit with 3
            // hours returned shows 7 hours; a negative value shows the full limit and, below, the
            // completion line.
            val shiftResetLeft =
                if (shiftReset >= Duration.ZERO) resetLimit.minus(shiftReset) else resetLimit
            timeRemainingTV.text = JodaUtil.formatHhMmSsWithSuffix(
                shiftResetLeft,
                userPrefs.isDisplayTimeWithSeconds
            )

            if (shiftReset.millis < 0) {
                timeConstraintTV.setText(R.string.off_duty_completed)
                timeConstraintTV.visibility = View.VISIBLE
                if (timeConstraintTV.animation == null) {
                    // Blink the completion text
                    timeConstraintTV.startAnimation(blinkAnimation)
                }

                timeRemainingTVBackgroundDrawable = R.drawable.stateful_time_remaining_green
            }
            timeRemainingLL.setBackgroundResource(timeRemainingTVBackgroundDrawable)
        } else if (currentEventType == EventType.sleeper) {
            timeRemainingTitle.setText(R.string.sleeper_time_title)
            val timeSinceEventStart =
                rHosAlg.currentDutyStatusEvent.calcDuration(currentDate)
            timeRemainingTV.text = JodaUtil.formatHhMmSsWithSuffix(
                timeSinceEventStart,
                userPrefs.isDisplayTimeWithSeconds
            )

            // Example: 5 hours in the sleeper shows the 2-hour text and 9 hours the 8-hour text;
            // under 2 hours nothing is written to the status line.
            if (timeSinceEventStart >= 2.hours) {
                val timeConstraint = if (timeSinceEventStart >= 8.hours) "8 hrs" else "2 hrs"
                val completeString =
                    String.format(Locale.getDefault(), appContext.getString(R.string.sleeper_completed), timeConstraint)
                timeConstraintTV.visibility = View.VISIBLE
                timeConstraintTV.text = completeString

                if (timeConstraintTV.animation == null) {
                    // Blink the completion text
                    timeConstraintTV.startAnimation(blinkAnimation)
                }

                timeRemainingTVBackgroundDrawable = R.drawable.stateful_time_remaining_green
            }
            timeRemainingLL.setBackgroundResource(timeRemainingTVBackgroundDrawable)
        }
    }

    private fun startCountUpTimer() {
        // Any previous count-up is disposed first, and the interval is observed on the main
        // thread. While subscribed, the Handler's time-remaining message is removed so the two do
        // not both write the tile; disposal queues it again, so the normal countdown resumes a
        // second later.
        stopCountUpTimer()
        countUpTimerSubscription = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                timerHandler.removeMessages(TIME_REMAINING_UPDATE_MESSAGE_ID)
            }
            .doOnDispose {
                timerHandler.sendEmptyMessageDelayed(
                    TIME_REMAINING_UPDATE_MESSAGE_ID,
                    timeRemainingRefreshInterval.millis
                )
            }
            .subscribe {
                // The event type is adjusted on each tick, so personal conveyance gets the
                // off-duty view.
                val currentEventType = adjustForSpecialEvents(rHosAlg.currentDutyStatusEvent.eventType)
                timeCountUpElapsed(currentEventType, DateTime.now())
            }
    }

    private fun stopCountUpTimer() {
        // With no timer running this only resets the field; disposing a running one queues the
        // time-remaining message again through doOnDispose.
        countUpTimerSubscription?.dispose()
        countUpTimerSubscription = null
    }

    companion object {

        /**
         * Message ids for timerHandler; they share numbers with the request codes below, but the
         * two sets are used in separate places.
         */
        private const val BREAK_TIMER_UPDATE_MESSAGE_ID = 0
        private const val UI_TIMER_UPDATE_MESSAGE_ID = 1
        private const val TIME_REMAINING_UPDATE_MESSAGE_ID = 2

        /**
         * Request codes given to dialogs as target-fragment codes; only some are matched in
         * onActivityResult.
         */
        private const val REQUEST_CODE_ADD_REMARKS = 1
        private const val REQUEST_CODE_ADD_EXCEPTION = 0
        private const val REQUEST_CODE_CREATE_HISTORY = 4
        private const val REQUEST_CODE_END_BREAK = 5
        private const val REQUEST_CODE_SHIPPING_DOCS = 7
        private const val REQUREST_CODE_CHANGE_CYCLE_COUNTRY = 3
        private const val REQUEST_CODE_START_BREAK = 8
        private const val REQUEST_CODE_CONFIRM_SEND_LOGS = 2


        /**
         * Visible outside the class; a -3 result under this code opens equipment management.
         */
        const val REQUEST_CODE_MANAGE_TRUCK = 6
        /**
         * Fragment tags: the uncertify and duty status tags are looked up so a second flow is not
         * opened, and the select-vehicle tag so a second prompt is not shown.
         */
        private const val CONFIRM_UNCERTIFY_DIALOG_TAG = "ConfirmUncertifyDialog"
        private const val DUTY_STATUS_CHANGE_DIALOG = "DutyStatusChangeDialog"
        private const val COUNTRY_CYCLE_SELECTOR_DIALOG = "CountryCycleSelectorDialog"
        private const val SELECT_VEHICLE_TAG = "selectVehicleTag"
    }

}
