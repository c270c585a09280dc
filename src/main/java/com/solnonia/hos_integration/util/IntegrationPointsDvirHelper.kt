/*
 * Turns an Intent's extras into a DVIR by checking that equipment names are present, parsing the
 * inspector and trip types, looking up the vehicle and trailer, and building one form per found
 * asset before combining them into a Dvir. Each failure returns an IntegrationPointsDvir with a
 * null dvir, a ResultCode and a description instead of throwing. Success carries HOS_SUCCESS and
 * an empty description. The final build blocks the calling thread.
 */
package com.solnonia.hos_integration.util

import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.api.DvirFormApiRequest
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import kotlinx.coroutines.runBlocking

class IntegrationPointsDvirHelper(
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val dvirUtil: DvirUtil,
    private val equipmentUtil: EquipmentUtil
) {
    /**
     * In the shown paths, dvir is null whenever an error code is returned.
     */
    data class IntegrationPointsDvir(
        val dvir: Dvir?,
        val resultErrorCode: ResultCode,
        val resultErrorDesc: String
    )

    fun getInspectionFromIntent(
        userSession: IUserSession,
        intent: Intent,
        dvirFormApiRequest: DvirFormApiRequest
    ): IntegrationPointsDvir {

        /**
         * Missing extras or keys become empty strings, so absent and empty names are handled
         * alike.
         */
        val vehicleName = intent.extras?.getString("HOS_DVIR_VEHICLE_NAME") ?: ""
        val trailerName = intent.extras?.getString("HOS_DVIR_TRAILER_NAME") ?: ""

        if (vehicleName.isEmpty() && trailerName.isEmpty()) {
            return IntegrationPointsDvir(
                null,
                ResultCode.DVIR_ERROR_NO_EQUIPMENT_TO_INSPECT,
                "No Vehicle or Trailer to Inspect"
            )
        }

        /**
         * A missing extra becomes "", which valueOf rejects, so absent and unknown names both give
         * the invalid-type result. Because the inspector type is checked first, it is the only
         * error reported when both types are bad.
         */
        val inspectorType: InspectorType = try {
            InspectorType.valueOf(intent.getStringExtra("HOS_DVIR_INSPECTOR_TYPE") ?: "")
        } catch (e: IllegalArgumentException) {
            return IntegrationPointsDvir(null, ResultCode.DVIR_ERROR_INVALID_INSPECTOR_TYPE, "Invalid inspector type")
        }

        val tripType: InspectionType = try {
            InspectionType.valueOf(intent.getStringExtra("HOS_DVIR_TRIP_TYPE") ?: "")
        } catch (e: IllegalArgumentException) {
            return IntegrationPointsDvir(null, ResultCode.DVIR_ERROR_INVALID_TRIP_TYPE, "Invalid trip type")
        }


        /**
         * The lookup runs even for an empty name. Inspection stops only when both lookups return
         * null, so a vehicle alone or a trailer alone is enough.
         */
        val selectedVehicle = equipmentUtil.getEquipmentByName(vehicleName, AssetType.Vehicle)
        val selectedTrailer = equipmentUtil.getEquipmentByName(trailerName, AssetType.Trailer)

        if (selectedVehicle == null && selectedTrailer == null) {
            return IntegrationPointsDvir(
                null,
                ResultCode.DVIR_ERROR_EQUIPMENT_NOT_FOUND,
                "Vehicle and Trailer not found"
            )
        }


        val listOfDvirForm = generateDvirFormFromSelectedTemplates(
            DateTime.now(),
            selectedVehicle,
            selectedTrailer
        )

        /**
         * runBlocking holds the caller until the suspend build finishes. The vehicle is preferred
         * as the main asset, and the !! relies on the check above guaranteeing that at least one
         * asset is non-null.
         */
        val createdDvir = runBlocking {
            dvirUtil.buildDvirFromDvirForms(
                userSession,
                selectedVehicle ?: selectedTrailer!!,
                listOfDvirForm,
                tripType,
                inspectorType,
                dvirFormApiRequest
            )
        }
        return IntegrationPointsDvir(createdDvir, ResultCode.HOS_SUCCESS, "")
    }


    /**
     * Each asset uses its own form if equipmentUtil finds one, otherwise the template named
     * "Tractor" or "Trailer". An asset with no template adds nothing, so the list can be empty.
     * The vehicle's form comes first, and every form shares the same time.
     */
    private fun generateDvirFormFromSelectedTemplates(
        time: DateTime,
        vehicle: IAsset? = null,
        trailer: IAsset? = null
    ): List<DvirForm> {
        val dvirFormList = mutableListOf<DvirForm>()

        vehicle?.let {
            val template =
                equipmentUtil.getFormByEquipment(vehicle) ?: dvirFormDbHelper.getFormTemplateByName("Tractor")
            template?.let {
                val form = dvirUtil.buildDvirRecordFromDvirForm(template, vehicle.id, time)
                dvirFormList.add(form)
            }

        }

        trailer?.let {
            val template =
                equipmentUtil.getFormByEquipment(trailer) ?: dvirFormDbHelper.getFormTemplateByName("Trailer")
            template?.let {
                val form = dvirUtil.buildDvirRecordFromDvirForm(template, trailer.id, time)
                dvirFormList.add(form)
            }
        }

        return dvirFormList
    }


}
