/*
 * Answers an equipment-list request with a JSON array of equipment options, sent in a reply whose
 * action is the request action plus "_RESULT". The list-all action builds options from the assets
 * in the user's visibility sets, filters them by a requested type and marks them selected from the
 * user preferences. Any other action lists only the current daily's vehicle and attached trailers,
 * all marked selected. go() picks the builder, then replies with the success code, the echoed
 * request code and the JSON, unless the builder has already sent a failure and set failureSent.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.util.EquipmentUtil

class GetEquipmentListReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val assetDbHelper: AssetDbHelper,
    private val gson: Gson
) : AbstractReceiver(context, intent, userSession) {

    private var failureSent = false

    override fun go() {
        val equipmentListOptions: Collection<EquipmentListOptionModel> =
            if (requestIntent.action == "com.solnonia.intent.action.HOS_GET_EQUIPMENT_LIST")
                getAllEquipmentList()
            else
                getCurrentAttachedEquipment()

        val intentResult = Intent(
            requestIntent.action + "_RESULT"
        )

        // After an unknown type, sendFailure() has already replied, so this avoids a second reply.
        // A valid but empty list is still replied to.
        if (!failureSent) {
            intentResult.putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS)
            intentResult.putExtra(
                "REQUEST_CODE",
                requestIntent.getIntExtra("REQUEST_CODE", -1)
            )
            // Gson writes the private fields of EquipmentListOptionModel, so their names become
            // the JSON keys.
            val equipmentJSON = gson.toJson(equipmentListOptions)
            intentResult.putExtra("HOS_EXTRA_EQUIPMENTS_JSON", equipmentJSON)
            sendSuccess(intentResult)
        }
    }

    private fun getCurrentAttachedEquipment(): List<EquipmentListOptionModel> {
        val daily = userSession.driverDailyCache.getDaily(DateTime.now())
        val listToReturn: MutableList<EquipmentListOptionModel> = ArrayList()

        // When the daily has no vehicle, the dummy entry stands in, so the list always starts with
        // one vehicle entry followed by the trailers in their daily order.
        val vehicle = daily.vehicle ?: EquipmentUtil.DUMMY_TRAILER_NONE
        val trailersAttached = daily.trailersAttached.map {
            EquipmentListOptionModel(
                it.id,
                it.name,
                it.assetType,
                true
            )
        }

        listToReturn.add(
            EquipmentListOptionModel(
                vehicle.id,
                vehicle.name,
                vehicle.assetType,
                true
            )
        )

        listToReturn.addAll(trailersAttached)

        return listToReturn
    }

    private fun getAllEquipmentList(): List<EquipmentListOptionModel> {
        // The request may carry no extras at all.
        val extras = requestIntent.extras
        // The type falls back to the Vehicle name both when extras are missing and when the key is
        // absent.
        val equipmentTypeName = extras?.getString(
            "HOS_EQUIPMENT_TYPE",
            AssetType.Vehicle.name
        ) ?: AssetType.Vehicle.name
        val visibilitySetIds = userSession.visibilitySetIds
        val assetList: Iterable<IAsset> = assetDbHelper.getEquipmentsWithVisibilitySet(visibilitySetIds)
        var filteredByEquipmentTypeList: MutableList<IAsset> = ArrayList()

        // "All" keeps every visible asset, bypassing the type check.
        if (equipmentTypeName == "All") {
            for (asset in assetList) {
                filteredByEquipmentTypeList.add(asset)
            }
        } else {
            try {
                // A name matching no AssetType constant makes valueOf throw, which sends the
                // unknown-type failure and returns an empty list; the case must match exactly.
                val equipmentType = AssetType.valueOf(equipmentTypeName)
                for (a in assetList) {
                    if (a.assetType == equipmentType) {
                        filteredByEquipmentTypeList.add(a)
                    }
                }
            } catch (exception: Exception) {
                sendFailure(
                    ResultCode.HOS_ERROR_EL_UNKNOWN_EQUIPMENT_TYPE,
                    "Unknown specified equipment type"
                )
                failureSent = true
                return emptyList()
            }
        }

        val equipmentListOptions: MutableList<EquipmentListOptionModel> = ArrayList()
        for (asset in filteredByEquipmentTypeList) {
            // An asset is selected when it is the preferred vehicle or one of the preferred
            // attached trailers, so several entries can be selected at once.
            val selected = (userPrefs.vehicleAssetId == asset.id
                    || userPrefs.attachedTrailerIds.contains(asset.id))

            equipmentListOptions.add(
                EquipmentListOptionModel(
                    asset.id, asset.name, asset.assetType, selected
                )
            )
        }

        return equipmentListOptions
    }

    class EquipmentListOptionModel(
        private val equipmentClientId: Long,
        private val equipmentName: String,
        private val equipmentType: AssetType,
        private val selected: Boolean
    )
}
