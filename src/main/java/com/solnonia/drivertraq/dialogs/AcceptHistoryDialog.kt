/*
 * Shows one driver history record, loaded by id, in a dialog where the user can view, accept or
 * reject it. newInstance stores the ids and change type in the arguments. onCreateDialog reads
 * them, loads the record and an optional paired on-duty record, and fills the layout according to
 * the record's origin and event type. onStart then takes over the positive button so that failed
 * checks keep the dialog open. On accept or reject, the annotation text is written to both records
 * before they are handed to EldEventActions. The view binding is valid only from onCreateDialog
 * until onDestroyView.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import com.solnonia.drivertraq.util.AnnotationUtil
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getNextStatus
import com.solnonia.hos.model.isBetweenAutoDriving
import com.solnonia.hos.model.impl.OdometerUnits.KILOMETERS
import com.solnonia.hos.model.impl.OdometerUnits.MILES
import com.solnonia.hos.model.impl.RecordOrigin.Auto
import com.solnonia.hos.model.impl.RecordOrigin.Driver
import com.solnonia.hos.model.impl.RecordOrigin.EditRequest
import com.solnonia.hos.model.impl.RecordOrigin.FromUnidentifiedDriver
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.getActiveParentHistory
import com.solnonia.hos.util.label
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.isCanAdlHoursType
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogAcceptHistoryBinding
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.JodaUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.format
import java.util.Locale
import kotlin.math.roundToLong

class AcceptHistoryDialog : VtDialogFragment() {

    /**
     * Set in onCreate from appComponent, which runs before onCreateDialog, so these helpers are
     * ready when the layout is filled.
     */
    private lateinit var devicePrefs: VtDevicePreferences
    private lateinit var driverHistoryDbHelper: DriverHistoryDbHelper
    private lateinit var equipmentUtil: EquipmentUtil
    private lateinit var userUtils: UserUtils
    /**
     * Loaded in onCreateDialog; if the id has no row, an exception is thrown instead of showing an
     * empty dialog.
     */
    private lateinit var requestedHistory: IDriverHistory
    /**
     * Optional second record. When present, it is accepted or rejected together with
     * requestedHistory and gets the same note.
     */
    private var correspondingOnDutyHistory: IDriverHistory? = null
    /**
     * Decides the title, whether the Yes button and annotation input appear, and what the positive
     * button does.
     */
    private lateinit var changeType: ChangeType
    private var _binding: DialogAcceptHistoryBinding? = null
    /**
     * Throws if read before onCreateDialog or after onDestroyView clears _binding.
     */
    private val binding get() = _binding!!
    /**
     * Used to apply the vehicle's odometer offset before odometer values are displayed.
     */
    private var driverHistoryVehicle: IAsset? = null
    private var is24HoursFormat: Boolean = false
    /**
     * Wraps the annotation input view. Its text replaces the note of every record that is accepted
     * or rejected.
     */
    private lateinit var annotationUtil: AnnotationUtil
    /**
     * Compared with the record's userServerId in onStart, so records owned by the unidentified
     * driver skip the prior-driving check.
     */
    private var unidentifiedDriverUserId: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        devicePrefs = appComponent.devicePrefs
        driverHistoryDbHelper = appComponent.driverHistoryDbHelper
        equipmentUtil = appComponent.equipmentUtil
        userUtils = appComponent.userUtils
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The binding is created before the arguments are read, so every view setup below writes
        // into this one inflated layout.
        _binding = DialogAcceptHistoryBinding.inflate(dialogActivityLayoutInflater)

        arguments?.let { args ->
            changeType = args.getString(CHANGE_TYPE, ChangeType.VIEW.name).let(ChangeType::valueOf)
            is24HoursFormat = DateFormat.is24HourFormat(appContext)

            // The title shows the constant's name, such as "ACCEPT", rather than the
            // dialogTitleResId string.
            binding.dialogTitle.text = changeType.name
            val driverHistoryId = args.getLong(DRIVER_HISTORY_ID)
            // The key is absent when newInstance got a null on-duty id, so -1 is passed to the
            // lookup below.
            val correspondingOnDutyHistoryId: Long = args.getLong(CORRESPONDING_ON_DUTY_HISTORY_ID, -1)
            requestedHistory = driverHistoryDbHelper.get(driverHistoryId)
                    ?: throw RuntimeException("$TAG requestedHistory")
            // May be null, and then only requestedHistory is acted on.
            correspondingOnDutyHistory =
                driverHistoryDbHelper.get(correspondingOnDutyHistoryId)
            driverHistoryVehicle = equipmentUtil.getEquipmentById(requestedHistory.vehicleAssetId)
            val origin = requestedHistory.recordOrigin
            val selectedOdometerUnit = userPrefs.odometerUnits
            // Needs the inflated binding, which is why it is built here and not in onCreate.
            annotationUtil = AnnotationUtil(requireContext(), acctPropUtils, devicePrefs, binding.annotationOneATV)
            // With no unidentified driver session, -1L stands for the unidentified user id.
            unidentifiedDriverUserId = appState.unidentifiedDriverSession?.userPrefs?.userServerId ?: -1L

            // Each origin fills its own extra section, and the branch value becomes the "from"
            // label. Auto fills no extra section and shows only the origin's label.
            binding.eventFromChangesTV.text = when (origin) {
                FromUnidentifiedDriver -> {
                    setUnidentifiedDriverView()
                    getString(R.string.unidentified)
                }

                EditRequest -> {
                    // Edit requests of the CAN additional-hours type skip the side-by-side
                    // comparison and use the hours section set up further down.
                    if (!requestedHistory.eventType.isCanAdlHoursType) {
                        setEditRequestView()
                    }
                    getString(R.string.personnel)
                }

                Driver -> {
                    setCoDriverView()
                    getString(R.string.co_driver)
                }

                Auto -> origin.label
            }
            binding.eventNoteChangesTV.text = requestedHistory.note
            // The vehicle offset is applied first, then the value is converted to the user's unit
            // and rounded to a whole number, so 62.6 shows as 63.
            val odometerKm = OdometerUtil.getOdometerKmWithOffset(requestedHistory.odometerKm, driverHistoryVehicle)
            val odometerConverted = AppUtils.convertValueToUnit(odometerKm, KILOMETERS, selectedOdometerUnit)

            val event = getString(requestedHistory.eventType.label)

            // Locale.US keeps the digits in ASCII whatever the app language is.
            binding.eventOdometerChangesTV.text = String.format(
                Locale.US, "%d %s", odometerConverted.roundToLong(), selectedOdometerUnit.label
            )
            binding.eventReasonChangesTV.text = requestedHistory.editReason
            binding.eventStartTimeChangesTV.text = requestedHistory.eventTime.format(
                is24HoursFormat,
                userPrefs.isDisplayTimeWithSeconds,
                devicePrefs.appVtLanguage.locale
            )
            binding.eventTypeChangesTV.text = event
            // The action word is the title string lowercased and cut at its first space, so a
            // title such as "Accept Edit" becomes "accept".
            binding.actionMessageTV.text = String.format(
                appContext.getString(R.string.es_confirmation_message),
                appContext.getString(changeType.dialogTitleResId).lowercase(Locale.US)
                    .substringBefore(" ")
            )

            // This record type must carry both work-shift times, because the !! calls throw
            // otherwise. Missing duration fields show as zero. The start-time, odometer and reason
            // rows are hidden for it.
            if (requestedHistory.eventType.isCanAdlHoursType) {
                showCanAdlHourUI()
                binding.workShiftStartChangeTV.text = requestedHistory.canAdlHoursWorkShiftStart!!.format(
                    is24HoursFormat,
                    userPrefs.isDisplayTimeWithSeconds,
                    devicePrefs.appVtLanguage.locale
                )
                binding.WorkShiftEndChangeTV.text = requestedHistory.canAdlHoursWorkShiftEnd!!.format(
                    is24HoursFormat,
                    userPrefs.isDisplayTimeWithSeconds,
                    devicePrefs.appVtLanguage.locale
                )

                // The work-shift length is computed from the two stored times, not read from the
                // record.
                binding.workShifDurationChangeTV.text = JodaUtil.format(
                    Duration(
                        requestedHistory.canAdlHoursWorkShiftStart, requestedHistory.canAdlHoursWorkShiftEnd
                    )
                )
                binding.offDutyDurationChangeTV.text =
                    JodaUtil.format(requestedHistory.canAdlHoursOffDuty ?: Duration.ZERO)
                binding.onDutyDurationChangeTV.text =
                    JodaUtil.format(requestedHistory.canAdlHoursOnDuty ?: Duration.ZERO)
                binding.drivingDurationChangeTV.text =
                    JodaUtil.format(requestedHistory.canAdlHoursDriving ?: Duration.ZERO)
                binding.eventSleeperDurationChangeTV.text =
                    JodaUtil.format(requestedHistory.canAdlHoursSleeper ?: Duration.ZERO)
                binding.eventStartTimeLL.visibility = View.GONE
                binding.eventOdometerLL.visibility = View.GONE
                binding.eventReasonLL.visibility = View.GONE
            }

            val builder = AlertDialog.Builder(
                ContextThemeWrapper(
                    requireContext(), R.style.AppTheme_Dialog_Large
                )
            )
            builder.setView(binding.root)
            // A null listener leaves the default behaviour, so Cancel simply dismisses the dialog.
            builder.setNegativeButton(getString(R.string.cancel), null)
            // VIEW hides the confirmation text and annotation input. Other types get a Yes button
            // whose click is given no listener here and is handled in onStart.
            when (changeType) {
                ChangeType.VIEW -> {
                    binding.actionMessageTV.visibility = View.GONE
                    annotationUtil.visibility = View.GONE
                }

                else -> builder.setPositiveButton(getString(R.string.yes), null)
            }

            // Returned from inside let, so reaching the throw below means the dialog had no
            // arguments.
            return builder.create()
        }

        throw IllegalArgumentException("$TAG Arguments are required")
    }

    /**
     * The buttons exist only once the dialog is shown. Setting the positive listener here replaces
     * the default dismiss, so the dialog stays open unless cancel() is called.
     */
    override fun onStart() {
        super.onStart()

        with((dialog as AlertDialog)) {
            val positiveBtn = getButton(AlertDialog.BUTTON_POSITIVE)
            val negativeBtn = getButton(AlertDialog.BUTTON_NEGATIVE)

            positiveBtn.setOnClickListener {
                // These blocking checks apply only to ACCEPT. REJECT goes straight to annotation
                // validation.
                if (changeType == ChangeType.ACCEPT) {
                    val hosList = rHosAlg.hosList
                    // Accepting is refused outside internal debug mode when all of these hold: the
                    // selected vehicle is in ELD mode, the event is not a remark, the record is
                    // not the unidentified driver's, and its time falls between automatic driving
                    // in this user's hosList. The same time is passed as both bounds.
                    if (!devicePrefs.isDebugModeInternal && RegulationMode.ELD == appState.selectedVehicle?.regulationMode && requestedHistory.eventType != EventType.remark && unidentifiedDriverUserId != requestedHistory.userServerId && hosList.isBetweenAutoDriving(requestedHistory.eventTime, requestedHistory.eventTime)
                    ) {
                        ErrorDialog.newInstance(appContext.getString(R.string.error_shortening_of_prior_driving_message))
                            .show(parentFragmentManager, "ErrorDialog")
                        return@setOnClickListener
                    }

                    // The vehicle counts as moving only when the connection reports connected and
                    // the speed is above zero. A null speed counts as stopped.
                    val vbus = vbusChangedEvents.value.vbusData
                    val isDevicePaired =
                        vbusConnectionChangedEvents.value.connectionStatus.isConnected && vbus.vehicleSpeedKph.let {
                            it != null && it > 0
                        }
                    // Any signed-in session whose current duty status is driving also blocks
                    // accepting.
                    val isDriving = appState.allUserSessions.any {
                        it.rHosAlg.currentDutyStatusEvent.eventType.isDriving
                    }
                    if (isDriving || isDevicePaired) {
                        ErrorDialog.newInstance(appContext.getString(R.string.error_accept_edits_driving))
                            .show(parentFragmentManager, "ErrorDialog")
                        return@setOnClickListener
                    }
                }

                // Validation runs only when the input is visible, which is never the case in VIEW.
                if (annotationUtil.visibility == View.VISIBLE && !annotationUtil.validateAnnotations()) {
                    return@setOnClickListener
                }

                // The note is overwritten with the annotation text for both ACCEPT and REJECT.
                requestedHistory.note = annotationUtil.annotationOne
                val actions = EldEventActions(userSession)
                // VIEW does nothing here, and the dialog stays open.
                when (changeType) {
                    ChangeType.ACCEPT -> {
                        actions.acceptHistory(requestedHistory)
                        if(correspondingOnDutyHistory != null) {
                            correspondingOnDutyHistory!!.note = annotationUtil.annotationOne
                            actions.acceptHistory(correspondingOnDutyHistory!!)
                        }
                        // cancel(), not dismiss(), so onCancel runs and hides the keyboard.
                        dialog?.cancel()
                    }

                    ChangeType.REJECT -> {
                        actions.rejectHistory(requestedHistory)
                        if(correspondingOnDutyHistory != null) {
                            correspondingOnDutyHistory!!.note = annotationUtil.annotationOne
                            actions.rejectHistory(correspondingOnDutyHistory!!)
                        }
                        dialog?.cancel()
                    }

                    else -> Unit
                }
            }

            negativeBtn.setOnClickListener { dialog?.cancel() }
        }
    }

    override fun onCancel(dialogInterface: DialogInterface) {
        // Hides the keyboard while the annotation view is still attached, before the base class
        // closes the dialog.
        annotationUtil.hideKeyboardIfVisible()
        super.onCancel(dialogInterface)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the layout reference so the views are not held after the dialog's view is
        // destroyed.
        _binding = null
    }

    /**
     * Builds the extra rows for records from the unidentified driver. It assumes an unidentified
     * session exists, because the !! below throws otherwise.
     */
    private fun setUnidentifiedDriverView() {
        binding.eventLocationFromTV.text = requestedHistory.location
        val vin = requestedHistory.vin
        // One leading "-" is removed before display, so "-X" shows as "X".
        binding.eventVinTV.text = (if (vin.startsWith("-")) vin.substring(1) else vin)
        binding.eventEquipmentIdTV.text = equipmentUtil.getEquipmentById(requestedHistory.vehicleAssetId)?.name

        val uidDriverRHosAlg = appState.unidentifiedDriverSession!!.rHosAlg
        // The end of the record is taken from the next status in the unidentified driver's own
        // hosList, not the current user's.
        val nextStatusIndex = uidDriverRHosAlg.hosList.getNextStatus(requestedHistory.eventTime, true)
        val next = if (nextStatusIndex != null) uidDriverRHosAlg.hosList[nextStatusIndex] else null

        val nextStatusTime: DateTime
        val nextStatusLocation: String?
        val previousOdometerValue: Double
        // With no later status, the record is treated as still open: the end time is now, the
        // end location is the current position and the end odometer is the vehicle bus's current
        // reading (the record's own, so no distance, when the bus reports none).
        if (next == null) {
            previousOdometerValue = vbusChangedEvents.value.vbusData.odometerKm ?: requestedHistory.odometerKm
            nextStatusTime = DateTime.now()
            nextStatusLocation = appState.eldPos.getLocName(
                userPrefs, acctPropUtils.useHighResolutionLocations, isPersonalConveyance()
            )
        } else {
            previousOdometerValue = next.odometerKm
            nextStatusTime = next.eventTime
            nextStatusLocation = next.location
        }

        binding.eventEndTimeTV.text = nextStatusTime.format(
            is24HoursFormat, userPrefs.isDisplayTimeWithSeconds, devicePrefs.appVtLanguage.locale
        )
        binding.eventLocationToTV.text = nextStatusLocation
        // Distance is the end odometer minus the record's raw odometer. It is converted from
        // kilometres to miles whatever unit the user chose, then rounded.
        val odometerMilesBetween = previousOdometerValue - requestedHistory.odometerKm
        binding.eventVehicleMilesTV.text =
            AppUtils.convertValueToUnit(
                odometerMilesBetween,
                KILOMETERS,
                MILES
            ).roundToLong().toString()

        // Shows the unidentified-only rows and hides the single odometer row, which the distance
        // row replaces.
        binding.eventEndTimeLL.visibility = View.VISIBLE
        binding.eventLocationFromLL.visibility = View.VISIBLE
        binding.eventLocationToLL.visibility = View.VISIBLE
        binding.eventVehicleMilesLL.visibility = View.VISIBLE
        binding.eventVinLL.visibility = View.VISIBLE
        binding.eventEquipmentIdLL.visibility = View.VISIBLE
        binding.eventOdometerLL.visibility = View.GONE
    }

    /**
     * Only makes the rows visible. The caller fills their text.
     */
    private fun showCanAdlHourUI() {
        binding.eventWorkShiftStartLL.visibility = View.VISIBLE
        binding.eventWorkShiftEndLL.visibility = View.VISIBLE
        binding.eventOffDutyDurationLL.visibility = View.VISIBLE
        binding.eventOnDutyDurationLL.visibility = View.VISIBLE
        binding.eventDrivingDurationLL.visibility = View.VISIBLE
        binding.eventSleeperDurationLL.visibility = View.VISIBLE
    }

    /**
     * Fills the "original" column from the active parent record. With no parent, nothing is shown,
     * and initAnnotations is not called on this path.
     */
    private fun setEditRequestView() {
        rHosAlg.getActiveParentHistory(requestedHistory)?.let { parentHistory ->
            val selectedOdometerUnit = userPrefs.odometerUnits
            val parentOdometerKm = OdometerUtil.getOdometerKmWithOffset(parentHistory.odometerKm, driverHistoryVehicle)
            val parentOdometerConverted = AppUtils.convertValueToUnit(parentOdometerKm, KILOMETERS, selectedOdometerUnit)

            binding.eventFromOriginalTV.text =
                if (parentHistory.recordOrigin == EditRequest) "Personnel" else parentHistory.recordOrigin.label
            binding.eventNoteOriginalTV.text = parentHistory.note
            binding.eventOdometerOriginalTV.text = String.format(
                "%s %s", parentOdometerConverted.roundToLong().toString(), selectedOdometerUnit.label
            )
            binding.eventReasonOriginalTV.text = parentHistory.editReason
            binding.eventStartTimeOriginalTV.text = parentHistory.eventTime.format(is24HoursFormat,
                userPrefs.isDisplayTimeWithSeconds,
                devicePrefs.appVtLanguage.locale
            )
            binding.eventTypeOriginalTV.text = getString(parentHistory.eventType.label)
            annotationUtil.initAnnotations(parentHistory.eventType)

            // The row shading is picked for night or day mode so it stays readable on either
            // background.
            val ll = if (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
                ContextCompat.getColor(appContext, R.color.blue_grey50)
            } else {
                ContextCompat.getColor(appContext, R.color.grey700)
            }

            // Each row whose value equals the parent's gets the shading, so rows left plain are
            // the ones that differ.
            if (requestedHistory.recordOrigin == parentHistory.recordOrigin) {
                binding.eventFromLL.setBackgroundColor(ll)
            }

            if (requestedHistory.note == parentHistory.note) {
                binding.eventNoteLL.setBackgroundColor(ll)
            }

            if (requestedHistory.odometerKm == parentHistory.odometerKm) {
                binding.eventOdometerLL.setBackgroundColor(ll)
            }

            if (requestedHistory.editReason == parentHistory.editReason) {
                binding.eventReasonLL.setBackgroundColor(ll)
            }

            // Only the minute of day is compared, so 08:15 on two different days counts as equal.
            if (requestedHistory.eventTime.minuteOfDay == parentHistory.eventTime.minuteOfDay) {
                binding.eventStartTimeLL.setBackgroundColor(ll)
            }

            if (requestedHistory.eventType == parentHistory.eventType) {
                binding.eventTypeLL.setBackgroundColor(ll)
            }

            binding.eventHeaderLL.visibility = View.VISIBLE
            binding.eventFromOriginalTV.visibility = View.VISIBLE
            binding.eventNoteOriginalTV.visibility = View.VISIBLE
            binding.eventOdometerOriginalTV.visibility = View.VISIBLE
            binding.eventReasonOriginalTV.visibility = View.VISIBLE
            binding.eventStartTimeOriginalTV.visibility = View.VISIBLE
            binding.eventTypeOriginalTV.visibility = View.VISIBLE
        }
    }

    /**
     * Driving records show an end time, which is the current time while autoEventEndTimestamp is
     * still null. Other event types hide that row.
     */
    private fun setCoDriverView() {
        val userIds = requestedHistory.coDriverUserIds
        val names = requestedHistory.coDriverUsernames

        if (requestedHistory.eventType.isDriving) {
            val endTime = requestedHistory.autoEventEndTimestamp ?: DateTime.now()
            binding.eventEndTimeTV.text = endTime.format(is24HoursFormat,
                userPrefs.isDisplayTimeWithSeconds,
                devicePrefs.appVtLanguage.locale
            )
            binding.eventEndTimeLL.visibility = View.VISIBLE
        } else {
            binding.eventEndTimeLL.visibility = View.GONE
        }

        // Show the full name of the first listed co-driver.
        if (names.isNotEmpty() && userIds.isNotEmpty()) {
            binding.eventCoDriverNameTV.text = userUtils.getFullName(userIds[0])
            binding.eventCoDriverNameLL.visibility = View.VISIBLE
        }
    }

    /**
     * dialogTitleResId supplies only the action word in the confirmation message. The dialog title
     * uses the constant's name.
     */
    enum class ChangeType(@StringRes val dialogTitleResId: Int) {
        ACCEPT(R.string.es_dialog_accept_title),
        REJECT(R.string.es_dialog_reject_title),
        VIEW(R.string.es_dialog_view_title);
    }

    companion object {
        private const val DRIVER_HISTORY_ID = "historyId"
        private const val CORRESPONDING_ON_DUTY_HISTORY_ID = "correspondingOnDutyId"
        private const val CHANGE_TYPE = "changeType"

        /**
         * A null type is stored as VIEW. A null on-duty id leaves its key out, and onCreateDialog
         * then reads it back as -1.
         */
        fun newInstance(
            historyId: Long,
            correspondingOnDutyHistoryId: Long?,
            type: ChangeType?
        ): AcceptHistoryDialog {
            val args = Bundle()
            args.putString(CHANGE_TYPE, (type ?: ChangeType.VIEW).name)
            args.putLong(DRIVER_HISTORY_ID, historyId)
            correspondingOnDutyHistoryId?.let {
                args.putLong(CORRESPONDING_ON_DUTY_HISTORY_ID, correspondingOnDutyHistoryId)
            }
            val frag = AcceptHistoryDialog()
            frag.arguments = args
            return frag
        }
    }
}
