/*
 * Produces simulated vehicle bus data once per second on the worker handler's looper and feeds
 * each sample through processVbusData. startReader registers a local broadcast receiver and starts
 * a stream of random highway-driving samples. Each ACTION_UPDATE_VBUS_SIM_VALUES broadcast first
 * cancels the running stream and then picks a mode. It can restart the random stream, drop the
 * connection through the error handler, or repeat the broadcast's fixed values every second.
 * vbusDataSubscription holds the stream currently running. dispose unregisters the receiver before
 * stopping it.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.utils.HighwayDrivingRandom
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

class SimulatorDataReader (
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler
) : AbstractVbusDataReader(
    appContext,
    devicePreferences,
    userSession,
    workerHandler,
    selectedVehicle,
    managerName,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler,
    vbusEvents
) {
    private val randomVbusGenerator = HighwayDrivingRandom()
    private var vbusDataSubscription: Disposable? = null
    /**
     * When false, the receiver runs the fixed-value mode built from the fields below rather than
     * the random stream.
     */
    private var isConnection : Boolean = false
    private var loseConnection : Boolean = false
    /**
     * These inputs hold the extras from the last broadcast. The fixed-value interval reads them on
     * every tick.
     */
    private var engineRpmInput : Double = 0.0
    private var ignitionInput : Boolean = false
    private var latitudeInput : Double = 0.0
    private var longitudeInput : Double = 0.0
    private var odoKmInput : Double = 0.0
    private var throttleInput : Double = 0.0
    private var tripOdoInput : Double = 0.0
    private var speedInput : Double = 0.0


    private val updateSimulatorData: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Disposing first means the new mode does not run alongside the stream it replaces.
            vbusDataSubscription?.dispose()
            isConnection = intent.getBooleanExtra("VBUS_SIM_CONNECTION", false)
            loseConnection = intent.getBooleanExtra("VBUS_SIM_LOSE_CONNECTION", false)
            engineRpmInput = intent.getDoubleExtra("VBUS_SIM_ENGINE_RPM", 0.0)
            // Ignition defaults to true when the extra is missing, while every other extra
            // defaults to false or 0.0.
            ignitionInput = intent.getBooleanExtra("VBUS_SIM_IGNITION", true)
            latitudeInput = intent.getDoubleExtra("VBUS_SIM_LAT", 0.0)
            longitudeInput = intent.getDoubleExtra("VBUS_SIM_LONG", 0.0)
            odoKmInput = intent.getDoubleExtra("VBUS_SIM_ODO_KM", 0.0)
            throttleInput = intent.getDoubleExtra("VBUS_SIM_THROTTLE", 0.0)
            tripOdoInput = intent.getDoubleExtra("VBUS_SIM_TRIP_ODO_KM", 0.0)
            speedInput = intent.getDoubleExtra("VBUS_SIM_SPEED_KPH", 0.0)
            // The extras choose the mode. Connection plus lose-connection stops the stream and
            // resets the connection. Connection alone restarts the random stream. No connection
            // sends the fixed values below.
            if (isConnection) {
                if (loseConnection) {
                    disableObservable()
                } else {
                    enableObservable()
                }
            } else {
                // Interval emits its first tick after one second, then one tick each second after
                // that.
                vbusDataSubscription = Observable.interval(
                    1,
                    TimeUnit.SECONDS,
                    AndroidSchedulers.from(workerHandler.looper)
                ).subscribe {
                    // Changes in place the VbusData held as the current value of
                    // vbusEvents.vbusChangedEvents, rather than building a new record. The result
                    // of processVbusData is not kept.
                    val vbusData = vbusEvents.vbusChangedEvents.value.vbusData
                    vbusData.apply {
                        firmwareVersion = "1.0.0"
                        engineRpm = engineRpmInput
                        ignition = ignitionInput
                        latitude = latitudeInput
                        longitude = longitudeInput
                        // Refreshed on every tick even though the coordinates stay constant
                        // between broadcasts.
                        latlonTimestamp = DateTime.now()
                        odometerKm = odoKmInput
                        throttle = throttleInput
                        tripOdometerKm = tripOdoInput
                        vehicleSpeedKph = speedInput
                        vin = "3B7HC13Z2WG155910"    //Random VIN number
                        this.managerName = managerName
                    }

                    processVbusData(vbusData)
                }
            }
        }
    }

    /**
     * Registering before the stream starts lets any later broadcast replace the random mode.
     */
    override fun startReader() {
        LocalBroadcastManager.getInstance(appContext)
            .registerReceiver(
                updateSimulatorData,
                IntentFilter("ACTION_UPDATE_VBUS_SIM_VALUES")
            )
        enableObservable()
    }

    /**
     * Each tick takes a new random record, stamps it with managerName and passes it on.
     */
    fun enableObservable(){
        vbusDataSubscription = Observable.interval(
            1,
            TimeUnit.SECONDS,
            AndroidSchedulers.from(workerHandler.looper)
        ).subscribe {
            val randomVbusData =
                randomVbusGenerator.getRandomVbusData()
            randomVbusData.managerName = managerName
            processVbusData(randomVbusData)
        }
        // This flag lives in the companion object, so every instance shares it.
        isEnabled = true
    }

    /**
     * resetConnection is posted to the worker handler, so it runs on that looper after the work
     * already queued there.
     */
    fun disableObservable(){
        vbusDataSubscription?.dispose()
        workerHandler.post { errorHandler.resetConnection("SIMULATOR RESET CONNECTION",false) }
    }

    /**
     * Unregistering first stops a late broadcast from starting a new stream after this one is
     * stopped.
     */
    override fun dispose() {
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(updateSimulatorData)
        disableObservable()
    }

    /**
     * These key strings match the literals the receiver reads, so senders must build their intents
     * with them.
     */
    companion object{
        const val ACTION_UPDATE_VBUS_SIM_VALUES = "ACTION_UPDATE_VBUS_SIM_VALUES"
        const val VBUS_SIM_CONNECTION = "VBUS_SIM_CONNECTION"
        const val VBUS_SIM_LOSE_CONNECTION = "VBUS_SIM_LOSE_CONNECTION"
        const val VBUS_SIM_ENGINE_RPM = "VBUS_SIM_ENGINE_RPM"
        const val VBUS_SIM_IGNITION = "VBUS_SIM_IGNITION"
        const val VBUS_SIM_LAT = "VBUS_SIM_LAT"
        const val VBUS_SIM_LONG = "VBUS_SIM_LONG"
        const val VBUS_SIM_ODO_KM = "VBUS_SIM_ODO_KM"
        const val VBUS_SIM_THROTTLE = "VBUS_SIM_THROTTLE"
        const val VBUS_SIM_TRIP_ODO_KM = "VBUS_SIM_TRIP_ODO_KM"
        const val VBUS_SIM_SPEED_KPH = "VBUS_SIM_SPEED_KPH"
        private var isEnabled = true
        fun isEnabled(): Boolean {
            return isEnabled
        }
    }
}
