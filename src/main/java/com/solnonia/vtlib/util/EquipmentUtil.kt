/*
 * Creates, edits, soft-deletes and looks up vehicle and trailer assets through AssetDbHelper,
 * setting RestState.DIRTY on each asset it writes. It also copies the foreground driver's chosen
 * vehicle and trailers onto co-driver sessions. For each co-driver it records equipment history on
 * that driver's daily, launches remark events on the application scope, requests a user preference
 * sync and refreshes the daily from the new preferences. Placeholder assets in the companion
 * object stand for "none", "unlisted" and "not selected" equipment and are shared by every
 * instance. DriverDailyUtil is reached through a Provider and resolved again at each call.
 */
package com.solnonia.vtlib.util

import android.content.Context
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.extensions.TAG
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class EquipmentUtil(
    private val applicationScope: CoroutineScope,
    private val assetDbHelper: AssetDbHelper,
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val eventFactory: EventFactory,
    private val syncHelper: SyncHelper,
    private val driverDailyUtil: Provider<DriverDailyUtil>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {

    /**
     * Read from the VtApplication singleton rather than injected, so the application instance must
     * exist before this class is constructed.
     */
    private val appContext: Context = VtApplication.instance.applicationContext

    init {
        // Mutates the shared companion DUMMY_TRAILER_NONE, so every construction rewrites that one
        // object; DUMMY_VEHICLE_NONE is not translated and keeps "None".
        translateNoneEquipment()
    }

    private fun translateNoneEquipment() {
        val res = appContext.resources
        DUMMY_TRAILER_NONE.apply {
            name = res.getString(R.string.none)
            vin = res.getString(R.string.none)
        }
    }

    /**
     * Builds a fresh Asset from the arguments and inserts it, then returns true only when the id
     * on that asset is positive after the insert, so an id left at 0 yields false.
     */
    fun addEquipment(
        assetType: AssetType,
        equipmentName: String,
        eldFields: Map<String, String>,
        firmwareVersion: String?,
        formIds: List<Long>,
        gpsSource: GpsSource,
        homeTerminalId: Long,
        licensePlate: String,
        country: StateCountry?,
        regulationMode: RegulationMode,
        vbusConnectionRequired: Boolean,
        odometerOffsetKm: Double,
        useGpsOdometer: Boolean,
        useManualEngineHours: Boolean,
        vin: String,
        visibilitySets: LongArray
    ): Boolean {

        val asset = Asset().apply {
            this.assetType = assetType
            name = equipmentName
            this.firmwareVersion = firmwareVersion
            // Clearing before addAll leaves the list holding exactly the passed ids in the passed
            // order, whatever a new Asset starts with.
            this.formIds.clear()
            this.formIds.addAll(formIds)
            this.gpsSource = gpsSource
            this.homeTerminalId = homeTerminalId
            this.licensePlate = licensePlate
            licensePlateState = country
            this.odometerOffsetKm = odometerOffsetKm
            updateEldValues(eldFields)
            this.regulationMode = regulationMode
            this.vbusConnectionRequired = vbusConnectionRequired
            this.useGpsOdometer = useGpsOdometer
            this.useManualEngineHours = useManualEngineHours
            this.vin = vin
            this.visibilitySetIds = visibilitySets
            restState = RestState.DIRTY
        }

        assetDbHelper.insert(asset)

        return asset.id > 0L
    }

    /**
     * Soft delete: the row is kept with a deletedAt timestamp and DIRTY state, and the helper's
     * update result is discarded.
     */
    fun deleteEquipment(equipment: IAsset) {
        equipment.deletedAt = DateTime.now()
        equipment.restState = RestState.DIRTY
        assetDbHelper.update(equipment)
    }

    fun updateEquipment(equipment: IAsset): Int {
        equipment.restState = RestState.DIRTY
        // Unlike deleteEquipment, this passes the helper's update result back to the caller.
        return assetDbHelper.update(equipment)
    }

    fun getBatchAssetDisplayWrapperWithVisibilitySets(
        limit: Int,
        offset: Int,
        visibilitySetIds: LongArray
    ): List<AssetDisplayWrapper> {
        return assetDbHelper.getBatchWrapperWithVisibilitySets(offset, limit, visibilitySetIds)
    }

    fun getEquipmentByAssetIds(assetIds: List<Long>): List<IAsset> {
        return assetDbHelper.getEquipmentByAssetIds(assetIds)
    }

    fun getEquipmentsWithVisibilitySet(visibilitySetIds: LongArray): List<IAsset> {
        return assetDbHelper.getEquipmentsWithVisibilitySet(visibilitySetIds)
    }

    fun getEquipmentCountWithVisibilitySet(visibilitySetIds: LongArray): Int {
        return assetDbHelper.getEquipmentCountWithVisibilitySet(visibilitySetIds)
    }

    fun getEquipmentById(id: Long?): IAsset? {
        return assetDbHelper.get(id)
    }

    fun getEquipmentByServerId(serverId: Long): IAsset? {
        return assetDbHelper.getByServerId(serverId)
    }

    fun getEquipmentByName(equipmentName: String, equipmentType: AssetType): IAsset? {
        // Looks up by name first, then filters by type, so a trailer named "T1" requested as
        // AssetType.Vehicle gives null rather than a search for a vehicle with that name.
        return getEquipmentByName(equipmentName)?.takeIf { it.assetType == equipmentType }
    }

    fun getEquipmentByName(equipmentName: String): IAsset? {
        return assetDbHelper.getEquipmentByName(equipmentName)
    }

    /**
     * Ignores type, so a name already used by a trailer also counts as taken for a vehicle.
     */
    fun isEquipmentNameExists(equipmentName: String): Boolean {
        return getEquipmentByName(equipmentName) != null
    }

    fun updateCoDriverVehiclesAndTrailers(foregroundSession: IUserSession) {
        CrashUtils.logToDebugFile(TAG, "Switching vehicle EquipmentUtil.updateCoDriverVehiclesAndTrailers")
        // Does nothing when the session has no co-drivers.
        foregroundSession.coDrivers.forEach { coDriverSession ->
            setCoDriverVehicleTrailer(foregroundSession, coDriverSession)
        }
    }

    /**
     * Changes the VIN only on the in-memory vehicle of today's daily; nothing is saved, and there
     * is no effect when the daily has no vehicle.
     */
    fun updateDailyVehicleVin(foregroundSession: IUserSession, vin: String) {
        val currentVehicle = foregroundSession.driverDailyCache.getDaily(DateTime.now()).vehicle
        currentVehicle?.vin = vin
    }

    /**
     * Sets the vin on today's vehicle and saves the vehicle and the daily.
     */
    fun syncDailyVehicleVin(foregroundSession: IUserSession, vin: String) {
        // Records history first, then saves the asset as DIRTY, then saves the daily; with no
        // vehicle on the daily none of these steps run.
        val currentDaily = foregroundSession.driverDailyCache.getDaily(DateTime.now())
        val currentVehicle = currentDaily.vehicle
        currentVehicle?.vin = vin
        currentVehicle?.let {
            driverDailyUtil.get().setEquipmentHistoryForDaily(it, currentDaily)
            updateEquipment(it)
            driverDailyUtil.get().updateDaily(foregroundSession, currentDaily)
        }
    }

    fun setCoDriverVehicleTrailer(foregroundSession: IUserSession, coDriverSession: IUserSession) {
        val now = DateTime.now()
        // The day is derived through the co-driver's rHosAlg, so the daily chosen follows that
        // driver's date conversion instead of DateTime.now() used directly.
        val today = coDriverSession.rHosAlg.toLocalDate(now)
        val driverDaily = coDriverSession.driverDailyCache.getDaily(today)

        val currentAttachedTrailers = driverDaily.trailersAttached
        val currentVehicle = driverDaily.vehicle
        // Falls back to DUMMY_VEHICLE_NONE when the foreground driver's stored vehicle id finds no
        // asset.
        val newVehicle =
            assetDbHelper.get(foregroundSession.userPrefs.vehicleAssetId) ?: DUMMY_VEHICLE_NONE
        val newTrailers =
            assetDbHelper.getEquipmentByAssetIds(foregroundSession.userPrefs.attachedTrailerIds)

        // Read once as a snapshot; only the trailer event uses it, while the vehicle event gets an
        // empty VbusData().
        val vbusData = vbusChangedEvents.value.vbusData

        // Create vehicle change remark event if needed
        if (newVehicle.id != currentVehicle?.id) {
            driverDailyUtil.get().setEquipmentHistoryForDaily(newVehicle, driverDaily)
            CrashUtils.logToDebugFile(
                TAG,
                "Switching vehicle EquipmentUtil.setCoDriverVehicleTrailer: foreground session: " +
                        "${foregroundSession.username} codriver: ${coDriverSession.username}, " +
                        newVehicle.name
            )
            // Fire-and-forget: the event may be created after the preference changes below,
            // because this method does not wait for it.
            applicationScope.launch {
                eventFactory.createSwitchVehicleRemarkEvent(
                    coDriverSession,
                    VbusData(),
                    currentVehicle ?: DUMMY_VEHICLE_NONE,
                    newVehicle
                )
            }
        }

        // Create trailer change remark event if needed
        val isSameTrailers =
            currentAttachedTrailers.size == newTrailers.size && currentAttachedTrailers.containsAll(newTrailers)
        // Order-insensitive: [A,B] against [B,A] creates no event. Duplicates can pass too, since
        // current [A,B] against new [A,A] has equal sizes and containsAll is true.
        if (!isSameTrailers) {
            newTrailers.forEach { driverDailyUtil.get().setEquipmentHistoryForDaily(it, driverDaily) }
            // The last argument is true only when at least one trailer is now attached.
            applicationScope.launch {
                eventFactory.createSwitchTrailerRemarkEvent(
                    coDriverSession,
                    vbusData,
                    newTrailers,
                    newTrailers.isNotEmpty()
                )
            }
        }

        // The ids are copied only after both comparisons have used the old daily values; they must
        // be set before updateDriverDailyVehiclesFromPref, which reads them.
        coDriverSession.userPrefs.vehicleAssetId = foregroundSession.userPrefs.vehicleAssetId
        coDriverSession.userPrefs.attachedTrailerIds = foregroundSession.userPrefs.attachedTrailerIds

        syncHelper.createSyncRequest(
            coDriverSession.androidAccount,
            ServerObjectType.USER_PREFERENCE,
            SyncRequestType.INCREMENTAL_SYNC
        )

        driverDailyUtil.get().updateDriverDailyVehiclesFromPref(coDriverSession)
    }

    fun getFormByEquipment(asset: IAsset?): DvirForm? {
        // A null asset gives null. The sequence is lazy, so only the first form id is looked up,
        // and a null result for it is returned even when later ids exist; for formIds [5, 9] only
        // get(5) runs.
        val formIds = asset?.formIds ?: return null
        return formIds.asSequence().map { dvirFormDbHelper.get(it) }.firstOrNull()
    }

    /**
     * A light row for asset lists, with isActive defaulting to true when not given.
     */
    data class AssetDisplayWrapper(val name: String, val id: Long, val assetType: AssetType, val isActive: Boolean = true)

    companion object {
        /**
         * Each placeholder is one mutable object shared by all instances, so changing a field here
         * affects every user.
         */
        val DUMMY_VEHICLE_NONE = Asset().apply {
            name = "None"
            assetType = AssetType.Vehicle
            regulationMode = RegulationMode.ELD
        }
        val DUMMY_TRAILER_NONE = Asset().apply {
            name = "None"
            assetType = AssetType.Trailer
            regulationMode = RegulationMode.ELD
        }
        val DUMMY_TRAILER_UNLISTED = Asset().apply {
            name = "Unlisted"
            assetType = AssetType.Trailer
            regulationMode = RegulationMode.ELD
        }
        val DUMMY_VEHICLE_NOT_SELECTED = Asset().apply {
            // Only this placeholder sets an id, Long.MAX_VALUE, and it has an empty name.
            id = Long.MAX_VALUE
            name = ""
            assetType = AssetType.Vehicle
            regulationMode = RegulationMode.ELD
        }
    }

    fun getSelectedVehicle(userSession: IUserSession): IAsset? {
        // Returns null when nothing is found, with no placeholder fallback, unlike
        // setCoDriverVehicleTrailer.
        return assetDbHelper.get(userSession.userPrefs.vehicleAssetId)
    }


}
