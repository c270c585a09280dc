/*
 * Runs the closing step of a DVIR inspection. It lists the points still uninspected, lets the user
 * pick an overall condition, sign, and confirm odometer and location, then certifies the DVIR and
 * produces its PDF. onAttach wires dependencies and a headless PdfDvirFragment, and onCreateView
 * binds and pre-fills the views. onResume registers with dvirCache and calls updateUi. A Finish
 * click validates the input, may show a warning, requests storage permission and opens a
 * confirmation dialog. Dialog results come back through onActivityResult, and the PDF callbacks
 * either finish the activity or return the DVIR to in-progress.
 */
package com.solnonia.vtlib.form.perform

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.exceptions.ObjectNotFoundException
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirCondition
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isEld
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.PermissionListener
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.signature.SignatureActivity
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.JodaUtil

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * Each interface feeds one path: Handler.Callback refreshes the elapsed time, OnClickListener
 * handles the buttons and overlay, PdfGeneratorListener receives the certify outcome, and
 * DvirCacheListener re-renders on cache changes.
 */
class DvirPointFinishFragment : DvirBaseFragment(), Handler.Callback, View.OnClickListener, PdfDvirFragment.PdfGeneratorListener,
        DvirCache.DvirCacheListener {

    /**
     * The adapter wraps this same list instance. updateRemainingItemsList clears and refills it in
     * place, so notifyDataSetChanged is enough and the adapter is never recreated.
     */
    private lateinit var missedDvirPoints: ArrayList<DvirPoint>
    private lateinit var missedDvirPointsAdapter: DvirPointAdapter
    private lateinit var dvirCondition: RadioGroup
    private lateinit var defectsCorrected: RadioButton
    private lateinit var conditionSatisfactory: RadioButton
    private lateinit var conditionUnsatisfactory: RadioButton
    private lateinit var noDefectFound: RadioButton
    private lateinit var generalComment: EditText
    private lateinit var btnFinish: Button
    private lateinit var startTimeTv: TextView
    private lateinit var elapsedTimeTv: TextView
    private lateinit var itemsInspectedTv: TextView
    private lateinit var inspRemainingItemsHeader: TextView
    private lateinit var driverSignatureIV: ImageView
    private lateinit var mechanicSignatureIV: ImageView
    private lateinit var itemsRemaining: LinearLayout
    private lateinit var finishItems: NestedScrollView
    private lateinit var odometerET: EditText
    private lateinit var locationEt: EditText
    private lateinit var uncertifyOverlay: View
    private lateinit var pdfDvirFragment: PdfDvirFragment
    private lateinit var enabledFeatures: Set<VtFeature>

    /**
     * Starts true from init and is overwritten from the arguments in onAttach. It decides whether
     * tapping a missed point tells PerformDvirActivity or ends the activity with a result.
     */
    private var isMultiPane: Boolean = false
    /**
     * One of the four conditions toggleFinishButton checks. It becomes true when the DVIR already
     * has a condition, or as soon as the user picks a radio option.
     */
    private var hasFinalItemChecked: Boolean = false

    /**
     * Populated by AndroidSupportInjection.inject in onAttach.
     */
    @Inject internal lateinit var eventFactory: EventFactory
    private lateinit var syncHelper: SyncHelper
    private lateinit var equipmentUtil: EquipmentUtil

    /**
     * Runs before onAttach and onCreateView, so the list exists before it is handed to the
     * adapter.
     */
    init {
        isMultiPane = true
        missedDvirPoints = ArrayList()
    }

    override fun onAttach(context: Context) {
        // Injection happens before super.onAttach, so eventFactory is set before the rest of the
        // attach work runs.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // A retained instance keeps fields such as missedDvirPoints and hasFinalItemChecked across
        // configuration changes.
        retainInstance = true
        // If there are no arguments, or the key is absent, the current value is kept, which is
        // true from init.
        isMultiPane = arguments?.getBoolean(EXTRA_IS_MULTI_PANE, isMultiPane) ?: isMultiPane

        dvirUtil = appComponent.dvirUtil
        equipmentUtil = appComponent.equipmentUtil
        syncHelper = appComponent.syncHelper
        // Read only in onCreateView, to choose where the odometer pre-fill comes from.
        enabledFeatures = appComponent.userDbHelper.getEnabledFeaturesByUserServerId(userServerId)

        // Looks up the headless PDF fragment by tag, so a re-attach reuses the existing one
        // instead of adding a second.
        val fm = parentFragmentManager
        var pdfDvirFragment: PdfDvirFragment? = fm.findFragmentByTag(PDF_DVIR_FRAGMENT_TAG) as PdfDvirFragment?
        if (pdfDvirFragment == null) {
            pdfDvirFragment = PdfDvirFragment.newInstance()
            fm.beginTransaction()
                    .add(pdfDvirFragment, PDF_DVIR_FRAGMENT_TAG)
                    .commit()
        }
        // The listener is set on every attach, so PDF callbacks reach the current instance even
        // when the PDF fragment was reused.
        pdfDvirFragment.setListener(this)

        this.pdfDvirFragment = pdfDvirFragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.dvir_point_finish_fragment, container, false)

        // The adapter's row layout matches the one DvirPointAdapter.getView inflates when there is
        // no recycled view.
        missedDvirPointsAdapter = DvirPointAdapter(requireContext(), R.layout.bigger_font_list_item, missedDvirPoints)
        val missedList = v.findViewById<ListView>(R.id.inspListMissed)
        missedList.adapter = missedDvirPointsAdapter

        dvirCondition = v.findViewById(R.id.dvirCondition)
        defectsCorrected = v.findViewById(R.id.defectsCorrected)
        noDefectFound = v.findViewById(R.id.noDefectsFound)
        conditionSatisfactory = v.findViewById(R.id.conditionSatisfactory)
        conditionUnsatisfactory = v.findViewById(R.id.conditionUnsatisfactory)
        generalComment = v.findViewById(R.id.generalComment)
        btnFinish = v.findViewById(R.id.btnFinish)
        startTimeTv = v.findViewById(R.id.inspStartTimeTv)
        elapsedTimeTv = v.findViewById(R.id.inspElapsedTimeTv)
        itemsInspectedTv = v.findViewById(R.id.inspItemsInspectedTv)
        inspRemainingItemsHeader = v.findViewById(R.id.inspRemainingItemsHeader)
        driverSignatureIV = v.findViewById(R.id.inspFinishSignatureIV)
        mechanicSignatureIV = v.findViewById(R.id.inspMechanicFinishSignatureIV)
        itemsRemaining = v.findViewById(R.id.inspItemsRemainingContainter)
        finishItems = v.findViewById(R.id.svFinishItems)
        odometerET = v.findViewById(R.id.odometerET)
        locationEt = v.findViewById(R.id.locationET)

        /**
         * Put odometer units in hint.
         */
        val units = getString(if (userPrefs.odometerUnits == OdometerUnits.KILOMETERS) R.string.kilometer_abbr else R.string.miles_abbr)
        v.findViewById<TextInputLayout>(R.id.odometerLabel).hint = getString(R.string.dd_odometer_hint, units)

        /**
         * Pre-fill odometer with appropriate previous reading.
         *
         * ELD: the DVIR's odometer
         *
         * Non-ELD: Current odometer (either from recent vbus info, or from cached AssetStatus)
         */
        lifecycleScope.launch {
            // The value is kept in kilometres until display. finishDvir converts the edited text
            // back with convertValueToKm, so the stored DVIR stays in kilometres whatever the
            // user's units.
            var odometerKm = 0.0
            if (enabledFeatures.isEld()) {
                odometerKm = dvir.odometerKm
            } else {
                // Falls back in order: the live vbus odometer, then the cached asset status total,
                // then 0.0 when neither is known.
                odometerKm = vbusChangedEvents.value.vbusData.odometerKm
                        ?: appState.getAssetStatus()?.totalOdometerKm
                                ?: 0.0
            }
            val convertedVal = AppUtils.convertValueToUnit(odometerKm, OdometerUnits.KILOMETERS, userPrefs.odometerUnits)
            odometerET.setText(convertedVal.toString())
        }

        // See if we can auto-fill with current location, otherwise with last saved location from Dvir
        val vbusEvents = appComponent.vbusEvents
        // Only the connection state at this moment is checked; a later connection does not trigger
        // a geocode.
        val isConnected = vbusEvents.vbusConnectionChangedEvents.value.connectionStatus == ConnectionStatus.CONNECTED
        // A freshly inflated field is blank. A geocoded address is used only while connected;
        // otherwise the location saved on the DVIR is shown.
        if (locationEt.text.toString().isBlank() && isConnected) {
            lifecycleScope.launch {
                val location = appState.eldPos.getELDReverseGeocode(userPrefs)
                // The address arrives asynchronously and is written when the reverse geocode
                // returns.
                v.findViewById<TextInputEditText>(R.id.locationET).setText(location.fullAddress)
            }
        } else {
            v.findViewById<TextInputEditText>(R.id.locationET).setText(dvir.location)
        }

        // The "no defect found" option is shown only when the user's country is Canada.
        if (userPrefs.country == Country.Canada) {
            noDefectFound.visibility = View.VISIBLE
        } else {
            noDefectFound.visibility = View.GONE
        }

        // The overlay sits over the form for a certified DVIR and routes any tap to the uncertify
        // confirmation.
        uncertifyOverlay = v.findViewById(R.id.uncertifyOverlay)
        uncertifyOverlay.setOnClickListener(this)
        if (dvir.status == DvirStatus.CERTIFIED) {
            uncertifyOverlay.visibility = View.VISIBLE
        }

        btnFinish.setOnClickListener(this)
        val mechSigBtn = v.findViewById<Button>(R.id.mechSigEditBtn)
        mechSigBtn.setOnClickListener(this)

        val driverSigBtn = v.findViewById<Button>(R.id.driverSigEditBtn)
        driverSigBtn.setOnClickListener(this)

        // While a finger is down on the list, the outer NestedScrollView is told not to intercept,
        // so the inner ListView can scroll. The hold is released on ACTION_UP.
        missedList.setOnTouchListener { _: View, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> finishItems.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_UP -> finishItems.requestDisallowInterceptTouchEvent(false)
            }

            // Returning false leaves the event unconsumed, so the ListView still scrolls and
            // handles item clicks.
            false
        }
        // Taps on a point whose area is not in dvirCache do nothing.
        missedList.setOnItemClickListener { _, _, position, _ ->
            val dvirAreaId = missedDvirPoints[position].dvirAreaId

            dvirCache.getDvirArea(dvirAreaId)?.let { dvirArea ->
                if (isMultiPane) {
                    (requireActivity() as PerformDvirActivity).updateSelectedArea(dvirArea)
                } else {
                    val data = Intent().apply {
                        putExtra(EXTRA_DVIR_ID, dvir.id)
                        putExtra("dvirAreaId", dvirArea.id)
                    }
                    // In single-pane mode the activity ends with result code 101, carrying the
                    // DVIR id and area id so the caller can open that area.
                    requireActivity().setResult(101, data)
                    requireActivity().finish()
                }
            }
        }

        // The comment is loaded once here. dvirSaveChanges copies the field back on every save,
        // and losing focus triggers a save.
        generalComment.setText(dvir.generalComments)
        generalComment.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                dvirSaveChanges()
            }
        }

        return v
    }

    /**
     * Each cache change re-renders the whole finish screen.
     */
    override fun onDvirCacheUpdate() {
        updateUi()
    }

    /**
     * Called on every resume and cache update. It syncs the radio group, the signatures and the
     * remaining-items list with the current DVIR, and re-evaluates the Finish button.
     */
    private fun updateUi() {
        // A condition saved earlier counts as a final choice, so a restored DVIR can enable Finish
        // without a new click.
        hasFinalItemChecked = dvir.condition != null

        dvir.condition?.let { condition ->
            when (condition) {
                DvirCondition.DEFECTS_CORRECTED -> dvirCondition.check(defectsCorrected.id)
                DvirCondition.SATISFACTORY -> dvirCondition.check(conditionSatisfactory.id)
                DvirCondition.UNSATISFACTORY -> dvirCondition.check(conditionUnsatisfactory.id)
                DvirCondition.NO_DEFECT_FOUND -> dvirCondition.check(noDefectFound.id)
            }
        }

        // On the first call this listener is attached after the programmatic check, so restoring
        // the saved condition does not run it. The chosen condition is set on the in-memory dvir
        // here and reaches the cache on the next dvirSaveChanges call.
        dvirCondition.setOnCheckedChangeListener { _, checkedId ->
            hasFinalItemChecked = true

            when (checkedId) {
                defectsCorrected.id -> dvir.condition = DvirCondition.DEFECTS_CORRECTED
                conditionSatisfactory.id -> dvir.condition = DvirCondition.SATISFACTORY
                conditionUnsatisfactory.id -> dvir.condition = DvirCondition.UNSATISFACTORY
                noDefectFound.id -> dvir.condition = DvirCondition.NO_DEFECT_FOUND
            }

            toggleFinishButton()
        }

        val devicePrefs = appComponent.devicePrefs
        // Signatures are drawn only when present, decoded at the device's configured compression
        // quality.
        if (dvir.signature != null) {
            driverSignatureIV.setImageBitmap(dvir.signature?.toBitmap(devicePrefs.imageCompressionQuality))
        }
        if (dvir.mechanicSignature != null) {
            mechanicSignatureIV.setImageBitmap(dvir.mechanicSignature?.toBitmap(devicePrefs.imageCompressionQuality))
        }

        refreshElapsedTimer(elapsedTimeTv)
        updateRemainingItemsList()
    }

    override fun onResume() {
        super.onResume()

        dvirCache.addListeners(this)
        updateUi()
    }

    override fun onDestroy() {
        super.onDestroy()
        dvirCache.clearAllListeners()
    }

    /**
     * Each message refreshes the elapsed-time text. Returning true marks the message as handled.
     */
    override fun handleMessage(msg: Message): Boolean {
        refreshElapsedTimer(elapsedTimeTv)
        return true
    }

    /**
     * When the inspector is the driver, the new signature also becomes the stored driver signature
     * in userPrefs. The base64 string is turned into a bitmap, saved as media under a filename
     * generated for this DVIR, and attached to it. The save then re-evaluates Finish, because a
     * driver signature is required.
     */
    private fun updateSignature(sigb64: String) {
        if (dvir.inspectorType === InspectorType.DRIVER) {
            userPrefs.driverSignature = sigb64
        }

        val filename = dvirUtil.generateSignatureFilename(dvir)
        dvir.signature = appComponent.appUtils.bitmapSignatureToMedia(AppUtils.base64StringToBitmap(sigb64), filename)

        dvirSaveChanges()
    }

    /**
     * Unlike the driver signature, this is stored in userPrefs whatever the inspector type. It
     * does not affect whether Finish is enabled.
     */
    private fun updateMechanicSignature(sigb64: String) {
        userPrefs.setMechanicSignature(sigb64)

        val filename = dvirUtil.generateMechanicSignatureFilename(dvir)
        dvir.mechanicSignature = appComponent.appUtils.bitmapSignatureToMedia(AppUtils.base64StringToBitmap(sigb64), filename)

        dvirSaveChanges()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Checks run in order and stop at the first failure. An UNSATISFACTORY condition with
            // no failed points needs a general comment; the odometer must not be blank. A
            // SATISFACTORY or NO_DEFECT_FOUND condition while failed points exist first shows a
            // warning. For example, SATISFACTORY with two failed points opens the warning, and
            // confirming it reaches finishDvir through OPEN_NO_DEFECT_DIALOG.
            R.id.btnFinish -> {
                if (dvir.condition == DvirCondition.UNSATISFACTORY && dvirCache.failedDvirPoints.isEmpty()) {
                    if (TextUtils.isEmpty(generalComment.text)) {
                        generalComment.error = appContext.getString(R.string.error_dvir_general_comment_required)
                        generalComment.requestFocus()
                        return
                    }
                }
                if (odometerET.text.isNullOrBlank()) {
                    odometerET.error = appContext.getString(R.string.error_required_field)
                    odometerET.requestFocus()
                    return
                }

                if ((dvir.condition == DvirCondition.NO_DEFECT_FOUND)
                        || (dvir.condition == DvirCondition.SATISFACTORY)) {
                    if (!dvirCache.failedDvirPoints.isEmpty()) {
                        showSatisfactoryWithDefectsWarningDialog()
                    } else {
                        finishDvir()
                    }
                } else {
                    finishDvir()
                }
            }
            R.id.mechSigEditBtn -> {
                val intent = Intent(activity, SignatureActivity::class.java)
                startActivityForResult(intent, OPEN_MECHANIC_SIGNATURE_EDIT_REQUEST)
            }
            R.id.driverSigEditBtn -> {
                val intent = Intent(activity, SignatureActivity::class.java)
                startActivityForResult(intent, OPEN_DRIVER_SIGNATURE_EDIT_REQUEST)
            }
            R.id.uncertifyOverlay -> showUncertifyDialog()
        }
    }

    private fun finishDvir() {
        // Converts the displayed reading from the user's units back to kilometres. onClick has
        // already rejected blank text.
        dvir.odometerKm = AppUtils.convertValueToKm(odometerET.text.toString().toDouble(), userPrefs.odometerUnits)
        dvir.location = locationEt.text.toString()

        // Storage permission is required before the certify dialog, which can lead to PDF
        // generation. If it is denied, nothing further happens and the DVIR stays uncertified.
        if (PermissionHelper.checkPermission(requireActivity(), VtPermission.Storage)) {
            forwardToCertifyDvir()
        } else {
            // Request code 3 is used only for this permission request.
            PermissionHelper(activity).requestPermissions(arrayOf(VtPermission.Storage), 3, object : PermissionListener {
                override fun permissionAllowed(requestCode: Int, vtPermissions: List<VtPermission>) {
                    forwardToCertifyDvir()
                }

                override fun permissionDenied(requestCode: Int, vtPermissions: List<VtPermission>) {}
            })
        }
    }

    /**
     * Signature and dialog results all arrive here. The dialogs report back through
     * setTargetFragment with their request codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            OPEN_DRIVER_SIGNATURE_EDIT_REQUEST -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // SignatureActivity is expected to return the base64 signature under this
                        // key whenever it reports RESULT_OK.
                        val sigb64 = data!!.extras!!.getString("EXTRA_SIGNATURE_RESULT_KEY")!!
                        updateSignature(sigb64)
                        Toast.makeText(activity, appContext.getString(R.string.change_signature_success_message), Toast.LENGTH_LONG).show()
                    }
                    Activity.RESULT_CANCELED -> Toast.makeText(activity, appContext.getString(R.string.no_signature_found), Toast.LENGTH_LONG).show()
                }
            }
            OPEN_MECHANIC_SIGNATURE_EDIT_REQUEST -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        val sigb64 = data!!.extras!!.getString("EXTRA_SIGNATURE_RESULT_KEY")!!
                        updateMechanicSignature(sigb64)
                        Toast.makeText(activity, appContext.getString(R.string.change_signature_success_message), Toast.LENGTH_LONG).show()
                    }
                    Activity.RESULT_CANCELED -> Toast.makeText(activity, appContext.getString(R.string.no_signature_found), Toast.LENGTH_LONG).show()
                }
            }
            OPEN_CERTIFY_DVIR_DIALOG_REQUEST -> if (resultCode == Activity.RESULT_OK) {
                certifyDvir()
            }
            OPEN_UNCERTIFY_DVIR_DIALOG_REQUEST -> if (resultCode == Activity.RESULT_OK) {
                uncertifyOverlay.visibility = View.GONE
                // Enabling Finish here is provisional. dvirSaveChanges below calls
                // toggleFinishButton after the status is back to IN_PROGRESS, and that decides the
                // final state.
                btnFinish.isEnabled = true
                startTimer()
                Toast.makeText(activity, appContext.getString(R.string.message_dvir_uncertified), Toast.LENGTH_LONG).show()
                dvir.endTime = null
                dvir.status = DvirStatus.IN_PROGRESS
                dvirSaveChanges()
                // The PDF stored for the certified version is deleted, because the DVIR can now
                // change.
                dvirUtil.deleteStoredDvirPdf(userSession.androidAccount, dvir)
            }
            OPEN_NO_DEFECT_DIALOG -> if (resultCode == Activity.RESULT_OK) {
                finishDvir()
            }
        }
    }

    /**
     * The dialog shows the DVIR's own certify message. Confirming it returns RESULT_OK under
     * OPEN_CERTIFY_DVIR_DIALOG_REQUEST, which calls certifyDvir.
     */
    private fun forwardToCertifyDvir() {
        val message = dvir.certifyMessage
        val title = appContext.getString(R.string.certify_dvir)
        val certifyDialog = ConfirmationDialog.newInstance(title, message)

        certifyDialog.setTargetFragment(this, OPEN_CERTIFY_DVIR_DIALOG_REQUEST)
        certifyDialog.show(parentFragmentManager, "CertifyLogDialog")
    }

    /**
     * Example: with 20 total points and 3 missed, the header shows 3 remaining, the counter shows
     * 17 out of 20, and the remaining-items container is visible. With 0 missed, the container is
     * hidden.
     */
    private fun updateRemainingItemsList() {
        val is24Hour = DateFormat.is24HourFormat(appContext)

        missedDvirPoints.clear()
        missedDvirPoints.addAll(dvirCache.missedDvirPoints)

        val totalPoints = dvirCache.totalDvirPoints()
        val itemsFinished = totalPoints - missedDvirPoints.size

        missedDvirPointsAdapter.notifyDataSetChanged()
        itemsRemaining.visibility = if (missedDvirPoints.isEmpty()) View.GONE else View.VISIBLE
        inspRemainingItemsHeader.text = String.format(appContext.getString(R.string.dvir_finish_remaining_items), missedDvirPoints.size)
        itemsInspectedTv.text = String.format(getString(R.string.items_finish_out_of), itemsFinished, totalPoints)
        // The start time follows the device's 12- or 24-hour setting and the app's chosen locale.
        startTimeTv.text = JodaUtil.formatMmDdYyyyHhMmSsA(dvir.startTime, is24Hour, VtLocale.instance.language.locale)

        toggleFinishButton()
    }

    /**
     * Finish is enabled only when all four hold: no missed points, a driver signature, status not
     * CERTIFIED, and a condition chosen. For example, every point done and signed but no condition
     * picked keeps it disabled.
     */
    private fun toggleFinishButton() {
        btnFinish.isEnabled = missedDvirPoints.isEmpty() && dvir.signature != null && dvir.status !== DvirStatus.CERTIFIED && hasFinalItemChecked
    }

    /**
     * The same instant is used as the DVIR end time and as the remark event timestamp.
     */
    private fun certifyDvir() {
        val now = DateTime.now()
        dvir.endTime = now
        dvir.status = DvirStatus.CERTIFIED

        dvirSaveChanges()

        // Forms whose equipment id is not found are skipped. The remaining names are joined with
        // ", ".
        val equipmentNames = dvir.dvirForms
                .asSequence()
                .mapNotNull { equipmentUtil.getEquipmentById(it.equipmentId) }
                .joinToString(", ") { it.name }
        val completionNote = appContext.getString(R.string.dvir_completion_note).format(dvir.inspectionType.getLabel(appContext), equipmentNames)

        // The vbus data is read now, before the coroutine runs, so the remark uses the values at
        // certify time.
        val vbusData = appComponent.vbusEvents.vbusDataEvents.value.vbusData
        // Launched in applicationScope rather than lifecycleScope, so the remark is created even
        // if this fragment goes away.
        applicationScope.launch {
            eventFactory.createRemarkEvent(userSession, vbusData, completionNote, "", now, recordOrigin = RecordOrigin.Auto)
        }

        // The outcome arrives later through onPdfGenerationComplete or onPdfGenerationFailed.
        pdfDvirFragment.generatePdf(dvir)

        DvirCache.destroy()
    }

    /**
     * Confirming returns RESULT_OK under OPEN_UNCERTIFY_DVIR_DIALOG_REQUEST, which reopens the
     * DVIR for editing.
     */
    private fun showUncertifyDialog() {
        val title = appContext.getString(R.string.uncertify_dvir)
        val message = appContext.getString(R.string.warning_confirm_uncertify_dvir)
        val uncertifyDialog = ConfirmationDialog.newInstance(title, message)

        uncertifyDialog.setTargetFragment(this, OPEN_UNCERTIFY_DVIR_DIALOG_REQUEST)
        uncertifyDialog.show(parentFragmentManager, "UnCertifyInspectionDialog")
    }

    /**
     * Confirming returns RESULT_OK under OPEN_NO_DEFECT_DIALOG, which continues to finishDvir.
     */
    private fun showSatisfactoryWithDefectsWarningDialog() {
        val title = appContext.getString(R.string.warning)
        val message = appContext.getString(R.string.warning_confirm_satisfactory_with_defects)
        val pickerDialog = ConfirmationDialog.newInstance(title, message)

        pickerDialog.setTargetFragment(this, OPEN_NO_DEFECT_DIALOG)
        pickerDialog.show(parentFragmentManager, "SatisfactoryWithDefectsWarningDialog")
    }

    /**
     * Rows show "area to point" text built from the cached area name and the point name.
     */
    private inner class DvirPointAdapter(context: Context, resource: Int, private val dvirPoints: List<DvirPoint>) : ArrayAdapter<DvirPoint>(context, resource, dvirPoints) {

        /**
         * Reads straight from the backing list, so items always reflect missedDvirPoints.
         */
        override fun getItem(position: Int) = dvirPoints[position]

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Recycled rows are reused; new ones inflate the same layout the adapter was built
            // with.
            val v = convertView ?: View.inflate(requireActivity(), R.layout.bigger_font_list_item, null)
            val item = getItem(position)

            // A point whose area is missing from dvirCache throws instead of showing a partial
            // row.
            val dvirArea = dvirCache.getDvirArea(item.dvirAreaId) ?: throw ObjectNotFoundException("DvirPointAdapter/dvirarea")

            v.findViewById<TextView>(android.R.id.text1).text = getString(R.string.dvir_area_to_point, dvirArea.name, item.name)

            return v
        }
    }

    /**
     * Starts an incremental DVIR sync and returns RESULT_OK with the DVIR id to the caller. The
     * activity is taken from pdfDvirFragment; if that fragment is detached, the activity is null
     * and nothing is finished.
     */
    override fun onPdfGenerationComplete(certifiedDvir: Dvir) {
        Toast.makeText(appContext, appContext.getString(R.string.successfully_certified), Toast.LENGTH_LONG).show()
        syncHelper.syncDvirs(SyncRequestType.INCREMENTAL_SYNC, userSession)

        val bundle = Bundle()
        bundle.putLong(EXTRA_DVIR_FINISH_ID, dvir.id)
        val data = Intent()
        data.putExtras(bundle)
        val syncFragmentActivity = pdfDvirFragment.activity
        syncFragmentActivity?.setResult(Activity.RESULT_OK, data)
        syncFragmentActivity?.finish()
    }

    /**
     * Reverts what certifyDvir set, clearing the end time and restoring IN_PROGRESS. It then saves
     * and re-renders, so Finish can be enabled again.
     */
    override fun onPdfGenerationFailed(failedCertifyDvir: Dvir) {
        dvir.endTime = null
        dvir.status = DvirStatus.IN_PROGRESS
        dvirSaveChanges()
        updateUi()
    }

    /**
     * Every save goes through here. It copies the comment text, marks the DVIR DIRTY for sync,
     * writes it to dvirCache and re-evaluates Finish.
     */
    private fun dvirSaveChanges() {
        dvir.generalComments = generalComment.text.toString()
        dvir.restState = RestState.DIRTY
        dvirCache.updateDvirObject(dvir)
        toggleFinishButton()
    }

    companion object {

        const val EXTRA_DVIR_ID = "dvirId"
        const val EXTRA_IS_MULTI_PANE = "isMultiPane"

        const val EXTRA_DVIR_FINISH_ID = "EXTRA_DVIR_FINISH_ID"

        /**
         * The request codes are distinct, so onActivityResult can tell each dialog and signature
         * screen apart.
         */
        private const val OPEN_CERTIFY_DVIR_DIALOG_REQUEST = 2
        private const val OPEN_DRIVER_SIGNATURE_EDIT_REQUEST = 1
        private const val OPEN_MECHANIC_SIGNATURE_EDIT_REQUEST = 6
        private const val OPEN_UNCERTIFY_DVIR_DIALOG_REQUEST = 4
        private const val OPEN_NO_DEFECT_DIALOG = 5

        /**
         * The tag lets onAttach find and reuse an existing PDF fragment.
         */
        private const val PDF_DVIR_FRAGMENT_TAG = "pdfDvirFragment"

        /**
         * The DVIR id is stored under EXTRA_DVIR_ID, the same key used in the single-pane result
         * intent.
         */
        fun newInstance(dvirId: Long, isMultiPane: Boolean): DvirPointFinishFragment {
            val args = Bundle()
            args.putLong(EXTRA_DVIR_ID, dvirId)
            args.putBoolean(EXTRA_IS_MULTI_PANE, isMultiPane)
            val fragment = DvirPointFinishFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
