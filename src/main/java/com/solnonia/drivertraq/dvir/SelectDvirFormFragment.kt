/*
 * Builds the start-DVIR screen from three spinners: the selected vehicle plus attached trailers,
 * the stored form templates, and every inspection type. Picking equipment moves the form spinner
 * to that equipment's configured form. The start button builds a DVIR from the chosen form, saves
 * it and opens the inspection activity with its id. Arguments carry an optional edit date that
 * back-dates the DVIR, and a flag that closes the host activity after starting.
 */
package com.solnonia.drivertraq.dvir

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.solnonia.hos.model.IAsset
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.perform.PerformDvirActivity
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Starts a DVIR: the driver picks the equipment (the selected vehicle or an attached trailer), the
 * form and the inspection type; the DVIR is stored and opened for inspection.
 */
class SelectDvirFormFragment : VtFragment() {

    @Inject
    lateinit var eventFactory: EventFactory
    @Inject
    lateinit var equipmentUtil: EquipmentUtil
    @Inject
    lateinit var devicePrefs: VtDevicePreferences
    @Inject
    lateinit var contentResolver: ContentResolver
    @Inject
    lateinit var syncHelper: SyncHelper
    @Inject
    lateinit var dvirFormDbHelper: DvirFormDbHelper
    @Inject
    lateinit var userUtils: UserUtils
    @Inject
    lateinit var dvirUtil: DvirUtil

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_select_dvir_form, container, false)
        // The selected vehicle, if any, comes first and the attached trailers follow. Spinner
        // positions index this list and the forms list directly.
        val equipments = listOfNotNull(appState.selectedVehicle) + equipmentUtil.getEquipmentByAssetIds(userPrefs.attachedTrailerIds)
        val forms = dvirUtil.getAllDvirFormTemplates()
        val equipmentSp = view.findViewById<Spinner>(R.id.dvirEquipmentSp)
        val formSp = view.findViewById<Spinner>(R.id.dvirFormSp)
        val inspectionTypeSp = view.findViewById<Spinner>(R.id.dvirInspectionTypeSp)
        val startBtn = view.findViewById<Button>(R.id.startDvirBtn)
        equipmentSp.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, equipments.map { it.name })
        formSp.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, forms.map { it.name })
        // Labels follow the enum's order, so a position maps back through InspectionType.values().
        inspectionTypeSp.adapter = ArrayAdapter(
            requireContext(), android.R.layout.simple_spinner_dropdown_item, InspectionType.values().map { it.getLabel(requireContext()) }
        )
        // The form configured for the equipment comes first.
        equipmentSp.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val configured = equipmentUtil.getFormByEquipment(equipments[position])
                // When the equipment has no configured form, or that form is not among the
                // templates, the index is -1 and the current form stays selected.
                val index = forms.indexOfFirst { it.id == configured?.id }
                if (index >= 0) formSp.setSelection(index)
            }
        }
        // With either list empty the button stays disabled, so the click handler never indexes an
        // empty list, and a notice is shown instead.
        val ready = equipments.isNotEmpty() && forms.isNotEmpty()
        startBtn.isEnabled = ready
        view.findViewById<TextView>(R.id.dvirNothingToInspectTv).visibility = if (ready) View.GONE else View.VISIBLE
        startBtn.setOnClickListener {
            // Disabled before starting so a second tap cannot create a second DVIR; nothing here
            // enables it again.
            startBtn.isEnabled = false
            startDvir(equipments[equipmentSp.selectedItemPosition], forms[formSp.selectedItemPosition], InspectionType.values()[inspectionTypeSp.selectedItemPosition])
        }
        return view
    }

    private fun startDvir(equipment: IAsset, form: DvirForm, inspectionType: InspectionType) {
        val now = DateTime.now()
        // Without an edit-date argument this is null and the DVIR starts at the current time.
        val editDate = arguments?.getString(ARG_EDIT_DATE)?.let { LocalDate(it) }
        // The work runs in the view's lifecycle scope, so it is cancelled if the view is destroyed
        // first.
        viewLifecycleOwner.lifecycleScope.launch {
            val record = dvirUtil.buildDvirRecordFromDvirForm(form, equipment.id, now)
            val dvir = dvirUtil.buildDvirFromDvirForms(userSession, equipment, listOf(record), inspectionType, InspectorType.DRIVER, appComponent.dvirFormApiRequest)
            // Back-dates only to another day. With an edit date on the 3rd while today's log date
            // is the 5th, the start becomes the start of the 3rd; an edit date equal to today
            // keeps the current time.
            dvir.startTime = if (editDate != null && editDate != rHosAlg.toLocalDate(now)) rHosAlg.toStartOfDayDateTime(editDate) else now
            // The DVIR is saved before the inspection screen opens, since that screen is given
            // only its id.
            dvirUtil.updateOrInsertDvir(dvir)
            startActivity(Intent(requireContext(), PerformDvirActivity::class.java).putExtra("dvirId", dvir.id))
            // The host activity closes only when the flag is present and true.
            if (arguments?.getBoolean(ARG_FORCE_CLOSE_AFTER_DVIR_FORM_CERTIFIED) == true) requireActivity().finish()
        }
    }

    companion object {
        const val ARG_EDIT_DATE = "ARG_EDIT_DATE"
        const val ARG_FORCE_CLOSE_AFTER_DVIR_FORM_CERTIFIED = "ARG_FORCE_CLOSE_AFTER_DVIR_FORM_CERTIFIED"

        /**
         * Null extras leave the fragment without arguments, so there is no edit date and no forced
         * close.
         */
        fun newInstance(extras: Bundle?) = SelectDvirFormFragment().apply { arguments = extras }
    }
}
