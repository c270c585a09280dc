/*
 * Maps asset rows to Asset models and back, including ELD device settings, and keeps each asset's
 * form ids and visibility set ids in two link tables. Reading an asset runs one extra query per
 * link table. Insert and update run as one batch with the asset's operation first: an insert's
 * link rows take the asset's id by back reference, while an update deletes all the asset's link
 * rows and writes them again from the model. A raw SELECT over Asset and AssetVisibilitySet, sent
 * to the join address, feeds the full visible list, its count and the paged display list.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.EquipmentUtil

/**
 * The account's vehicles and trailers. An asset's DVIR forms and visibility sets live in the
 * AssetToForm and AssetVisibilitySet tables and are written in the same batch as the asset. A
 * user sees the assets that share one of the user's visibility sets and those in no set at all.
 */
class AssetDbHelper(context: Context) : AbstractDbHelper<IAsset>(
    context,
    VtContract.DbAsset.ASSET_CONTENT_URI,
    VtContract.DbAsset.AVAILABLE_COLUMNS
) {

    override fun cursorToModel(cursor: Cursor): IAsset = Asset().apply {
        // Must run first: it sets id, which the link table lookups at the end use.
        setupModel(cursor, this)
        // assetType, gpsSource and regulationMode are required; a missing column or an unknown
        // constant name throws.
        assetType = AssetType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("assetType")))
        deactivatedAt = cursor.getDateTimeOrNull("deactivatedAt")
        deletedAt = cursor.getDateTimeOrNull("deletedAt")
        gpsSource = GpsSource.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("gpsSource")))
        // A null or absent home terminal reads as 0.
        homeTerminalId = cursor.getLongOrNull("homeTerminalId") ?: 0
        licensePlate = cursor.getStringOrNull("licensePlate")
        licensePlateState = cursor.getStringOrNull("licensePlateState")?.let { StateCountry.valueOf(it) }
        name = cursor.getStringOrNull("name") ?: ""
        odometerOffsetKm = cursor.getDoubleOrNull("odometerOffsetKm") ?: 0.0
        regulationMode = RegulationMode.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("regulationMode")))
        // Unlike the other flags, a null or absent value here reads as true.
        vbusConnectionRequired = cursor.getBoolean("vbusConnectionRequired", true)
        useGpsOdometer = cursor.getBoolean("useGpsOdometer", false)
        useManualEngineHours = cursor.getBoolean("useManualEngineHours", false)
        vin = cursor.getStringOrNull("vin") ?: ""
        eldConnectionType = cursor.getStringOrNull("eldConnectionType") ?: ""
        // Written back by its name, so this parse must accept what name gives.
        eldDevice = VbusDevice.parseFromString(cursor.getStringOrNull("eldDevice"))
        eldDeviceDescription = cursor.getStringOrNull("eldDeviceDescription") ?: ""
        eldDeviceManufacturer = cursor.getStringOrNull("eldDeviceManufacturer") ?: ""
        eldDeviceName = cursor.getStringOrNull("eldDeviceName") ?: ""
        eldEsn = cursor.getLongOrNull("eldEsn")
        eldMacAddress = cursor.getStringOrNull("eldMacAddress") ?: ""
        eldPassword = cursor.getStringOrNull("eldPassword") ?: ""
        eldPin = cursor.getStringOrNull("eldPin") ?: ""
        eldWifiApSsid = cursor.getStringOrNull("eldWifiApSsid") ?: ""
        eldWifiApPassword = cursor.getStringOrNull("eldWifiApPassword") ?: ""
        eldWifiSsid = cursor.getStringOrNull("eldWifiSsid") ?: ""
        firmwareVersion = cursor.getStringOrNull("firmwareVersion")
        // Form ids are added to the model's existing list, while visibility set ids replace the
        // array; both come sorted by id.
        formIds.addAll(dependentIds(VtContract.DbAsset.ASSET_TO_FORM_CONTENT_URI, "formId", id))
        visibilitySetIds = dependentIds(VtContract.DbAsset.ASSET_VISIBILITY_SET_CONTENT_URI, "visibilitySetId", id).toLongArray()
    }

    override fun modelToValues(model: IAsset): ContentValues = setupValues(model).apply {
        // putNull writes enums by name, times as milliseconds, Booleans as 1 or 0 and null as SQL
        // NULL, matching the reads above.
        putNull("assetType", model.assetType)
        putNull("deactivatedAt", model.deactivatedAt)
        putNull("deletedAt", model.deletedAt)
        putNull("gpsSource", model.gpsSource)
        put("homeTerminalId", model.homeTerminalId)
        putNull("licensePlate", model.licensePlate)
        putNull("licensePlateState", model.licensePlateState)
        put("name", model.name)
        put("odometerOffsetKm", model.odometerOffsetKm)
        putNull("regulationMode", model.regulationMode)
        putNull("vbusConnectionRequired", model.vbusConnectionRequired)
        putNull("useGpsOdometer", model.useGpsOdometer)
        putNull("useManualEngineHours", model.useManualEngineHours)
        put("vin", model.vin)
        put("eldConnectionType", model.eldConnectionType)
        put("eldDevice", model.eldDevice.name)
        put("eldDeviceDescription", model.eldDeviceDescription)
        put("eldDeviceManufacturer", model.eldDeviceManufacturer)
        put("eldDeviceName", model.eldDeviceName)
        putNull("eldEsn", model.eldEsn)
        put("eldMacAddress", model.eldMacAddress)
        put("eldPassword", model.eldPassword)
        put("eldPin", model.eldPin)
        put("eldWifiApSsid", model.eldWifiApSsid)
        put("eldWifiApPassword", model.eldWifiApPassword)
        put("eldWifiSsid", model.eldWifiSsid)
        putNull("firmwareVersion", model.firmwareVersion)
    }

    /**
     * Reads the single projected column, so getLong(0) is that id; rows come sorted by it, and a
     * null cursor gives an empty list.
     */
    private fun dependentIds(uri: Uri, column: String, assetId: Long): List<Long> =
        contentResolver.query(uri, arrayOf(column), "assetId = ?", arrayOf(assetId.toString()), column)?.use {
            val ids = mutableListOf<Long>()
            while (it.moveToNext()) ids.add(it.getLong(0))
            ids
        } ?: emptyList()

    /**
     * A null id returns null without a query; otherwise the Long overload does the lookup.
     */
    fun get(id: Long?): IAsset? = id?.let { get(it) }

    /** Writes the asset, its forms and its visibility sets in one transaction. */
    override fun insert(t: IAsset): Uri? = insertInOneBatch(t)

    /**
     * The count is that of the asset's own update; the link rows are rewritten in the same
     * transaction.
     */
    override fun update(t: IAsset): Int = updateInOneBatch(t)

    override fun addInsertOperations(operations: MutableList<ContentProviderOperationWithModel>, model: IAsset) {
        super.addInsertOperations(operations, model)
        // size minus 1 is the asset insert the base method just appended; with an empty list the
        // asset is at 0 and every link insert refers to 0.
        addDependentOperations(operations, model, operations.size - 1)
    }

    override fun addUpdateOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: IAsset,
        rollback: Boolean,
        incrementVersion: Boolean
    ) {
        super.addUpdateOperations(operations, model, rollback, incrementVersion)
        // Deleting every link row of the asset before inserting the model's leaves the stored
        // links exactly as on the model; these operations carry no model.
        for (uri in listOf(VtContract.DbAsset.ASSET_TO_FORM_CONTENT_URI, VtContract.DbAsset.ASSET_VISIBILITY_SET_CONTENT_URI)) {
            val op = ContentProviderOperation.newDelete(uri).withSelection("assetId = ?", arrayOf(model.id.toString())).build()
            operations.add(ContentProviderOperationWithModel(null, op))
        }
        // -1 because the asset already has its id, so links take model.id directly.
        addDependentOperations(operations, model, -1)
    }

    /** A [backRef] of -1 means the asset already has its id. */
    private fun addDependentOperations(operations: MutableList<ContentProviderOperationWithModel>, model: IAsset, backRef: Int) {
        // Pairs of (table address, (column, id)), forms first; formIds [7] with visibility sets
        // [2, 4] give three inserts: formId 7, then visibilitySetId 2 and 4.
        val rows = model.formIds.map { VtContract.DbAsset.ASSET_TO_FORM_CONTENT_URI to ("formId" to it) } +
            visibilitySetIdsOf(model)
                .map { VtContract.DbAsset.ASSET_VISIBILITY_SET_CONTENT_URI to ("visibilitySetId" to it) }
        for ((uri, value) in rows) {
            val builder = ContentProviderOperation.newInsert(uri).withValue(value.first, value.second)
            // A back reference takes the id from the insert result at that index, so the link rows
            // follow the new asset.
            if (backRef < 0) builder.withValue("assetId", model.id) else builder.withValueBackReference("assetId", backRef)
            operations.add(ContentProviderOperationWithModel(null, builder.build()))
        }
    }

    /** An asset built without visibility sets has none yet. */
    private fun visibilitySetIdsOf(model: IAsset): List<Long> = try {
        // visibilitySetIds throws UninitializedPropertyAccessException until it is assigned; that
        // case writes no visibility rows.
        model.visibilitySetIds.toList()
    } catch (e: UninitializedPropertyAccessException) {
        emptyList()
    }

    /**
     * One placeholder per id; rows come in the order the provider returns them, deleted and
     * deactivated assets included.
     */
    fun getEquipmentByAssetIds(assetIds: List<Long>): List<IAsset> = getListCloseCursor(
        contentResolver.query(uri, null, "_id IN (${assetIds.joinToString { "?" }})",
            assetIds.map { it.toString() }.toTypedArray(), null)
    )

    /** The asset with this name that is not deleted. */
    fun getEquipmentByName(name: String): IAsset? = getOneCloseCursor(
        contentResolver.query(uri, null, "name = ? AND deletedAt IS NULL AND restState != ?",
            arrayOf(name, RestState.DELETING.name), null)
    )

    /**
     * Visible means not deleted, not DELETING, and either in no visibility set or in one of the
     * given ones. The restState placeholder comes before the set placeholders; ids [3, 8] give "IN
     * (?, ?)".
     */
    private fun visibleQuery(columns: String, visibilitySetIds: LongArray) =
        "SELECT $columns FROM Asset WHERE deletedAt IS NULL AND restState != ? AND (" +
            "NOT EXISTS (SELECT 1 FROM AssetVisibilitySet v WHERE v.assetId = Asset._id) OR " +
            "EXISTS (SELECT 1 FROM AssetVisibilitySet v WHERE v.assetId = Asset._id AND v.visibilitySetId IN " +
            "(${visibilitySetIds.joinToString { "?" }})))"

    /**
     * Order must match the placeholders above: DELETING first, then the set ids, so [3, 8] gives
     * ["DELETING", "3", "8"].
     */
    private fun visibleArgs(visibilitySetIds: LongArray) =
        (listOf(RestState.DELETING.name) + visibilitySetIds.map { it.toString() }).toTypedArray()

    /**
     * Selects every column so cursorToModel can read the rows, and each asset also loads its link
     * tables.
     */
    fun getEquipmentsWithVisibilitySet(visibilitySetIds: LongArray): List<IAsset> = getListCloseCursor(
        contentResolver.query(VtContract.DbAsset.ASSET_JOIN_VISIBILITY_SETS_CONTENT_URI, null,
            visibleQuery("*", visibilitySetIds), visibleArgs(visibilitySetIds), null)
    )

    /**
     * Counts the cursor's rows; 0 when the query gives no cursor.
     */
    fun getEquipmentCountWithVisibilitySet(visibilitySetIds: LongArray): Int =
        contentResolver.query(VtContract.DbAsset.ASSET_JOIN_VISIBILITY_SETS_CONTENT_URI, null,
            visibleQuery("_id", visibilitySetIds), visibleArgs(visibilitySetIds), null)?.use { it.count } ?: 0

    /** One page of the visible assets, by name, as list entries. */
    fun getBatchWrapperWithVisibilitySets(offset: Int, limit: Int, visibilitySetIds: LongArray): List<EquipmentUtil.AssetDisplayWrapper> =
        contentResolver.query(VtContract.DbAsset.ASSET_JOIN_VISIBILITY_SETS_CONTENT_URI, null,
            visibleQuery("name, _id, assetType, deletedAt, deactivatedAt", visibilitySetIds), visibleArgs(visibilitySetIds),
            "name COLLATE NOCASE ASC LIMIT $limit OFFSET $offset")?.use {
            // Columns are read by position in the projection's order: name, _id, assetType,
            // deletedAt, deactivatedAt. LIMIT and OFFSET ride in the sort order, so offset 20 and
            // limit 10 give the 21st to 30th visible assets by name.
            val result = mutableListOf<EquipmentUtil.AssetDisplayWrapper>()
            while (it.moveToNext()) {
                // The flag is true only when both dates are null; deleted rows are already
                // excluded, so in effect it reflects deactivatedAt alone.
                result.add(EquipmentUtil.AssetDisplayWrapper(it.getString(0), it.getLong(1), AssetType.valueOf(it.getString(2)),
                    it.isNull(3) && it.isNull(4)))
            }
            result
        } ?: emptyList()
}
