/*
 * Connects the add/edit equipment screen to EquipmentUtil: it loads one asset by id for display,
 * creates new equipment, and saves edits to existing equipment. Creating and editing both refuse a
 * name that is already taken. In that case they show an alert and return before anything is
 * written. Otherwise each write reports its outcome to the view through a result callback. The
 * presenter holds no state of its own beyond the view and the util passed in.
 */
package com.solnonia.drivertraq.equipment.addoredit

import android.util.Log
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.extensions.TAG

class AddOrEditEquipmentPresenter(
    private val addOrEditEquipmentView: AddOrEditEquipmentContract.View,
    private val equipmentUtil: EquipmentUtil
) : AddOrEditEquipmentContract.Presenter {

    override fun loadEquipmentDetails(equipmentId: Long) {
        val equipment = equipmentUtil.getEquipmentById(equipmentId)
        // An unknown id only logs an error. The view gets no callback, so it keeps showing
        // whatever it had.
        if (equipment != null) {
            addOrEditEquipmentView.showEquipmentDetails(equipment)
        } else {
            Log.e(TAG, "No equipment with ID $equipmentId found.")
        }
    }

    override fun addEquipment(
        assetType: AssetType,
        equipmentName: String,
        fields: Map<String, String>,
        firmwareVersion: String?,
        formIds: List<Long>,
        gpsSource: GpsSource,
        companyId: Long,
        licensePlate: String,
        country: StateCountry?,
        regulationMode: RegulationMode,
        vbusConnectionRequired: Boolean,
        odometerOffsetKm: Double,
        useGpsOdometer: Boolean,
        useManualEngineHours: Boolean,
        vin: String,
        visibilitySets: LongArray
    ) {
        // The name check runs before any write. On a duplicate, addEquipment is never called and
        // resultEquipmentCreation is not invoked, so the view hears only the alert.
        if (equipmentUtil.isEquipmentNameExists(equipmentName)) {
            addOrEditEquipmentView.showEquipmentNameAlreadyExistAlert()
            return
        }
        val result = equipmentUtil.addEquipment(
            assetType,
            equipmentName,
            fields,
            firmwareVersion,
            formIds,
            gpsSource,
            companyId,
            licensePlate,
            country,
            regulationMode,
            vbusConnectionRequired,
            odometerOffsetKm,
            useGpsOdometer,
            useManualEngineHours,
            vin,
            visibilitySets
        )
        // The util's result goes to the view unchanged; this presenter does not interpret it.
        addOrEditEquipmentView.resultEquipmentCreation(result)
    }

    override fun editEquipment(
        assetType: AssetType,
        equipmentId: Long,
        equipmentName: String,
        eldFields: Map<String, String>,
        firmwareVersion: String?,
        formIds: List<Long>,
        gpsSource: GpsSource,
        licensePlate: String,
        country: StateCountry?,
        regulationMode: RegulationMode,
        vbusConnectionRequired: Boolean,
        odometerOffsetKm: Double,
        useGpsOdometer: Boolean,
        useManualEngineHours: Boolean,
        vin: String
    ) {
        // An id with no stored equipment ends the edit silently, with neither an alert nor a
        // resultEquipmentUpdate callback.
        val equipment = equipmentUtil.getEquipmentById(equipmentId) ?: return
        // The duplicate check runs only when the name changed. Otherwise the
        // record's own name would count as taken and block saving it unchanged.
        if (equipment.name != equipmentName && equipmentUtil.isEquipmentNameExists(equipmentName)) {
            addOrEditEquipmentView.showEquipmentNameAlreadyExistAlert()
            return
        }
        // Fields are copied onto the loaded record rather than onto a new object. companyId and
        // visibility sets are not parameters here, so they keep their stored values.
        equipment.assetType = assetType
        equipment.firmwareVersion = firmwareVersion
        // The list is cleared before refilling, so the saved form ids are exactly the ones passed
        // in, not old ones plus new ones.
        equipment.formIds.clear()
        equipment.formIds.addAll(formIds)
        equipment.gpsSource = gpsSource
        equipment.licensePlate = licensePlate
        equipment.licensePlateState = country
        equipment.name = equipmentName
        equipment.odometerOffsetKm = odometerOffsetKm
        equipment.regulationMode = regulationMode
        equipment.vbusConnectionRequired = vbusConnectionRequired
        equipment.updateEldValues(eldFields)
        equipment.useGpsOdometer = useGpsOdometer
        equipment.useManualEngineHours = useManualEngineHours
        equipment.vin = vin
        val rowsUpdated = equipmentUtil.updateEquipment(equipment)
        // Any positive row count counts as success. For example, 1 gives true and 0 gives false.
        addOrEditEquipmentView.resultEquipmentUpdate(rowsUpdated > 0)
    }
}
