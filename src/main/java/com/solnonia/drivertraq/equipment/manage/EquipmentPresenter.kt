/*
 * Loads the visible equipment on the IO scheduler and shows it on the main thread, reloading
 * whenever the asset content changes between start and stop. Delete goes through equipmentUtil,
 * then asks for an incremental asset sync and reloads at once.
 */
package com.solnonia.drivertraq.equipment.manage

import android.content.ContentResolver
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import com.solnonia.hos.model.IAsset
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.rxjava.SchedulerProvider
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.EquipmentUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Lists the equipment the driver's visibility sets allow, off the main thread, and deletes
 * equipment (kept as deleted and synced to the server).
 */
class EquipmentPresenter(
    private val view: EquipmentContract.View,
    private val appState: ApplicationState,
    private val contentResolver: ContentResolver,
    private val equipmentUtil: EquipmentUtil,
    private val schedulerProvider: SchedulerProvider,
    private val syncHelper: SyncHelper
) : EquipmentContract.Presenter {

    /**
     * The load in flight, kept so that a newer load or stop can cancel it.
     */
    private var loading: Disposable? = null

    /**
     * Its handler on the main looper runs onChange, and so load, on the main thread.
     */
    private val assetObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            load()
        }
    }

    override fun start() {
        // Passing true also reports changes under child URIs of the asset URI.
        contentResolver.registerContentObserver(VtContract.DbAsset.ASSET_CONTENT_URI, true, assetObserver)
        load()
    }

    override fun stop() {
        contentResolver.unregisterContentObserver(assetObserver)
        // Cancels a pending load so the view isn't updated after the screen stops.
        loading?.dispose()
    }

    override fun deleteEquipment(equipment: IAsset) {
        equipmentUtil.deleteEquipment(equipment)
        syncHelper.syncAssets(SyncRequestType.INCREMENTAL_SYNC, appState.foregroundSession)
        load()
    }

    private fun load() {
        // Cancelling the earlier load leaves only the newest result to reach the view.
        loading?.dispose()
        // The visibility set ids are read on the calling thread before the query moves to the IO
        // scheduler.
        val visibilitySetIds = appState.foregroundSession.visibilitySetIds
        loading = Single.fromCallable { equipmentUtil.getEquipmentsWithVisibilitySet(visibilitySetIds) }
            .subscribeOn(schedulerProvider.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { equipments -> view.showEquipments(equipments) }
    }
}
