/*
 * Reads or edits the shipping document numbers and commodity descriptions kept as comma-joined
 * strings in the user's preferences and today's driver daily. The manifest action builds a reply
 * from today's daily. Any other action parses an add or remove request, merges it into the stored
 * sets, and writes the rejoined strings to the preferences, the daily and each co-driver. It then
 * updates the daily and queues an incremental preference sync. Any exception on the edit path is
 * reported as an add-specific or remove-specific failure.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.extensions.getTAG

class ShipmentReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val driverDailyUtil: DriverDailyUtil,
    private val syncHelper: SyncHelper
) : AbstractReceiver(context, intent, userSession) {

    enum class ShipmentActionType {
        ADD,
        REMOVE
    }

    override fun go() {
        if ("com.solnonia.intent.action.HOS_GET_SHIPPING_MANIFEST" == requestIntent.action) {
            retrieveCurrentShipment()
        } else {
            addOrRemoveShipment()
        }
    }

    private fun addOrRemoveShipment() {
        // ADD is passed to EnumUtils as the fallback value for the action type extra.
        val type: ShipmentActionType = EnumUtils.getEnum<ShipmentActionType>(ShipmentActionType::class.java,
            requestIntent.getStringExtra("HOS_ACTION_TYPE"), ShipmentActionType.ADD)

        try {
            // LinkedHashSet keeps first-seen order and drops duplicates; stored "A,B," splits to
            // [A, B, ""] and dropLastWhile trims it to [A, B], while an empty stored string ends
            // up as an empty set.
            val manifest = LinkedHashSet<String>().apply {
                addAll(userPrefs.shipmentDocsManifest.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray())
            }
            val commodities = LinkedHashSet<String>().apply {
                addAll(userPrefs.shippingDocsShipperCommodity.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray())
            }
            val inputManifest = LinkedHashSet<String>().apply {
                // A missing array extra makes !! throw, which the catch below reports as an add or
                // remove failure.
                addAll(requestIntent.getStringArrayExtra("HOS_SHIPMENT_ID")!!)
            }
            val inputCommodities = LinkedHashSet<String>().apply {
                addAll(requestIntent.getStringArrayExtra("HOS_SHIPMENT_DESCRIPTION")!!)
            }

            if (ShipmentActionType.ADD == type) {
                manifest.addAll(inputManifest)
                commodities.addAll(inputCommodities)
            } else {
                // Numbers and commodities are removed from two separate sets by value, so an entry
                // in one list is not tied to any entry in the other.
                manifest.removeAll(inputManifest)
                commodities.removeAll(inputCommodities)
            }

            // Inner empties such as the middle of "A,,B", or empty strings sent in the request
            // arrays, survive the split and merge, so they are stripped here before joining.
            removeInvalidSetValues(manifest)
            removeInvalidSetValues(commodities)

            val daily = userSession.driverDailyCache.getDaily(DateTime.now())
            val shippingDocsManifest = TextUtils.join(",", manifest)
            val shippingDocsShipperCommodity = TextUtils.join(",", commodities)

            userPrefs.shipmentDocsManifest = shippingDocsManifest
            userPrefs.shippingDocsShipperCommodity = shippingDocsShipperCommodity
            daily.setShippingDocsManifest(shippingDocsManifest)
            daily.setShippingDocsShipperCommodity(shippingDocsShipperCommodity)

            // Each co-driver session gets the shipping docs from this daily before the driver's
            // own daily is saved and synced.
            for (session in userSession.coDrivers) {
                driverDailyUtil.setCoDriverShippingDocs(session, daily)
            }

            driverDailyUtil.updateDaily(userSession, daily)
            syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

            sendSuccess()
        } catch (e: Exception) {
            val result = if (ShipmentActionType.ADD == type)
                ResultCode.CHANGE_SHIPMENT_ERROR_ADD_FAILED
            else
                ResultCode.CHANGE_SHIPMENT_ERROR_REMOVE_FAILED
            Log.e(getTAG(), "ADD/REMOVE shipment from intent failed", e)
            // A null exception message is sent as an empty string.
            sendFailure(result, e.message ?: "")
        }
    }

    private fun removeInvalidSetValues(set: MutableSet<String>) {
        val iterator = set.iterator()
        while (iterator.hasNext()) {
            if (TextUtils.isEmpty(iterator.next())) {
                iterator.remove()
            }
        }
    }

    private fun retrieveCurrentShipment() {
        // Unlike the edit path, each entry is trimmed before trailing empties are dropped, so "A,
        // B," is returned as [A, B].
        val daily = userSession.driverDailyCache.getDaily(DateTime.now())
        val response = Intent(resultAction).apply {
            putExtra("HOS_EXTRA_SM_DRIVER_ID", daily.userServerId)
            putExtra("HOS_EXTRA_SM_SHIPPER_NAME", daily.carrier)
            putExtra("HOS_EXTRA_SM_DOCUMENT_NUMBERS",
                daily.shippingDocsManifest.split(",".toRegex()).map { it.trim() }.dropLastWhile { it.isEmpty() }.toTypedArray())
            putExtra("HOS_EXTRA_SM_COMMODITY",
                daily.shippingDocsShipperCommodity.split(",".toRegex()).map { it.trim() }.dropLastWhile { it.isEmpty() }.toTypedArray())
        }

        sendSuccess(response)
    }
}
