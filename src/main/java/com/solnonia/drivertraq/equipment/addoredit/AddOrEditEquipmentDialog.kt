/*
 * Drives an add-or-edit equipment form through a presenter. A positive id argument asks the
 * presenter to load the asset, which arrives through showEquipmentDetails and turns save from
 * adding into editing. Save checks the name and permission, then collects the form into an add or
 * an edit call. The presenter answers through the result callbacks or the duplicate-name alert.
 * Injection builds a component from the application component and this fragment.
 */
package com.solnonia.drivertraq.equipment.addoredit

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.DaggerAddOrEditEquipmentDialogComponent
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.model.impl.EldConfigParam
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.UserUtils
import javax.inject.Inject

/**
 * Adds a vehicle or trailer, or edits one (given its id): type, name, VIN, plate, regulation mode,
 * ELD device and its address, and whether the vehicle needs its ELD connected. A blank name is
 * refused with a message; a taken name too.
 */
class AddOrEditEquipmentDialog : VtDialogFragment(), AddOrEditEquipmentContract.View {

    @Inject
    lateinit var addOrEditEquipmentPresenter: AddOrEditEquipmentContract.Presenter
    @Inject
    lateinit var devicePrefs: VtDevicePreferences
    @Inject
    lateinit var userUtils: UserUtils

    private lateinit var typeGroup: RadioGroup
    private lateinit var nameEt: EditText
    private lateinit var vinEt: EditText
    private lateinit var licensePlateEt: EditText
    private lateinit var regulationModeSp: Spinner
    private lateinit var eldDeviceSp: Spinner
    private lateinit var macAddressEt: EditText
    private lateinit var vbusRequiredSw: SwitchCompat
    /**
     * Null until showEquipmentDetails runs. Its presence decides add versus edit, and it supplies
     * the fields the form does not show.
     */
    private var equipment: IAsset? = null

