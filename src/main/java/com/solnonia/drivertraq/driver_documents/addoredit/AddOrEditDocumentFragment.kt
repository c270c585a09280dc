/*
 * Builds the editor form for one document. A plain document picks a type and a note. A fuel
 * receipt adds reference, state, fuel type, odometer, cost and liters. For an existing id, the
 * fragment loads the document and its media once from DriverDocumentViewModel and fills the form.
 * Save copies the form into that object, or into a new one stamped with today's daily, user, time
 * and vehicle. It stores the document with its media, requests an incremental sync once stored,
 * and pops back to the list. The odometer is shown in the user's unit and stored in km.
 */
package com.solnonia.drivertraq.driver_documents.addoredit

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.solnonia.drivertraq.driver_documents.DriverDocumentViewModel
import com.solnonia.drivertraq.driver_documents.StateArrayAdapter
import com.solnonia.geospatial.StateBoundariesUtil
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import com.solnonia.vtlib.model.impl.DocumentType
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.model.impl.FuelType
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.VtFragment
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Adds a document or fuel receipt to today's log, or edits one. A fuel receipt also records where
 * (the state, from the current position when new), what fuel, how much and at what cost. A receipt
 * without its reference number is refused with a message.
 */
class AddOrEditDocumentFragment : VtFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var eventFactory: EventFactory
    @Inject
    lateinit var stateBoundariesUtil: StateBoundariesUtil
    @Inject
    lateinit var equipmentUtil: EquipmentUtil

    private val viewModel: DriverDocumentViewModel by viewModels { viewModelFactory }
    /**
     * Fuel receipts have their own mode and PDFs are excluded, so the type spinner shows neither.
     * Its positions index this list.
     */
    private val documentTypes = DocumentType.values().filter { it != DocumentType.FUEL_RECEIPT && it != DocumentType.PDF }
    /**
     * A list of every StateCountry whose positions match the state spinner, so indexOf and
     * selectedItemPosition map to each other directly.
     */
    private val states = ArrayList(StateCountry.values().toList())

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_add_or_edit_document, container, false)
        val isFuelReceipt = requireArguments().getBoolean(ARG_IS_FUEL_RECEIPT)
        val documentId = requireArguments().getLong(ARG_DOCUMENT_ID)
        val typeSp = view.findViewById<Spinner>(R.id.documentTypeSp)
        val noteEt = view.findViewById<EditText>(R.id.documentNoteEt)
        val referenceEt = view.findViewById<EditText>(R.id.fuelReferenceNumberEt)
        val stateSp = view.findViewById<Spinner>(R.id.fuelStateSp)
        val fuelTypeSp = view.findViewById<Spinner>(R.id.fuelTypeSp)
        val odometerEt = view.findViewById<EditText>(R.id.fuelOdometerEt)
        val costEt = view.findViewById<EditText>(R.id.fuelCostEt)
        val litersEt = view.findViewById<EditText>(R.id.fuelLitersEt)

        typeSp.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, documentTypes.map { it.getLabelFromRes(requireContext()) })
        stateSp.adapter = StateArrayAdapter(requireContext(), R.layout.lesspadding_spinner_item, states)
        // The spinner positions follow FuelType.values(), which is why ordinal selects an entry
        // and values()[position] reads one back.
        fuelTypeSp.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, FuelType.values())
        view.findViewById<View>(R.id.documentTypeWrapper).visibility = if (isFuelReceipt) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.fuelReceiptWrapper).visibility = if (isFuelReceipt) View.VISIBLE else View.GONE
        // Preselects the state that contains the current ELD position. For an existing receipt,
        // the load below overrides this with the stored state.
        stateBoundariesUtil.getState(appState.eldPos.latitude, appState.eldPos.longitude)?.let { stateSp.setSelection(states.indexOf(it)) }

        // The load coroutine and the save click both capture these locals, so the loaded document
        // replaces the blank one they start with.
        var media = emptyList<DriverDailyDocumentMedia>()
        var document = DriverDailyDocument()
        if (documentId > 0) {
            // Loading is asynchronous, and until it finishes the form shows its defaults.
            viewLifecycleOwner.lifecycleScope.launch {
                // first() takes one snapshot, so later changes to the stored document do not
                // refill the form.
                val existing = viewModel.document(documentId).first()
                document = existing.driverDailyDocument
                media = existing.media
                // A stored type that is not in the spinner, such as a fuel receipt's, gives -1,
                // which is clamped to the first entry.
                typeSp.setSelection(documentTypes.indexOf(document.documentType).coerceAtLeast(0))
                noteEt.setText(document.note)
                referenceEt.setText(document.referenceNumber)
                document.state?.let { stateSp.setSelection(states.indexOf(it)) }
                document.fuelType?.let { fuelTypeSp.setSelection(it.ordinal) }
                // The stored km are converted to the user's unit. A null odometer leaves the field
                // empty.
                odometerEt.setText(document.odometerKm?.let { AppUtils.convertValueToUnit(it, OdometerUnits.KILOMETERS, userPrefs.odometerUnits).toString() })
                costEt.setText(document.cost?.toString())
                litersEt.setText(document.liters?.toString())
            }
        }

        view.findViewById<Button>(R.id.saveDocumentBtn).setOnClickListener {
            // An existing document whose load has not finished is still the blank one with id 0.
            // Saving it would insert a new document, so the click is ignored until the load
            // completes.
            if (documentId > 0 && document.id == 0L) return@setOnClickListener
            val reference = referenceEt.text.toString().trim()
            // Only fuel receipts need a reference. Whitespace alone counts as empty because of the
            // trim.
            if (isFuelReceipt && reference.isEmpty()) {
                referenceEt.error = getString(R.string.fuel_reference_required)
                return@setOnClickListener
            }
            val now = DateTime.now()
            document.apply {
                // The ownership fields are set only for new documents, so an edit keeps its
                // original day, time and vehicle.
                if (id == 0L) {
                    // The daily is looked up for the current time, so a new document joins the log
                    // of the day it is saved on.
                    driverDailyId = userSession.driverDailyCache.getDaily(now).id
                    userServerId = this@AddOrEditDocumentFragment.userServerId
                    dateTime = now
                    vehicleAssetId = appState.selectedVehicle?.id
                }
                // A fuel receipt's type is forced, because its type spinner is hidden.
                documentType = if (isFuelReceipt) DocumentType.FUEL_RECEIPT else documentTypes[typeSp.selectedItemPosition]
                note = noteEt.text.toString().trim()
                if (isFuelReceipt) {
                    referenceNumber = reference
                    state = states[stateSp.selectedItemPosition]
                    fuelType = FuelType.values()[fuelTypeSp.selectedItemPosition]
                    // The value is typed in the user's unit and stored in km. Blank or non-numeric
                    // text stores null, and the same holds for cost and liters below.
                    odometerKm = odometerEt.text.toString().toDoubleOrNull()?.let { AppUtils.convertValueToKm(it, userPrefs.odometerUnits) }
                    cost = costEt.text.toString().toDoubleOrNull()
                    liters = litersEt.text.toString().toDoubleOrNull()
                }
            }
            // The loaded media list goes back with the document, so an edit keeps its attached
            // media. A new document has none.
            viewModel.save(DriverDailyDocumentWithMedia(document, media)) {
                appComponent.syncHelper.createSyncRequest(userSession.androidAccount, ServerObjectType.DRIVER_DAILY_DOCUMENT, SyncRequestType.INCREMENTAL_SYNC)
            }
            // Pops at once without waiting for the save, which finishes on the application scope.
            parentFragmentManager.popBackStack()
        }
        return view
    }

    companion object {
        private const val ARG_DOCUMENT_ID = "ARG_DOCUMENT_ID"
        private const val ARG_IS_FUEL_RECEIPT = "ARG_IS_FUEL_RECEIPT"

        /**
         * An id of 0 or less means a new document. The fuel receipt flag picks the form's mode and
         * the type that is saved.
         */
        fun newInstance(documentId: Long, isFuelReceipt: Boolean) = AddOrEditDocumentFragment().apply {
            arguments = Bundle().apply {
                putLong(ARG_DOCUMENT_ID, documentId)
                putBoolean(ARG_IS_FUEL_RECEIPT, isFuelReceipt)
            }
        }
    }
}
