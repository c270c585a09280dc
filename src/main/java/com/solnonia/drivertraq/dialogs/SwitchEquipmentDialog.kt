/*
 * Lets a driver pick the vehicle and trailers for one driver daily, then saves the change to that
 * daily, to device preferences and as remark events. onCreateDialog builds the view and starts
 * retrieveEquipments. That load reads every visible asset in batches on an IO thread, then fills
 * the autocomplete lists and the attached-trailer lists on the main thread. The OK button goes
 * through doAutoCompleteModeVehicleSwitching, then forwardToSaveChanges (which may ask for
 * confirmation first), then saveChanges. saveChanges splits the work into vehicle, listed-trailer
 * and unlisted-trailer steps. A ContentObserver, registered only while resumed, reloads assets or
 * re-reads the daily when their content URIs change.
 */
package com.solnonia.drivertraq.dialogs

import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.ContentObserver
import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.drivertraq.dvir.SelectDvirFormActivity
import com.solnonia.drivertraq.equipment.manage.EquipmentSpinnerAdapter
import com.solnonia.drivertraq.util.DoubleTapButtonHelper
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos_integration.main.ExportedActivity
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.model.impl.UnlistedTrailer
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.model.impl.isEldEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.AssetStatusUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.EquipmentUtil.AssetDisplayWrapper
import com.solnonia.vtlib.util.EquipmentUtil.Companion.DUMMY_TRAILER_NONE
import com.solnonia.vtlib.util.EquipmentUtil.Companion.DUMMY_TRAILER_UNLISTED
import com.solnonia.vtlib.util.EquipmentUtil.Companion.DUMMY_VEHICLE_NONE
import com.solnonia.vtlib.util.EquipmentUtil.Companion.DUMMY_VEHICLE_NOT_SELECTED
import com.solnonia.vtlib.util.NestedListView
import com.solnonia.vtlib.util.UnlistedTrailerUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG

import dagger.android.support.AndroidSupportInjection

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Locale
import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * Instance state lives in the retained fragment (retainInstance is set in onCreateDialog), so the
 * selections, the lists and the adapters below survive a configuration change. Injected helpers
 * are available only after onAttach.
 */
class SwitchEquipmentDialog : VtDialogFragment() {

    @Inject
    internal lateinit var syncHelper: SyncHelper

    @Inject
    internal lateinit var vbusEvents: VbusEvents

    @Inject
    internal lateinit var equipmentUtil: EquipmentUtil

    @Inject
    internal lateinit var eventFactory: EventFactory

    @Inject
    internal lateinit var devicePrefs: VtDevicePreferences

    @Inject
    internal lateinit var driverDailyUtil: DriverDailyUtil

    @Inject
    internal lateinit var userUtils: UserUtils

    @Inject
    internal lateinit var assetStatusUtil: AssetStatusUtil

    @Inject
    internal lateinit var appUtils: AppUtils

    @Inject
    internal lateinit var contentResolver: ContentResolver

    /**
     * The daily being edited, taken from the session cache for editDate. The observer re-reads it
     * when the driver-daily URI changes.
     */
    private lateinit var daily: IDriverDaily
    /**
     * Last trailer resolved from the trailer field. It may be DUMMY_TRAILER_NONE, which is never
     * added to attachedTrailers.
     */
    private var selectedTrailer: IAsset? = null
    /**
     * Starts as the daily's vehicle on first creation. On OK it is replaced by the asset looked up
     * from the typed vehicle name.
     */
    private var selectedVehicle: IAsset? = null
    /**
     * Listed trailers the dialog will save. Only the completed equipment load and the Add, OK and
     * row-delete actions change it; saveTrailerSwitch compares it with the daily's own list.
     */
    private val attachedTrailers: MutableList<IAsset> = mutableListOf()

    private var trailerSpinnerAdapter: EquipmentSpinnerAdapter? = null
    /**
     * Backing list of trailerSpinnerAdapter. After a load it holds the None entry, then the
     * Unlisted entry, then every active trailer, in that order.
     */
    private val trailerSpinnerItems = mutableListOf<EquipmentUtil.AssetDisplayWrapper>()
    private lateinit var trailerNameACT: AutoCompleteTextView

    private lateinit var licensePlateACT: AutoCompleteTextView
    private lateinit var licensePlateTIL: TextInputLayout
    private var vehicleSpinnerAdapter: EquipmentSpinnerAdapter? = null
    private val vehicleSpinnerItems = mutableListOf<EquipmentUtil.AssetDisplayWrapper>()
    private lateinit var vehicleNameACT: AutoCompleteTextView

    /**
     * -1 means there is no starting vehicle, and the vehicle field then shows selectedVehicle's
     * name. Any other value is looked up by asset id among vehicleSpinnerItems.
     */
    private var spinnerStartingVehicleId: Long = -1
    private lateinit var emptyTextView: TextView
    /**
     * Non-null after the first load starts. onCreateDialog checks it so that a recreated dialog
     * does not reload, and retrieveEquipments checks it so that loads do not overlap.
     */
    private var disposableEquipmentSubscriber: Disposable? = null
    private lateinit var loadingLegend: TextView
    /**
     * Target size for the batched load and the denominator of the progress legend, counted once in
     * onCreateDialog from the session's visibility sets.
     */
    private var totalEquipmentCount: Int = 0
    private lateinit var editDate: LocalDate

    private lateinit var attachedTrailersAdapter: TrailerListAdapter
    private lateinit var cancelBtn: Button
    private lateinit var manageBtn: Button
    /**
     * Called at the end of onDismiss, after any exported-activity result has been set.
     */
    private var onDismissListener: ((DialogFragment) -> Unit)? = null

    private lateinit var unlistedAttachedTrailersAdapter: UnlistedTrailerListAdapter
    /**
     * Unlisted trailers, made only from a name and a license plate, kept apart from listed assets
     * and saved by saveUnlistedTrailerSwitch.
     */
    private val unlistedAttachedTrailers: MutableList<UnlistedTrailer> = mutableListOf()
    private lateinit var enabledVtFeatures: Set<VtFeature>

    /**
     * Set only when the Unlisted entry is picked from the trailer dropdown, and cleared when any
     * other entry is picked. It switches Add and OK between the asset lookup and the
     * name-plus-plate validation.
     */
    private var isUnlistedTrailerSelected: Boolean = false

    fun setOnDismissListener(listener: (DialogFragment) -> Unit) {
        onDismissListener = listener
    }

    /**
     * Assigned in the init block at the bottom of the class. It is registered in onResume and
     * unregistered in onPause.
     */
    private val observer: ContentObserver
    /**
     * True when this user's current duty status event is driving, or when appState reports another
     * logged-in user who is driving. Both OK and onDismiss check it.
     */
    private fun isSomeoneDriving(): Boolean {
        val evt = rHosAlg.currentDutyStatusEvent

        if (evt.eventType == EventType.driving) {
            return true
        }

        val otherDrivingResult = appState.getOtherLoggedInUserDriving()

        return otherDrivingResult != null
    }

