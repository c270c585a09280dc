/*
 * Collects VbusData readings, checks each against a set of required variables and forwards only
 * complete records to an observer. processVbusData first cleans the record by blanking an invalid
 * VIN and filling in manual engine hours. isComplete then tests every required variable and
 * publishes the outcome as an event. A complete record is copied into prevVbusData and sent to
 * either the cache observer or the live observer, then replaced by a fresh record that keeps the
 * previous VIN and firmware version. The required set is reloaded whenever its shared preference
 * changes, and dispose unregisters that listener.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.os.Handler
import android.preference.PreferenceManager
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.VinUtil
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars
import com.solnonia.vtlib.vbus.utils.VbusDataUtils
import io.reactivex.rxjava3.core.Observer
import kotlinx.coroutines.runBlocking
import java.util.EnumSet

abstract class AbstractVbusDataReader(
    protected val appContext: Context,
    protected val devicePrefs: VtDevicePreferences,
    protected val userSession: IUserSession,
    protected val workerHandler: Handler,
    protected val vbusVehicle: VbusVehicle,
    protected val managerName: String,
    private val vbusCacheDataObserver: Observer<VbusData>,
    private val vbusDataObserver: Observer<VbusData>,
    protected val errorHandler: IVbusDataStreamErrorHandler,
    private val vbusEvents: VbusEvents,
    private val excludeRequiredVbusVars: EnumSet<VbusRequiredVars> = EnumSet.noneOf(VbusRequiredVars::class.java),
) : IVbusDataReader, OnSharedPreferenceChangeListener {

    protected val appState = VtApplication.getApplicationState(appContext)
    private val vbusDataUtils = VbusDataUtils()

    /**
     * Registers this reader as a preference listener during construction, and the registration
     * lasts until dispose is called.
     */
    private val sharedPrefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext).apply {
        registerOnSharedPreferenceChangeListener(this@AbstractVbusDataReader)
    }

    private var requiredVars: EnumSet<VbusRequiredVars>
    var vbusData: VbusData = VbusData().apply { this.managerName = this@AbstractVbusDataReader.managerName }
    protected var prevVbusData: VbusData = vbusData.copy()
        private set

    /**
     * Guards the DATA_RECEIVED connection event so that it is published only for the first
     * complete record.
     */
    private var vbusProgressDialogActivityUpdated: Boolean = false

    private val cacheObserver: Observer<in VbusData> get() = vbusCacheDataObserver
    val observer: Observer<in VbusData> get() = vbusDataObserver

    /**
     * Excluded variables are removed from the required set, so they never make a record
     * incomplete.
     */
    init {
        requiredVars = devicePrefs.getVbusRequiredVars()
        requiredVars.removeAll(excludeRequiredVbusVars)
    }

    override fun dispose() {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPref: SharedPreferences, key: String?) {
        if (key == appContext.getString(R.string.preference_required_vars_key))
            setRequiredVars(devicePrefs.getVbusRequiredVars())
    }

    /**
     * The set passed in is itself modified by the removal before being stored.
     */
    private fun setRequiredVars(requiredVars: EnumSet<VbusRequiredVars>) {
        requiredVars.removeAll(excludeRequiredVbusVars)
        this.requiredVars = requiredVars
    }

    protected open fun initVbusData() = VbusData()
        .apply {
            managerName = this@AbstractVbusDataReader.managerName
            vin = prevVbusData.vin
            firmwareVersion = prevVbusData.firmwareVersion
        }

    /**
     * An empty required set makes every record complete, and the event is published on every
     * check, whether complete or not.
     */
    private fun isComplete(data: VbusData): Boolean {
        val invalidVars = requiredVars.filter { !it.hasValidValue(data) }
        val result = invalidVars.isEmpty()
        vbusEvents.publishVbusDataEvent(data, result)

        return result
    }

    @JvmOverloads
    fun processVbusData(vbusData: VbusData, useCache: Boolean = false): VbusData {
        beforeProcessVbusData(vbusData)

        if (isComplete(vbusData)) {
            if (!vbusProgressDialogActivityUpdated) {
                vbusEvents.publishConnectionChangedEvent(ConnectionStatus.DATA_RECEIVED)
                vbusProgressDialogActivityUpdated = true
            }

            // The previous position is saved only when the odometer differs from the last complete
            // record.
            if (vbusData.odometerKm != prevVbusData.odometerKm)
                vbusDataUtils.setPrevPosition(appState.eldPos)

            prevVbusData = vbusData.copy()

            if (useCache)
                cacheObserver.onNext(vbusData)
            else
                observer.onNext(vbusData)

            return initVbusData()
        }

        // An incomplete record is returned as the same object, still holding its partial values.
        return vbusData
    }

    private fun beforeProcessVbusData(data: VbusData) {
        if (!VinUtil.isValidVin(data.vin)) {
            data.vin = ""
        }

        if (vbusVehicle.useManualEngineHours) {
            val now = DateTime.now()
            data.engineTotalHours = calculateEngineHours(now)
            data.engineTotalHoursTimestamp = now
        }
    }

    // Engine hours from the last asset status, plus the time since that status while the vehicle is powered on.
    private fun calculateEngineHours(now: DateTime): Double {
        val engineStartTime: DateTime
        var res: Double

        // Blocks the calling thread until the asset status lookup finishes.
        val status = runBlocking { appState.getAssetStatus(vbusVehicle.vehicleId) }
        if (status == null) {
            // With no status, an update is requested and the start time is now, so the elapsed
            // time is zero and the result is 0.01 hours.
            appState.requestAssetStatusUpdate()

            engineStartTime = now
            res = .01
        } else {
            engineStartTime = status.eventTime
            // For example, 7,200,000 ms of engine time gives 2.0 hours, and a zero total is raised
            // to 0.01.
            res = status.totalEngineHours.millis.toDouble() / 3600000.toDouble()
            if (res == 0.0) res = .01
        }

        val ms = Duration(engineStartTime, now).millis.toDouble()

        val tempEng = res + ms / 3600000.toDouble()

        // A status 30 minutes old adds 0.5, giving 2.5 hours while the power is on. Otherwise the
        // stored 2.0 is returned without the elapsed time.
        return if (appState.isVehiclePowerOn) tempEng
        else res
    }
}
