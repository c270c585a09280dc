/*
 * Handles a request intent to hook or drop a trailer by keeping the user preference list of
 * attached trailer ids up to date. go reads the action and trailer name, looks the trailer up by
 * name and passes it to dropTrailer or hookTrailer. When the attached list changes, each path
 * writes the new ids to userPrefs, then syncs preferences and refreshes the driver daily, then
 * replies with a JSON list of the attached equipment. Only after replying does it launch a trailer
 * remark event on the application scope. A hook may first create a missing trailer if the user is
 * allowed to manage equipment.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class TrailerReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val gson: Gson,
    private val driverDailyUtil: DriverDailyUtil,
    private val equipmentUtil: EquipmentUtil,
    private val eventFactory: EventFactory,
    private val userUtils: UserUtils,
    private val syncHelper: SyncHelper,
    private val applicationScope: CoroutineScope,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractReceiver(context, intent, userSession) {

    private enum class TrailerActionType {
        HOOK,
        DROP,
    }

    override fun go() {
        // HOOK is passed as the fallback value, and the !! asserts that getEnum returns a non-null
        // action.
        val actionType = EnumUtils.getEnum(
            TrailerActionType::class.java,
            requestIntent.getStringExtra("HOS_ACTION_TYPE"),
            TrailerActionType.HOOK
        )!!

        val trailerName = requestIntent.getStringExtra("HOS_TRAILER_NAME")
        // The lookup runs only when a name is present, so a null name leaves trailer null and a
        // DROP then fails with the "No trailer to dropped" message.
        val trailer = trailerName?.let { equipmentUtil.getEquipmentByName(trailerName, AssetType.Trailer) }

        when (actionType) {
            TrailerActionType.HOOK -> {
                // A HOOK needs HOS_TRAILER_NAME; without it the request fails.
                if (trailerName == null) {
                    sendFailure(ResultCode.TRAILER_CHANGE_ERROR_HOOK_FAILED, "Trailer hook failed! No trailer name.")
                } else {
                    hookTrailer(trailer, trailerName)
                }
            }

            TrailerActionType.DROP -> {
                dropTrailer(trailer)
            }
        }
    }

    private fun dropTrailer(trailer: IAsset?) {
        if (trailer == null) {
            sendFailure(ResultCode.TRAILER_CHANGE_ERROR_DROP_FAILED, "Trailer drop failed! No trailer to dropped.")
            return
        }

        // The new id list is rebuilt from the equipment that the lookup returns for the stored
        // ids, not from the stored ids themselves; for example, stored ids [5, 7] with 5 dropped
        // become [7].
        val attachedTrailerIds = userSession.userPrefs.attachedTrailerIds
        val equipments = equipmentUtil.getEquipmentByAssetIds(attachedTrailerIds)
        if (attachedTrailerIds.contains(trailer.id)) {
            val updatedEquipments = equipments.filter { it.id != trailer.id }
            userPrefs.attachedTrailerIds = updatedEquipments.map { it.id }
            // The sync and the driver daily refresh both come after the new ids are written to
            // userPrefs.
            syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
            driverDailyUtil.updateDriverDailyVehiclesFromPref(userSession)

            // The reply lists the trailers still attached after the drop, each built with true as
            // its fourth argument.
            val equipmentsString = gson.toJson(
                updatedEquipments.map {
                    GetEquipmentListReceiver.EquipmentListOptionModel(it.id, it.name, it.assetType, true)
                }
            )

            val resultIntent = Intent(resultAction).putExtra("HOS_EXTRA_EQUIPMENTS_JSON", equipmentsString)
            sendSuccess(resultIntent)

            // Record the trailer drop as a remark event
            val eventRecordOrigin = vbusChangedEvents.value.vbusData
            // The launch comes after sendSuccess, so the reply does not wait for the event to be
            // created; false marks this event as a drop.
            applicationScope.launch {
                eventFactory.createSwitchTrailerRemarkEvent(
                    userSession,
                    eventRecordOrigin,
                    listOf(trailer),
                    false
                )
            }
        } else {
            sendFailure(ResultCode.TRAILER_CHANGE_ERROR_DROP_FAILED, "Trailer drop failed! Trailer was not hooked.")
        }
    }

    /**
     * A trailer that is not found is created only for users authorized to manage equipment. It is
     * then read back by name and the assets are synced; without that authorization, a missing
     * trailer fails below.
     */
    private fun hookTrailer(asset: IAsset?, trailerName: String) {
        var trailer = asset
        if (trailer == null && userUtils.isAuthorizedManageEquipment(userPrefs.userServerId)) {
            val user = userUtils.getUserByServerId(userPrefs.userServerId)
            // A user that cannot be found, or has no home terminal, gives terminal id 0 for the
            // new trailer.
            val homeTerminalId = user?.homeTerminalId ?: 0L

            equipmentUtil.addEquipment(
                AssetType.Trailer,
                trailerName,
                HashMap(),
                "",
                ArrayList(),
                GpsSource.EITHER_DEVICE,
                homeTerminalId,
                "",
                null,
                RegulationMode.ELD,
                true,
                0.0,
                false,
                false,
                "",
                userSession.visibilitySetIds
            )

            trailer = equipmentUtil.getEquipmentByName(trailerName, AssetType.Trailer)
            syncHelper.syncAssets(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }

        val attachedTrailerIds = userSession.userPrefs.attachedTrailerIds
        val equipments = equipmentUtil.getEquipmentByAssetIds(attachedTrailerIds)

        // Trailer is still null here if the user lacked authorization or the new trailer could not
        // be read back by name.
        if (trailer == null) {
            sendFailure(ResultCode.TRAILER_CHANGE_ERROR_HOOK_FAILED, "Trailer hook failed! Trailer not found.")
            return
        }

        if (equipments.none { it.id == trailer.id }) {
            val updatedEquipments =
                (equipments.asSequence().filter { it.id != trailer.id } + trailer).toList()
            userPrefs.attachedTrailerIds = updatedEquipments.map { it.id }
            syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
            driverDailyUtil.updateDriverDailyVehiclesFromPref(userSession)
            val equipmentsString =
                gson.toJson(
                    updatedEquipments.map {
                        GetEquipmentListReceiver.EquipmentListOptionModel(it.id, it.name, it.assetType, true)
                    }
                )

            val resultIntent = Intent(resultAction).putExtra("HOS_EXTRA_EQUIPMENTS_JSON", equipmentsString)
            sendSuccess(resultIntent)

            // Record the trailer hook as a remark event
            val eventRecordOrigin = vbusChangedEvents.value.vbusData
            // True marks this remark event as a hook, the counterpart of the false used in
            // dropTrailer.
            applicationScope.launch {
                eventFactory.createSwitchTrailerRemarkEvent(
                    userSession,
                    eventRecordOrigin,
                    listOf(trailer),
                    true
                )
            }
        } else {
            // Hooking an already attached trailer still reports success but changes no preferences
            // and records no event. It replies with today's driver daily trailer list instead of
            // the preference list.
            val dailyVehicles = userSession.driverDailyCache.getDaily(DateTime.now()).trailersAttached
            val equipmentsString =
                gson.toJson(dailyVehicles.map {
                    GetEquipmentListReceiver.EquipmentListOptionModel(it.id, it.name, it.assetType, true)
                })
            val resultIntent = Intent(resultAction).putExtra("HOS_EXTRA_EQUIPMENTS_JSON", equipmentsString)
            sendSuccess(resultIntent)
        }
    }
}