    override fun onAttach(context: Context) {
        // Dagger injection must run before super.onAttach so that the @Inject fields are set
        // before any lifecycle code reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    /**
     * Reads the arguments, resolves the daily, wires the buttons, the two trailer lists and the
     * two autocomplete fields, then starts the equipment load unless one has already been started.
     * It throws if the dialog was created without arguments.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView = dialogActivityLayoutInflater.inflate(R.layout.dialog_switch_equipment, null)
        // Keeps this instance across configuration changes, which is why the adapters, the lists
        // and disposableEquipmentSubscriber are reused on recreation rather than rebuilt.
        retainInstance = true

        val args = this.arguments ?: throw IllegalArgumentException("Arguments are required")
        enabledVtFeatures = userUtils.getEnabledFeatures(userServerId)

        val actionTypeArgName = args.getString(ARG_ACTION_TYPE)
        // The default string applies only when the key is missing or holds null, as when
        // newInstance got a null date. An empty string is handled by the isEmpty check below,
        // which also uses today.
        val editDateStr = args.getString(ARG_EDIT_DATE, rHosAlg.toLocalDate(DateTime.now()).toString())
        val msg = args.getString(ARG_MSG, null)
        // Bundle.getLong returns 0 for a missing key. newInstance always writes the key, with -1
        // as its default.
        spinnerStartingVehicleId = args.getLong(ARG_SPINNER_STARTING_VEHICLE_NAME)
        val showManageBtnArg = args.getBoolean(ARG_SHOW_MANAGE_BUTTON)

        // The argument name is turned into ActionType, with SWITCH given as the default argument.
        // Only the title resource of the result is used here.
        val actionType = EnumUtils.getEnum(ActionType::class.java, actionTypeArgName, ActionType.SWITCH)
        editDate = if (TextUtils.isEmpty(editDateStr)) rHosAlg.toLocalDate(DateTime.now()) else LocalDate.parse(editDateStr)
        daily = userSession.driverDailyCache.getDaily(editDate)

        // Counted before the load starts. retrieveEquipments stops once it has read this many
        // wrappers, or earlier on an empty batch.
        totalEquipmentCount = equipmentUtil.getEquipmentCountWithVisibilitySet(userSession.visibilitySetIds)

        (dialogView.findViewById<View>(R.id.switchEquipTitle) as TextView).setText(actionType.dialogTilteResId)
        loadingLegend = dialogView.findViewById(R.id.switchTruckLoading)

        val msgView: TextView = dialogView.findViewById(R.id.msg)

        dialogView.findViewById<View>(R.id.changeVehicleSaveBtn).setOnClickListener { handleOkBtnClick() }
        cancelBtn = dialogView.findViewById(R.id.changeVehicleCancelBtn)
        cancelBtn.setOnClickListener { dialog?.dismiss() }
        manageBtn = dialogView.findViewById(R.id.changeVehicleManageBtn)
        manageBtn.setOnClickListener { handleManageBtnClick() }

        val ctx = requireContext()
        attachedTrailersAdapter = TrailerListAdapter(ctx, attachedTrailers)
        emptyTextView = dialogView.findViewById(android.R.id.empty)
        val listView = dialogView.findViewById<View>(R.id.trailerList) as NestedListView
        listView.showAll(true)
        listView.setAdapter(attachedTrailersAdapter)

        unlistedAttachedTrailersAdapter = UnlistedTrailerListAdapter(requireContext(), unlistedAttachedTrailers)
        val unlistedTrailersListView = dialogView.findViewById<View>(R.id.unlistedTrailerList) as NestedListView
        unlistedTrailersListView.showAll(true)
        unlistedTrailersListView.setAdapter(unlistedAttachedTrailersAdapter)

        val addTrailerButton = dialogView.findViewById<Button>(R.id.addTrailerButton)
        addTrailerButton.setOnClickListener { onAddTrailerClick() }

        // The adapters are created only once per retained instance, so a recreated dialog rebinds
        // the same adapters and item lists to the new views.
        if (trailerSpinnerAdapter == null) {
            trailerSpinnerAdapter = EquipmentSpinnerAdapter(requireContext(), R.layout.switchtruck_spinner_item, trailerSpinnerItems)
            trailerSpinnerAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        }
        if (vehicleSpinnerAdapter == null) {
            vehicleSpinnerAdapter = EquipmentSpinnerAdapter(requireContext(), R.layout.switchtruck_spinner_item, vehicleSpinnerItems)
            vehicleSpinnerAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(dialogView)

        // The Manage button needs all three conditions: the argument, the user's
        // equipment-management authorization and the account property.
        if (showManageBtnArg && userUtils.isAuthorizedManageEquipment(userServerId) &&
                acctPropUtils.allowDriverManageEquipment) {
            manageBtn.setVisibility(View.VISIBLE)
        }

        if (isCancelable) {
            cancelBtn.setVisibility(View.VISIBLE)
        }

        if (msg != null) {
            msgView.text = msg
            msgView.setVisibility(View.VISIBLE)
        }

        // Elvis keeps a selection made before a configuration change and falls back to the daily's
        // vehicle only on first creation.
        selectedVehicle = selectedVehicle ?: daily.vehicle

        licensePlateTIL = dialogView.findViewById(R.id.licensePlateTIL)
        licensePlateACT = dialogView.findViewById(R.id.licensePlateACT)

        trailerNameACT = dialogView.findViewById(R.id.trailerNameACT)
        // The dropdown is opened on focus only while the dialog is showing, which avoids showing
        // it before the window exists.
        trailerNameACT.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (dialog?.isShowing == true) {
                    (v as AutoCompleteTextView).showDropDown()
                }
            }
        }
        trailerNameACT.setAdapter(trailerSpinnerAdapter)
        // Compares the clicked position with the index of the Unlisted entry; indexOfFirst gives
        // -1 when the items are not loaded yet, which matches no position.
        trailerNameACT.setOnItemClickListener { _, _, position, _ ->
            val unlistedTrailerDefaultOptionPosition: Int = trailerSpinnerItems.indexOfFirst { it.name == DUMMY_TRAILER_UNLISTED.name }

            if (position == unlistedTrailerDefaultOptionPosition) {
                isUnlistedTrailerSelected = true
                trailerNameACT.text.clear()
                // Unlisted mode clears the trailer field so the user can type a free name, and
                // reveals the license plate field that areUnlistedTrailerFieldsCorrect checks.
                licensePlateTIL.visibility = View.VISIBLE;
                licensePlateACT.text.clear()
            } else {
                isUnlistedTrailerSelected = false
                licensePlateTIL.visibility = View.GONE;
                licensePlateACT.text.clear()

                // After a real selection the soft keyboard is hidden, but only if it is currently
                // accepting text.
                val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm.isAcceptingText) {
                    imm.hideSoftInputFromWindow(trailerNameACT.applicationWindowToken, 0)
                }
            }
        }

        // With vehicle switching disabled for the account, the vehicle field is hidden. It still
        // holds the prefilled name, which OK validates.
        if (!acctPropUtils.switchVehicleEnabled) {
            dialogView.findViewById<TextInputLayout>(R.id.vehicleInputWrapper).visibility = View.GONE
        }

        vehicleNameACT = dialogView.findViewById(R.id.vehicleNameACT)
        vehicleNameACT.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (dialog?.isShowing == true) {
                    (v as AutoCompleteTextView).showDropDown()
                }
            }
        }
        vehicleNameACT.setAdapter(vehicleSpinnerAdapter)
        vehicleNameACT.setOnItemClickListener { _, _, _, _ ->
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (imm.isAcceptingText) {
                imm.hideSoftInputFromWindow(vehicleNameACT.applicationWindowToken, 0)
            }
        }

        // Runs once now, when the lists may still be empty so a starting vehicle id resolves to
        // "", and again when the load completes.
        setAutoCompleteSelectedAssets()

        if (disposableEquipmentSubscriber == null) {
            retrieveEquipments()
        }

        return builder.create()
    }

    /**
     * Attaches a trailer without saving. Listed mode resolves the typed name by exact match
     * against the loaded wrappers and shows an error if nothing is found. Unlisted mode validates
     * the name and the plate first.
     */
    private fun onAddTrailerClick() {

        if (!isUnlistedTrailerSelected) {
            val selectedTrailerName = trailerSpinnerItems.firstOrNull { it.name == trailerNameACT.text.toString() }
            selectedTrailer = equipmentUtil.getEquipmentById(selectedTrailerName?.id)
            if (selectedTrailer == null) {
                trailerNameACT.setBackgroundResource(R.drawable.edit_text_error_style)
                val errorMsg = appContext.getString(R.string.error_equipment_name_not_found)
                ErrorDialog.newInstance(errorMsg).show(parentFragmentManager, "ErrorSelectVehicle")
                return
            }
            // The None entry is a valid choice but is never added to the list, and a trailer
            // already in the list is not added twice.
            if (!selectedTrailer!!.name.equals(DUMMY_TRAILER_NONE.name, true)) {
                if (!attachedTrailers.contains(selectedTrailer!!)) {
                    attachedTrailers.add(selectedTrailer!!)
                    attachedTrailersAdapter.notifyDataSetChanged()
                    updateTrailerListEmptyTv()
                }
            }
        } else {
            val name = trailerNameACT.text.toString().trim()
            // Plates are trimmed and upper-cased before validation and duplicate checks, so "ab
            // 12" becomes "AB 12".
            val licensePlate = licensePlateACT.text.toString().trim().uppercase(Locale.getDefault())

            val fields = areUnlistedTrailerFieldsCorrect(name, licensePlate)
            if (!fields) {
                return
            }

            switchUnlistedTrailer(name, licensePlate)
        }
    }

    private fun handleOkBtnClick() {
        // A second tap that DoubleTapButtonHelper reports as a double click is ignored, so the
        // switch is not started twice.
        if (DoubleTapButtonHelper.isDoubleClicked()) {
            return
        }

        // No equipment change is allowed while anyone on the device is driving. The error is shown
        // and this dialog is closed.
        if (isSomeoneDriving()) {
            val errorMsg = appContext.getString(R.string.st_dialog_currently_driving_msg)
            ErrorDialog.newInstance(errorMsg).show(parentFragmentManager, "MessageDialog")
            dismiss()
            return
        }

        // A certified daily opens ConfirmUncertifyDialog instead of saving here, and this dialog
        // stays open.
        if (daily.certified) {
            val certifiedDialog = ConfirmUncertifyDialog.newInstance(editDate)
            certifiedDialog.show(parentFragmentManager, "ConfirmUncertifyDialog")
        } else {
            doAutoCompleteModeVehicleSwitching()
        }
    }

    /**
     * Hands the Manage click to the target fragment, or to the activity when there is no target,
     * if either implements ManageClickListener. Otherwise the target gets an onActivityResult
     * call. The dialog is dismissed in every case.
     */
    private fun handleManageBtnClick() {

        if (targetFragment == null) {
            if (activity is ManageClickListener) {
                (activity as ManageClickListener).onManageClick(this)
            }
        } else if (targetFragment is ManageClickListener) {
            (targetFragment as ManageClickListener).onManageClick(this)
        } else {
            targetFragment?.onActivityResult(targetRequestCode, -3, null)
        }

        dismiss()
    }

    override fun onResume() {
        super.onResume()
        // notifyForDescendants is false, so only notifications for these exact URIs reach the
        // observer.
        contentResolver.registerContentObserver(VtContract.DbAsset.ASSET_CONTENT_URI, false, observer)
        contentResolver.registerContentObserver(VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI, false, observer)
    }

    override fun onPause() {
        super.onPause()
        // Unregistering while paused means asset or daily changes made during that time cause no
        // reload when the dialog resumes.
        contentResolver.unregisterContentObserver(observer)
    }

    override fun onDestroyView() {
        // Clearing the dismiss message stops the retained dialog from being dismissed when its
        // view is torn down for a configuration change.
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }

        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops an unfinished load, so its completion callback no longer touches the
        // views of a destroyed fragment.
        if (disposableEquipmentSubscriber != null) {
            disposableEquipmentSubscriber!!.dispose()
        }
    }

    /**
     * Loads the equipment list off the main thread in pages, then rebuilds both dropdown lists and
     * both attached-trailer lists from the loaded data in one main-thread step.
     */
    private fun retrieveEquipments() {
        // Returns early while a previous subscription still reports not disposed, so an asset
        // change during a load does not start a second, overlapping load.
        if (disposableEquipmentSubscriber != null && !disposableEquipmentSubscriber!!.isDisposed) {
            return
        }

        startRetrievalProgress()

        // Fresh lists for each load are filled on the IO thread and copied into the shared lists
        // only in doOnComplete, so the adapters never see a half-filled list.
        val tempEquipments: MutableList<AssetDisplayWrapper> = mutableListOf()
        val tempAttachedTrailers: MutableList<IAsset> = mutableListOf()
        val tempUnlistedAttachedTrailers: MutableList<UnlistedTrailer> = mutableListOf()

        disposableEquipmentSubscriber = Observable.create<Int> { emitter ->
            // Send progress update
            emitter.onNext(0)

            // Pages of 250 at an offset equal to the count read so far. For 600 assets, offsets 0,
            // 250 and 500 give progress 250, 500 and 600. An empty page ends the loop early when
            // fewer assets exist than were counted.
            while (tempEquipments.size < totalEquipmentCount) {

                val batch = equipmentUtil.getBatchAssetDisplayWrapperWithVisibilitySets(
                                250,
                                tempEquipments.size,
                                userSession.visibilitySetIds
                        )
                if (batch.isEmpty()) {
                    break
                }
                tempEquipments.addAll(batch)

                // Send progress update
                emitter.onNext(tempEquipments.size)
            }

            // The daily's trailers are read on the IO thread with the equipment, so the lists and
            // the daily's attachments are rebuilt together.
            tempAttachedTrailers.addAll(daily.trailersAttached)
            tempUnlistedAttachedTrailers.addAll(daily.unlistedTrailersAttached)

            emitter.onComplete()

        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn { throwable: Throwable ->
                    Log.e(TAG, "Unknown Error Occurred", throwable)
                    // A failure is logged and replaced with one progress value equal to the total,
                    // after which the stream completes. doOnComplete then runs with whatever had
                    // been read.
                    totalEquipmentCount
                }
                .doOnNext { progress: Int -> updateRetrievalProgress(progress) }
                .doOnComplete {
                    // Runs on the main thread because of observeOn. It first checks that the
                    // fragment is still attached to an activity before touching the views.
                    stopRetrievalProgress()

                    if (activity == null) {
                        return@doOnComplete
                    }

                    // Both lists are rebuilt from scratch, with the dummy entries first. The
                    // trailer list needs its Unlisted entry so that the item-click handler can
                    // find its index by name.
                    vehicleSpinnerItems.clear()
                    trailerSpinnerItems.clear()

                    vehicleSpinnerItems.add(
                            AssetDisplayWrapper(DUMMY_VEHICLE_NONE.name, DUMMY_VEHICLE_NONE.id, DUMMY_VEHICLE_NONE.assetType, DUMMY_VEHICLE_NONE.isActive)
                    )

                    trailerSpinnerItems.add(
                            AssetDisplayWrapper(DUMMY_TRAILER_NONE.name, DUMMY_TRAILER_NONE.id, DUMMY_TRAILER_NONE.assetType, DUMMY_TRAILER_NONE.isActive)
                    )

                    trailerSpinnerItems.add(
                            AssetDisplayWrapper(DUMMY_TRAILER_UNLISTED.name, DUMMY_TRAILER_UNLISTED.id, DUMMY_TRAILER_UNLISTED.assetType, DUMMY_TRAILER_UNLISTED.isActive)
                    )

                    // Inactive assets are left out of both dropdowns. Asset types other than
                    // Trailer and Vehicle are dropped.
                    for (info in tempEquipments.filter { it.isActive }) {
                        when (info.assetType) {
                            AssetType.Trailer -> trailerSpinnerItems.add(info)
                            AssetType.Vehicle -> vehicleSpinnerItems.add(info)
                            else -> { /* Not supported */
                            }
                        }
                    }

                    vehicleSpinnerAdapter?.notifyDataSetChanged()
                    trailerSpinnerAdapter?.notifyDataSetChanged()

                    // The attached lists are replaced by the daily's saved trailers, which
                    // discards any unsaved additions made before a reload triggered by the
                    // observer.
                    attachedTrailers.clear()
                    attachedTrailers.addAll(tempAttachedTrailers)
                    attachedTrailersAdapter.notifyDataSetChanged()

                    unlistedAttachedTrailers.clear()
                    unlistedAttachedTrailers.addAll(tempUnlistedAttachedTrailers)
                    unlistedAttachedTrailersAdapter.notifyDataSetChanged()

                    updateTrailerListEmptyTv()
                    // The adapters' temporary data is reset after notifyDataSetChanged, once the
                    // new item lists are in place.
                    trailerSpinnerAdapter?.resetTempData()
                    vehicleSpinnerAdapter?.resetTempData()

                    // Refills the text fields now that vehicleSpinnerItems can resolve
                    // spinnerStartingVehicleId.
                    setAutoCompleteSelectedAssets()
                }
                .subscribe()
    }

    private fun startRetrievalProgress() {
        // Hides the empty-list text during loading, so the loading legend and the empty text are
        // not both shown.
        emptyTextView.visibility = View.GONE
        loadingLegend.text = appContext.getString(R.string.loading_vehicle_list_ellipsis)
        loadingLegend.visibility = View.VISIBLE
    }

    private fun updateRetrievalProgress(progress: Int) {
        // Appends a numbered counter to the loading text, for example "[250/600]" after the first
        // page of a 600-asset load.
        val text = appContext.getString(R.string.loading_vehicle_list_ellipsis) + " [%1\$d/%2\$d]"
        loadingLegend.text = String.format(text, progress, totalEquipmentCount)
        loadingLegend.visibility = View.VISIBLE
    }

    private fun stopRetrievalProgress() {
        loadingLegend.visibility = View.GONE
    }

    private fun updateTrailerListEmptyTv() {
        // The empty text is shown only when both the listed and the unlisted trailer lists are
        // empty.
        emptyTextView.visibility = if (attachedTrailers.size <= 0 && unlistedAttachedTrailers.size <= 0) View.VISIBLE else View.GONE
    }

    /**
     * Applies the vehicle, trailer and unlisted-trailer changes to the daily, persists the daily
     * and syncs preferences. It then reports the outcome and may prompt for an inspection or end
     * personal conveyance. It always finishes by dismissing, after a toast if the session is not
     * the background session.
     */
    private fun saveChanges() {
        if (userSession != appState.backgroundSession) {
            Toast.makeText(appContext, appContext.getString(R.string.error_not_primary_driver), Toast.LENGTH_LONG).show()
            dismiss()
            return
        }

        // The vehicle to compare against comes from the daily first. Otherwise it comes from the
        // last switchVehicle event in the HOS list, which saveVehicleSwitch uses to tell whether
        // anything changed.
        val hosList = rHosAlg.hosList
        val previousVehicleEvt = hosList.findLast { it.eventType == EventType.switchVehicle }
        // Encodes three cases: no switchVehicle event gives -1, an event with a null asset id
        // gives 0, and an event with an id gives that id.
        val previousVehicleEvtAssetId: Long = if (previousVehicleEvt != null) previousVehicleEvt.vehicleAssetId ?: 0L else -1L

        val dailyVehicle = daily.vehicle
        // Example: no vehicle on the daily and a last event with a null asset id gives
        // DUMMY_VEHICLE_NONE. No event at all gives DUMMY_VEHICLE_NOT_SELECTED. An id that no
        // longer resolves also falls back to NONE.
        val previousVehicle = dailyVehicle
                ?: if (previousVehicleEvtAssetId == 0L) DUMMY_VEHICLE_NONE
                else if (previousVehicleEvtAssetId != -1L) equipmentUtil.getEquipmentById(previousVehicleEvtAssetId) ?: DUMMY_VEHICLE_NONE
                else DUMMY_VEHICLE_NOT_SELECTED

        val previousTrailer = daily.trailersAttached.toMutableList()
        val previousTrailerCount = daily.trailersAttached.size

        // A case-insensitive name match marks the None choice, which saveVehicleSwitch stores as
        // the vehicle-none flag for the current day.
        val selectedNoneVehicle = DUMMY_VEHICLE_NONE.name.equals(selectedVehicle?.name, true)
        // Choosing the not-selected placeholder skips the vehicle step entirely and counts as no
        // vehicle change.
        val vehicleSwitched = if (selectedVehicle?.id != DUMMY_VEHICLE_NOT_SELECTED.id) {
            saveVehicleSwitch(selectedVehicle!!, previousVehicle, selectedNoneVehicle)
        } else false

        // The previous trailers were copied before this call because saveTrailerSwitch replaces
        // daily.trailersAttached.
        val trailerSwitched = saveTrailerSwitch(attachedTrailers, previousTrailer)
        val unlistedTrailerSwitched = saveUnlistedTrailerSwitch()

        // Co-driver vehicles and trailers are updated only when the edited daily is today's.
        if (daily.isCurrentDay()) {
            equipmentUtil.updateCoDriverVehiclesAndTrailers(userSession)
        }

        // The daily is persisted and synced even when nothing changed; only the toast differs.
        driverDailyUtil.updateDaily(userSession, daily)
        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

        if (!vehicleSwitched && !trailerSwitched && !unlistedTrailerSwitched) {
            Toast.makeText(appContext, appContext.resources.getString(R.string.no_changes), Toast.LENGTH_LONG).show()
        } else {
            // The inspection prompt needs today's daily and more listed trailers than before. For
            // example 1 trailer before and 2 now prompts, while swapping one trailer for another
            // does not. Unlisted trailers are not counted.
            if (daily.isCurrentDay() && attachedTrailers.size > previousTrailerCount) {
                inspectVehicle()
            }
            // End PC if switching vehicles
            if (isPersonalConveyance() && this.userPrefs.country == Country.Canada) {
                // In Canada a saved switch during personal conveyance ends it. The event is
                // created asynchronously in applicationScope, so it can still finish after this
                // dialog is gone.
                val vbusData = vbusChangedEvents.value.vbusData
                applicationScope.launch {
                    eventFactory.createDriverClearPersonalConveyanceEvent(userSession, vbusData, DateTime.now())
                }
            }
            Toast.makeText(appContext, appContext.resources.getString(R.string.changes_saved), Toast.LENGTH_LONG).show()
        }

        dismiss()
    }

    /**
     * A change is detected by asset id only. For a past daily it still returns true and publishes
     * the vbus reset, but the device's selected vehicle is left alone.
     */
    private fun saveVehicleSwitch(selectedVehicle: IAsset, previousVehicle: IAsset, selectedNoneVehicle: Boolean): Boolean {
        if (selectedVehicle.id != previousVehicle.id) {
            // Publishes an empty VbusData, so listeners of the vbus-changed stream get a fresh
            // value after the vehicle changes.
            vbusEvents.publishVbusChangedEvent(VbusData())
            if (daily.isCurrentDay()) {
                appState.applySelectedVehicle(selectedVehicle.id)
                devicePrefs.setVehicleNoneSelected(userServerId, selectedNoneVehicle)
            }
            return true
        }

        return false
    }

    /**
     * Saves the listed-trailer selection onto the daily and launches detach and attach remark
     * events. It returns whether the two lists differed.
     */
    private fun saveTrailerSwitch(selectedTrailer: List<IAsset>, previousTrailer: List<IAsset>): Boolean {
        val vbusData = vbusChangedEvents.value.vbusData
        var trailerSwitched = false

        // List equality is ordered, so [A, B] against [B, A] also counts as a switch, as does any
        // change of members.
        if (selectedTrailer != previousTrailer || !previousTrailer.containsAll(selectedTrailer)) {
            // Any trailer change overwrites the stored date of the last pre-trip not-performed
            // warning for this session.
            devicePrefs.setLastPreTripNotPerfWarningAlertDate(userSession, LocalDate(0))
            // Only today's daily updates the attached trailer ids kept in user preferences. A past
            // daily changes only its own record.
            if (daily.isCurrentDay()) {
                val trailerIds = ArrayList<Long>(selectedTrailer.size)

                for (asset in selectedTrailer) {
                    trailerIds.add(asset.id)
                }
                userPrefs.setAttachedTrailerIds(trailerIds)
            }

            // record the equipment history of each selected trailer on the daily
            for (asset in selectedTrailer) {
                // Equipment history is written for every selected trailer, including those that
                // were already attached.
                driverDailyUtil.setEquipmentHistoryForDaily(asset, daily)
            }
            daily.trailersAttached = selectedTrailer
            trailerSwitched = true

            // Example: previous [A, B] and selected [B, C] give detached [A], and the attach
            // remark receives [B, C] minus [A], that is [B, C].
            val detachedTrailers = previousTrailer.toMutableList()
            detachedTrailers.removeAll(selectedTrailer)

            val attachedTrailersFiltered = selectedTrailer.toMutableList()
            attachedTrailersFiltered.removeAll(detachedTrailers)

            if (detachedTrailers.isNotEmpty()) {
                applicationScope.launch {
                    eventFactory.createSwitchTrailerRemarkEvent(userSession, vbusData, detachedTrailers, false)
                }
            }

            // The attach remark is launched whenever a switch is detected, even when the filtered
            // list is empty, for example after only detaching.
            applicationScope.launch {
                eventFactory.createSwitchTrailerRemarkEvent(userSession, vbusData, attachedTrailersFiltered, true)
            }
        }

        return trailerSwitched
    }


    /**
     * Same pattern as saveTrailerSwitch for unlisted trailers. It records history for each current
     * one, stores the list on the daily and launches attach and detach remarks only for the actual
     * differences.
     */
    private fun saveUnlistedTrailerSwitch(): Boolean {
        val previousTrailers = daily.unlistedTrailersAttached
        var switched = false

        if (previousTrailers != unlistedAttachedTrailers || !previousTrailers.containsAll(unlistedAttachedTrailers)) {
            for (asset in unlistedAttachedTrailers) {
                driverDailyUtil.setUnlistedTrailerHistoryForDaily(asset, daily)
            }

            // The daily is handed the dialog's own mutable list object.
            daily.unlistedTrailersAttached = unlistedAttachedTrailers
            switched = true

            // Example: previous [X] and current [X, Y] give attached [Y] and detached [], so only
            // the attach remark is created.
            val trailersAttached = mutableListOf<UnlistedTrailer>()
            for (t in unlistedAttachedTrailers) {
                if (!previousTrailers.contains(t)) {
                    trailersAttached.add(t)
                }
            }

            val trailersDetached = mutableListOf<UnlistedTrailer>()
            for (t in previousTrailers) {
                if (!unlistedAttachedTrailers.contains(t)) {
                    trailersDetached.add(t)
                }
            }

            // Both remark events share one vbus snapshot and one timestamp taken here.
            val vbusData = vbusChangedEvents.value.vbusData
            val currentDate = DateTime.now()

            if (trailersAttached.isNotEmpty()) {
                applicationScope.launch {
                    eventFactory.createSwitchUnlistedTrailerRemarkEvent(userSession, vbusData, currentDate, trailersAttached, true)
                }
            }

            if (trailersDetached.isNotEmpty()) {
                applicationScope.launch {
                    eventFactory.createSwitchUnlistedTrailerRemarkEvent(userSession, vbusData, currentDate, trailersDetached, false)
                }
            }
        }

        return switched
    }

    /**
     * Resets the DVIR selection to a pre-trip inspection by the driver. It then either asks to
     * open form selection or shows a plain success message.
     */
    private fun inspectVehicle() {
        updateDvirSharedPref()

        val confirmListener = object : ConfirmationDialog.ConfirmationDialogListener {
            override fun onPositiveClick(dialog: DialogFragment) {
                val formSelectIntent = Intent(appContext, SelectDvirFormActivity::class.java)
                // The form screen is started from the application context, which requires
                // FLAG_ACTIVITY_NEW_TASK.
                formSelectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                appContext.startActivity(formSelectIntent)
            }
        }

        // The prompt needs an attached activity, DVIR enabled and the ARG_PROMPT_INSPECT_VEHICLE
        // flag set to true. It is also skipped when the current activity is already
        // SelectDvirFormActivity.
        val isInspectVehicle = activity != null
                && isDvirEnabled(enabledVtFeatures, devicePrefs)
                && arguments?.getBoolean(ARG_PROMPT_INSPECT_VEHICLE) == true

        if (isInspectVehicle) {
            val currentActivityName = activity?.javaClass?.name
            val isSelectDvirFormActivity = SelectDvirFormActivity::class.java.name == currentActivityName

            if (!isSelectDvirFormActivity) {
                val message = appContext.getString(R.string.confirm_dvir_after_equipment_switched)
                val confirmStr = appContext.getString(R.string.do_switch_equipment)
                val confirmDialog = ConfirmationDialog.newInstance(confirmStr, message)
                confirmDialog.setConfirmationDialogListener(confirmListener)
                confirmDialog.show(parentFragmentManager, "ConfirmInspectVehicle")
                return
            }
        }

        // Reached when no prompt is shown, so the driver still gets a confirmation.
        showSwitchVehicleSuccessMessage()
    }

    private fun showSwitchVehicleSuccessMessage() {
        val successMsg = getString(R.string.switch_equip_success_msg)

        // A detached dialog has no fragment manager to show a MessageDialog, so it falls back to a
        // toast.
        if (activity == null) {
            Toast.makeText(appContext, successMsg, Toast.LENGTH_SHORT).show()
        } else {
            val messageDialog = MessageDialog.newInstance(appContext.getString(R.string.do_switch_equipment), successMsg, appContext.getString(R.string.yes), null)
            messageDialog.show(parentFragmentManager, "SwitchSuccessfulMessage")
        }
    }

    private fun updateDvirSharedPref() {
        val editor = appContext.getSharedPreferences("com.solnonia.drivetraq.dvir.pref", Context.MODE_PRIVATE).edit()
        editor.putString("KEY_PREFS_LAST_INSPECTION_TYPE", InspectionType.PRE_TRIP.name)
        editor.putString("KEY_PREFS_LAST_INSPECTOR_TYPE", InspectorType.DRIVER.name)
        // Gson serializes the empty map as "{}", which clears any previously selected DVIR forms.
        editor.putString("KEY_PREFS_LAST_SELECTED_DVIR_FORMS", Gson().toJson(HashMap<Any, Any>()))
        editor.apply()
    }

    /**
     * Fills the trailer field from selectedTrailer and the vehicle field from either the starting
     * vehicle id or selectedVehicle. Missing values give an empty field.
     */
    private fun setAutoCompleteSelectedAssets() {
        trailerNameACT.setText(selectedTrailer?.name ?: "")

        val vehicleName = if (spinnerStartingVehicleId != -1L) {
            vehicleSpinnerItems.firstOrNull { it.id == spinnerStartingVehicleId }?.name ?: ""
        } else {
            selectedVehicle?.name ?: ""
        }

        vehicleNameACT.setText(vehicleName)
    }

    private fun doAutoCompleteModeVehicleSwitching() {
        // This trim also strips control characters, since everything up to and including a space
        // counts as whitespace here.
        val vehicleName = vehicleNameACT.text.toString().trim { it <= ' ' }
        val trailerName = trailerNameACT.text.toString().trim { it <= ' ' }

        // An empty vehicle field is an error, so to choose no vehicle the None entry must be
        // picked by name.
        if (TextUtils.isEmpty(vehicleName)) {
            vehicleNameACT.setBackgroundResource(R.drawable.edit_text_error_style)
            val errorMsg = appContext.getString(R.string.error_equipment_not_selected)
            ErrorDialog.newInstance(errorMsg).show(parentFragmentManager, "ErrorSelectVehicle")
            return
        }

        // The typed vehicle must match an existing vehicle asset by name, or the None dummy
        // case-insensitively. A null result or an inactive asset both fail the isActive check
        // below.
        selectedVehicle = equipmentUtil.getEquipmentByName(vehicleName, AssetType.Vehicle)
        if (selectedVehicle == null && vehicleName.equals(DUMMY_VEHICLE_NONE.name, true)) {
            selectedVehicle = DUMMY_VEHICLE_NONE
        }
        if (selectedVehicle?.isActive != true) {
            vehicleNameACT.setBackgroundResource(R.drawable.edit_text_error_style)
            val errorMsg = appContext.getString(R.string.error_equipment_name_not_found)
            ErrorDialog.newInstance(errorMsg).show(parentFragmentManager, "ErrorSelectVehicle")
            return
        }

        // Pressing OK also attaches whatever trailer is in the trailer field, so the user does not
        // need to press Add first.
        if (!isUnlistedTrailerSelected) {
            val trailerDataWrapper = trailerSpinnerItems.firstOrNull { it.name == trailerNameACT.text.toString() }
            selectedTrailer = equipmentUtil.getEquipmentById(trailerDataWrapper?.id)
            // The typed name decides the trailer: a non-empty name is resolved as a trailer asset,
            // or as None when it matches case-insensitively, and an empty field means None.
            if (!TextUtils.isEmpty(trailerName)) {
                selectedTrailer = equipmentUtil.getEquipmentByName(trailerName, AssetType.Trailer)
                if (selectedTrailer == null && trailerName.equals(DUMMY_TRAILER_NONE.name, true)) {
                    selectedTrailer = DUMMY_TRAILER_NONE
                }
            } else {
                selectedTrailer = DUMMY_TRAILER_NONE
            }

            if (selectedTrailer?.isActive != true) {
                trailerNameACT.setBackgroundResource(R.drawable.edit_text_error_style)
                val errorMsg = appContext.getString(R.string.error_equipment_name_not_found)
                ErrorDialog.newInstance(errorMsg).show(parentFragmentManager, "ErrorSelectVehicle")
                return
            }

            // None and trailers already in the list are not added, just as with the Add button.
            if (selectedTrailer?.name != DUMMY_TRAILER_NONE.name) {
                if (!attachedTrailers.contains(selectedTrailer!!)) {
                    attachedTrailers.add(selectedTrailer!!)
                    attachedTrailersAdapter.notifyDataSetChanged()
                    updateTrailerListEmptyTv()
                }
            }
        } else {
            val trailerName = trailerNameACT.text.toString().trim()
            val licensePlate = licensePlateACT.text.toString().trim().uppercase(Locale.getDefault())

            // Invalid unlisted fields stop the whole OK action, including the vehicle switch.
            val fields = areUnlistedTrailerFieldsCorrect(trailerName, licensePlate)
            if (!fields) {
                return
            }

            switchUnlistedTrailer(trailerName, licensePlate)
        }

        // Reached only after the vehicle, and the trailer when one was typed, have passed
        // validation.
        forwardToSaveChanges()

        return
    }

    /**
     * Decides which confirmation, if any, comes before saveChanges. Confirmation dialogs call
     * saveChanges themselves on a positive click.
     */
    private fun forwardToSaveChanges() {
        val vehicle = daily.vehicle

        // A disconnect warning is needed only if vbus was started before, ELD is enabled, the user
        // is a driver and the daily already has a vehicle that differs from the selection.
        if (devicePrefs.isVbusPreviouslyStarted &&
                isEldEnabled(enabledVtFeatures, devicePrefs) &&
                userSession.isDriver &&
                vehicle != null
        ) {
            if (selectedVehicle == null || vehicle.id != selectedVehicle!!.id) {
                // This path returns before the personal-conveyance check. Its positive click stops
                // the vbus service and saves directly, and saveChanges still ends personal
                // conveyance in Canada.
                showDisconnectConfirmDialog()
                return
            }
        }

        // In Canada a switch during personal conveyance is confirmed first. Cancelling leaves
        // nothing saved and the dialog open.
        if (this.userPrefs.country == Country.Canada && isPersonalConveyance()) {
            val confirmDialog = ConfirmationDialog.newInstance("End Personal Conveyance", "If you switch vehicles Personal Conveyance will end. Continue?")
            confirmDialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
                override fun onPositiveClick(dialog: DialogFragment) {
                    super.onPositiveClick(dialog)
                    saveChanges()
                }
            })
            confirmDialog.show(parentFragmentManager, "ConfirmEndPersonalConveyance")
        } else {
            saveChanges()
        }
    }

    /**
     * Checks the name first, then the plate, and shows the error on the first field that fails.
     * Both use UnlistedTrailerUtil's rules.
     */
    private fun areUnlistedTrailerFieldsCorrect(trailerName: String, licensePlate: String): Boolean {
        if (!UnlistedTrailerUtil.isNameValid(trailerName)) {
            trailerNameACT.error = resources.getString(R.string.st_equipment_name_trailer_error)
            trailerNameACT.setBackgroundResource(R.drawable.edit_text_error_style)
            return false
        }

        if (!UnlistedTrailerUtil.isLicensePlateValid(licensePlate)) {
            licensePlateACT.error = resources.getString(R.string.error_license_plate)
            licensePlateACT.setBackgroundResource(R.drawable.edit_text_error_style)
            return false
        }

        return true
    }

    private fun switchUnlistedTrailer(name: String, licensePlate: String) {
        // Duplicates are matched case-insensitively on either field. A trailer sharing only its
        // name or only its plate with one already in the list is ignored without an error.
        val isNameExisting = unlistedAttachedTrailers.firstOrNull { it.name.equals(name, true) }
        val isLicensePlateExisting = unlistedAttachedTrailers.firstOrNull { it.licensePlate.equals(licensePlate, true) }

        if (isNameExisting == null && isLicensePlateExisting == null) {
            val newUnlistedTrailer = UnlistedTrailer(name, licensePlate)
            unlistedAttachedTrailers.add(newUnlistedTrailer)
            unlistedAttachedTrailersAdapter.notifyDataSetChanged()
            updateTrailerListEmptyTv()
        }
    }

    private fun showDisconnectConfirmDialog() {
        val disconnectListener = object : ConfirmationDialog.ConfirmationDialogListener {
            override fun onPositiveClick(dialog: DialogFragment) {
                // The vbus service is stopped before saving, so the previous vehicle's connection
                // ends before the switch is recorded.
                appUtils.stopVbusService(true, userSession)
                saveChanges()
            }
        }

        val message = appContext.getString(R.string.confirm_disconnect_previous_vehicle)
        val confirmDialog = ConfirmationDialog.newInstance("Disconnect", message)
        confirmDialog.setConfirmationDialogListener(disconnectListener)
        confirmDialog.show(parentFragmentManager, "ConfirmInspectVehicle")
    }

    /**
     * When hosted by ExportedActivity, the dialog returns a result intent to the caller and
     * finishes the activity. In all cases it then calls the dismiss listener.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        if (requireActivity() is ExportedActivity && requireActivity().intent != null) {
            // Driving is checked again at dismiss time and maps to HOS_CANCELED, otherwise
            // HOS_SUCCESS. The description string follows the same check.
            val resultCode = if (isSomeoneDriving()) {
                ResultCode.HOS_CANCELED.code
            } else {
                ResultCode.HOS_SUCCESS.code
            }

            // Echoes the request code that newInstance stored, or -1 when none is present.
            val requestCode = this.arguments?.getInt("REQUEST_CODE", -1) ?: -1

            val resultDesc = if (isSomeoneDriving()) "Cannot Switch During Driving" else "Switch Equipment Shown Successfully"

            // The internal counter is copied from the launching intent into the result, so the
            // caller can match the reply to its request.
            val internalCounter = requireActivity().intent
                    .getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", 0)
            val result = Intent("com.solnonia.intent.action.HOS_SWITCH_EQUIPMENT_DIALOG_RESULT")

            result.putExtra("REQUEST_CODE", requestCode)
            result.putExtra("com.solnonia.intent.INTERNAL_COUNTER", internalCounter)
            result.putExtra("RESULT_CODE", resultCode)
            result.putExtra("HOS_USER_ID", userSession.username)
            result.putExtra("RESULT_DESC", resultDesc)

            // The same result code is used both as the activity result code and inside the intent.
            activity?.setResult(resultCode, result)
            activity?.finish()
        }

        onDismissListener?.invoke(this)
    }

    /**
     * Shows attachedTrailers with a delete button per row, reusing row views through a Holder
     * stored in the view tag.
     */
    private inner class TrailerListAdapter(ctx: Context, trailers: List<IAsset>) : ArrayAdapter<IAsset>(ctx, R.layout.dialog_switch_equipment_trailer_row, trailers) {
        private val layoutInflater: LayoutInflater = LayoutInflater.from(ctx)
        override fun getView(position: Int, o: View?, group: ViewGroup): View {
            val row = o ?: layoutInflater.inflate(R.layout.dialog_switch_equipment_trailer_row, group, false)
            // A recycled row already carries its Holder. A new row gets one built from its views.
            val holder = if (row.tag != null) row.tag as Holder else Holder(row)
            row.tag = holder

            val trailer = getItem(position)!!
            holder.trailerNameTv.text = trailer.name
            holder.deleteBtn.setOnClickListener {
                // The delete handler captures this row's position when it is bound, and the size
                // check skips removal if the list has since become shorter.
                if (attachedTrailers.size > position) {
                    attachedTrailers.removeAt(position)
                }
                notifyDataSetChanged()
                updateTrailerListEmptyTv()
            }

            // Alternate rows get different backgrounds by position: even, odd, even.
            if (position % 2 == 0) {
                row.setBackgroundResource(R.drawable.list_view_even_row)
            } else {
                row.setBackgroundResource(R.drawable.list_view_odd_row)
            }

            return row
        }

        private inner class Holder(row: View) {
            val trailerNameTv: TextView
            val deleteBtn: Button

            init {
                trailerNameTv = row.findViewById(R.id.trailerName)
                deleteBtn = row.findViewById(R.id.deleteTrailerButton)
            }
        }
    }


    /**
     * Same row layout and delete behavior as TrailerListAdapter, but for unlisted trailers. Its
     * striping continues from the listed trailers.
     */
    private inner class UnlistedTrailerListAdapter(ctx: Context, trailers: List<UnlistedTrailer>) : ArrayAdapter<UnlistedTrailer>(ctx, R.layout.dialog_switch_equipment_trailer_row, trailers) {
        private val layoutInflater: LayoutInflater = LayoutInflater.from(ctx)
        override fun getView(position: Int, o: View?, group: ViewGroup): View {
            val row = o ?: layoutInflater.inflate(R.layout.dialog_switch_equipment_trailer_row, group, false)
            val holder = if (row.tag != null) row.tag as Holder else Holder(row)
            row.tag = holder

            val trailer = getItem(position)!!
            // Appends " (unlisted)" to the name, so "T7" is shown as "T7 (unlisted)".
            val name = String.format("%s (unlisted)", trailer.name)
            holder.trailerNameTv.text = name

            holder.deleteBtn.setOnClickListener {
                if (unlistedAttachedTrailers.size > position) {
                    unlistedAttachedTrailers.removeAt(position)
                }
                notifyDataSetChanged()
                updateTrailerListEmptyTv()
            }

            // Offsetting by the listed count keeps the stripes alternating across both lists. With
            // 3 listed trailers, unlisted position 0 gives 3, so that row is odd.
            if ((attachedTrailers.size + position) % 2 == 0) {
                row.setBackgroundResource(R.drawable.list_view_even_row)
            } else {
                row.setBackgroundResource(R.drawable.list_view_odd_row)
            }

            return row
        }

        private inner class Holder(row: View) {
            val trailerNameTv: TextView
            val deleteBtn: Button

            init {
                trailerNameTv = row.findViewById(R.id.trailerName)
                deleteBtn = row.findViewById(R.id.deleteTrailerButton)
            }
        }
    }

    /**
     * Implemented by a target fragment or a host activity to handle the Manage button, which is
     * found in handleManageBtnClick.
     */
    interface ManageClickListener {
        fun onManageClick(frag: DialogFragment)
    }

    /**
     * Selects the dialog title resource, with a positive-button string resource paired to each
     * value.
     */
    enum class ActionType(val dialogTilteResId: Int, @param:StringRes val dialogPositiveBtnResId: Int) {
        SWITCH(R.string.st_dialog_switch_title, R.string.st_dialog_switch_button),
        SELECT(R.string.st_dialog_select_title, R.string.st_dialog_select_button);
    }

    companion object {
        private const val ARG_ACTION_TYPE = "ARG_ACTION_TYPE"
        private const val ARG_EDIT_DATE = "ARG_EDIT_DATE"
        private const val ARG_MSG = "ARG_MSG"
        private const val ARG_SPINNER_STARTING_VEHICLE_NAME = "ARG_SPINNER_STARTING_VEHICLE_NAME"
        private const val ARG_PROMPT_INSPECT_VEHICLE = "ARG_PROMPT_INSPECT_VEHICLE"
        private const val ARG_SHOW_MANAGE_BUTTON = "ARG_SHOW_MANAGE_BUTTON"

        /**
         * @param actionType Pass action type to indicate which action occurred. Pass null if there was no action from the calling context.
         * @param msg        Optional message to show in the dialog
         * @return SwitchEquipmentDialog
         */
        fun newInstance(showManageButton: Boolean, date: LocalDate?, promptInspectVehicle: Boolean, actionType: ActionType?, msg: String? = null, spinnerStartingVehicleId: Long = -1, requestCode: Int = -1): SwitchEquipmentDialog {
            // Packs every option into the argument bundle that onCreateDialog reads. A null
            // actionType is stored as SWITCH and a null date is stored as null, which later means
            // today.
            val dialog = SwitchEquipmentDialog()
            val argBundle = Bundle()
            argBundle.putString(ARG_ACTION_TYPE, actionType?.name ?: ActionType.SWITCH.name)
            argBundle.putString(ARG_EDIT_DATE, date?.toString())
            argBundle.putString(ARG_MSG, msg)
            argBundle.putLong(ARG_SPINNER_STARTING_VEHICLE_NAME, spinnerStartingVehicleId)
            argBundle.putBoolean(ARG_PROMPT_INSPECT_VEHICLE, promptInspectVehicle)
            argBundle.putBoolean(ARG_SHOW_MANAGE_BUTTON, showManageButton)
            // Stored under the plain "REQUEST_CODE" key, which onDismiss reads back for the
            // exported result.
            argBundle.putInt("REQUEST_CODE", requestCode)
            dialog.arguments = argBundle
            return dialog
        }
    }

    init {
        // The no-argument Handler binds to the Looper of the thread constructing the dialog, and
        // observer callbacks are delivered there.
        val h = Handler()
        observer = object : ContentObserver(h) {
            // A change with no URI is treated as an asset change, so it triggers an equipment
            // reload.
            override fun onChange(selfChange: Boolean) {
                onChange(selfChange, VtContract.DbAsset.ASSET_CONTENT_URI)
            }

            override fun onChange(selfChange: Boolean, uri: Uri) {
                // Asset changes reload the equipment, which the in-flight guard in
                // retrieveEquipments may skip. Daily changes only replace the daily object,
                // without refreshing any list shown in the dialog.
                if (VtContract.DbAsset.ASSET_CONTENT_URI == uri) {
                    retrieveEquipments()
                } else if (VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI == uri) {
                    daily = userSession.driverDailyCache.getDaily(editDate)
                }
            }
        }
    }
}