    override fun injectComponent(applicationComponent: ApplicationComponent) {
        DaggerAddOrEditEquipmentDialogComponent.builder().applicationComponent(applicationComponent).fragment(this).build().inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_add_or_edit_equipment, null)
        typeGroup = view.findViewById(R.id.equipmentTypeRg)
        nameEt = view.findViewById(R.id.equipmentNameEt)
        vinEt = view.findViewById(R.id.equipmentVinEt)
        licensePlateEt = view.findViewById(R.id.equipmentLicensePlateEt)
        regulationModeSp = view.findViewById(R.id.regulationModeSp)
        eldDeviceSp = view.findViewById(R.id.eldDeviceSp)
        macAddressEt = view.findViewById(R.id.eldMacAddressEt)
        vbusRequiredSw = view.findViewById(R.id.vbusConnectionRequiredSw)
        // The spinner holds the enum values themselves in ordinal order, so selectedItem casts
        // back to RegulationMode and an ordinal restores the selection.
        regulationModeSp.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, RegulationMode.values())
        // Only labels are shown, so a position maps to VbusDevice.values() when saving and a
        // device's ordinal restores the selection.
        eldDeviceSp.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, VbusDevice.values().map { it.label })
        // Type choices the user may not edit are disabled; save checks the permission again.
        view.findViewById<View>(R.id.equipmentVehicleRb).isEnabled = userUtils.hasAnyPermission(userServerId, UserPermission.PERM_EDIT_VEHICLE)
        view.findViewById<View>(R.id.equipmentTrailerRb).isEnabled = userUtils.hasAnyPermission(userServerId, UserPermission.PERM_EDIT_TRAILER)

        // getLong yields 0 when the key is missing, and 0 means adding.
        val equipmentId = requireArguments().getLong(ARG_EQUIPMENT_ID)
        // Requested only after every view field is bound, because showEquipmentDetails writes into
        // them.
        if (equipmentId > 0) addOrEditEquipmentPresenter.loadEquipmentDetails(equipmentId)

        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(if (equipmentId > 0) R.string.edit_equipment_title else R.string.add_equipment_title)
            .setView(view)
            .setPositiveButton(R.string.save, null)
            .setNegativeButton(R.string.cancel, null)
            .create()
        // The listener is set once the dialog is shown, when AlertDialog has created its buttons.
        // It replaces the default click handling, so the dialog stays open until finish dismisses
        // it on success.
        dialog.setOnShowListener { dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { save() } }
        return dialog
    }

    private fun save() {
        val name = nameEt.text.toString().trim()
        // A blank or all-space name marks the field with an error and saves nothing.
        if (name.isEmpty()) {
            nameEt.error = getString(R.string.equipment_name_required)
            return
        }
        // Any checked id other than trailer, including none checked, counts as a vehicle.
        val assetType = if (typeGroup.checkedRadioButtonId == R.id.equipmentTrailerRb) AssetType.Trailer else AssetType.Vehicle
        // Without the permission for the chosen type, save returns silently.
        if (!userUtils.hasAnyPermission(userServerId, if (assetType == AssetType.Trailer) UserPermission.PERM_EDIT_TRAILER else UserPermission.PERM_EDIT_VEHICLE)) return
        val regulationMode = regulationModeSp.selectedItem as RegulationMode
        // Stores the enum name of the chosen device and the trimmed address, which may be empty.
        val eldValues = mapOf(
            EldConfigParam.ELD_DEVICE to VbusDevice.values()[eldDeviceSp.selectedItemPosition].name,
            EldConfigParam.ELD_MAC_ADDRESS to macAddressEt.text.toString().trim()
        )
        val vin = vinEt.text.toString().trim()
        val licensePlate = licensePlateEt.text.toString().trim()
        val existing = equipment
        if (existing == null) {
            // The home terminal is the current user's, or 0 when that user is unknown locally.
            val homeTerminalId = userUtils.getUserByServerId(userServerId)?.homeTerminalId ?: 0L
            // Fields absent from the form take fixed defaults: no firmware, no forms, either GPS
            // source, no plate state, zero odometer offset, and both odometer switches off.
            addOrEditEquipmentPresenter.addEquipment(
                assetType, name, eldValues, null, emptyList(), GpsSource.EITHER_DEVICE, homeTerminalId, licensePlate, null,
                regulationMode, vbusRequiredSw.isChecked, 0.0, false, false, vin, userSession.visibilitySetIds
            )
        } else {
            // Fields absent from the form keep the loaded asset's values, so editing changes only
            // what the dialog shows.
            addOrEditEquipmentPresenter.editEquipment(
                assetType, existing.id, name, eldValues, existing.firmwareVersion, existing.formIds.toList(), existing.gpsSource,
                licensePlate, existing.licensePlateState, regulationMode, vbusRequiredSw.isChecked, existing.odometerOffsetKm,
                existing.useGpsOdometer, existing.useManualEngineHours, vin
            )
        }
    }

    override fun showEquipmentDetails(equipment: IAsset) {
        this.equipment = equipment
        typeGroup.check(if (equipment.assetType == AssetType.Trailer) R.id.equipmentTrailerRb else R.id.equipmentVehicleRb)
        nameEt.setText(equipment.name)
        vinEt.setText(equipment.vin)
        licensePlateEt.setText(equipment.licensePlate)
        // Relies on the spinner order matching the enum's ordinals.
        regulationModeSp.setSelection(equipment.regulationMode.ordinal)
        eldDeviceSp.setSelection(equipment.eldDevice.ordinal)
        macAddressEt.setText(equipment.eldMacAddress)
        vbusRequiredSw.isChecked = equipment.vbusConnectionRequired
    }

    override fun showEquipmentNameAlreadyExistAlert() {
        ErrorDialog.newInstance(getString(R.string.equipment_name_exists)).show(parentFragmentManager, "ErrorDialog")
    }

    override fun resultEquipmentCreation(success: Boolean) = finish(success, R.string.equipment_added)

    override fun resultEquipmentUpdate(success: Boolean) = finish(success, R.string.equipment_updated)

    private fun finish(success: Boolean, messageRes: Int) {
        // On failure the not-saved text is shown and the dialog stays open for another try.
        Toast.makeText(appContext, if (success) messageRes else R.string.equipment_not_saved, Toast.LENGTH_SHORT).show()
        if (success) dismiss()
    }

    companion object {
        private const val ARG_EQUIPMENT_ID = "ARG_EQUIPMENT_ID"

        /**
         * The default id of 0 opens the dialog in add mode.
         */
        fun newInstance(equipmentId: Long = 0L) = AddOrEditEquipmentDialog().apply {
            arguments = Bundle().apply { putLong(ARG_EQUIPMENT_ID, equipmentId) }
        }
    }
}
