/*
 * Backs the driver-log form with the driver daily for the date being edited, and saves the form's
 * edits to it. The daily is published through dailyEvent, which is reloaded from the session's
 * daily cache when editDate moves to another date and when the driver-daily content URI reports a
 * change. The content observer is registered at construction and unregistered in onCleared, so
 * each instance's registration is paired with its cleanup. updateDaily works on whatever daily
 * dailyEvent currently holds.
 */
package com.solnonia.drivertraq.dialogs

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import androidx.lifecycle.MutableLiveData
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.vtlib.livedata.Event
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.provider.VtContract.DbDriverDaily
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlinx.coroutines.CoroutineScope

class DriverLogFormViewModel(
    private val appContext: Context,
    private val driverDailyUtil: DriverDailyUtil,
    private val syncHelper: SyncHelper,
    userSession: IUserSession,
    applicationScope: CoroutineScope
) : VtViewModel(userSession, applicationScope) {

    /**
     * Set on the thread whose looper backs the observer's Handler and from editDate's setter; it
     * stays empty until one of them runs.
     */
    val dailyEvent = MutableLiveData<Event<IDriverDaily>>()

    /**
     * The initializer does not run the setter, so a fresh view model has no daily until editDate
     * is assigned or a change notification arrives.
     */
    var editDate = LocalDate.now()
        set(value) {
            field = value
            // Skips the reload when the loaded daily already has this log date, so setting the
            // same date twice does not emit a second event.
            if (dailyEvent.value?.peekContent()?.logDate != value) {
                dailyEvent.value = Event(userSession.driverDailyCache.getDaily(editDate))
            }
        }

    /**
     * Handler() posts callbacks to the looper of the thread that constructs the view model, which
     * matters because dailyEvent.value may only be set on the main thread.
     */
    private val observer = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean, uri: Uri) {
            if (uri == DbDriverDaily.DRIVER_DAILY_CONTENT_URI) {
                dailyEvent.value = Event(userSession.driverDailyCache.getDaily(editDate))
            }
        }

        // The URI-less overload is routed through the URI overload with the daily URI, so it
        // always reloads.
        override fun onChange(selfChange: Boolean) {
            onChange(selfChange, DbDriverDaily.DRIVER_DAILY_CONTENT_URI)
        }
    }

    init {
        // notifyForDescendants is false, so only changes reported on this exact URI reach the
        // observer.
        appContext.contentResolver.registerContentObserver(DbDriverDaily.DRIVER_DAILY_CONTENT_URI, false, observer)
    }

    override fun onCleared() {
        super.onCleared()
        appContext.contentResolver.unregisterContentObserver(observer)
    }

    /**
     * Does nothing when no daily is loaded; otherwise the fields are written onto the daily before
     * it is saved, so the save includes them.
     */
    fun updateDaily(
        carrier: String,
        carrierDotNumber: String,
        driverFullName: String,
        manifestNo: String,
        shipperCommodity: String
    ) {
        dailyEvent.value?.peekContent()?.let {
            it.carrier = carrier
            it.carrierDotNumber = carrierDotNumber
            it.driverFullName = driverFullName
            it.shippingDocsManifest = manifestNo
            it.shippingDocsShipperCommodity = shipperCommodity

            // Only the current day's manifest and commodity become the user's defaults, followed
            // by an incremental sync of the preferences.
            if (it.isCurrentDay()) {
                userPrefs.shipmentDocsManifest = manifestNo
                userPrefs.shippingDocsShipperCommodity = shipperCommodity
                syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }

            driverDailyUtil.updateDaily(userSession, it)

            // Runs after the save, so each co-driver session gets the shipping documents from the
            // updated daily.
            userSession.getCoDrivers().forEach { coDriverSession ->
                driverDailyUtil.setCoDriverShippingDocs(coDriverSession, it)
            }
        }
    }
}
