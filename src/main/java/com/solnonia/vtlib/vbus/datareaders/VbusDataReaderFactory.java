/*
 * Holds the dependencies every data reader needs and builds one reader per transport. Context,
 * preferences, session and events are fixed at construction. Vehicle, handler, manager name and
 * error handler are plain fields read at the moment a create method runs, so setter calls affect
 * only readers built afterwards. Each create method hands the new reader the two factory-owned
 * subjects as Observers. Anyone subscribed to getObservable or getCachedDataObservable therefore
 * keeps receiving after one reader is disposed and another is built.
 */
package com.solnonia.vtlib.vbus.datareaders;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent;
import com.dorderix.ultra.telematics.common.event.EldMotionStateEvent;
import com.dorderix.ultra.telematics.common.event.EngineStateEvent;
import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEvent;
import com.dorderix.ultra.telematics.common.event.UnassignedIntermediateEvent;
import com.dorderix.ultra.vehicleinterface.VehicleInterface;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.model.impl.VbusData;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_vbus.VbusVehicle;
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter;
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler;
import com.telit.terminalio.TIOPeripheral;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;
import kotlinx.coroutines.CoroutineScope;

/**
 * Builds the data reader for the current vehicle and manager. Every reader it builds emits into
 * the same two streams: live readings (getObservable) and readings the device cached while
 * offline (getCachedDataObservable). The manager sets itself as error handler before it asks for
 * a reader, and VbusManagerFactory sets the vehicle and the worker handler.
 */
public class VbusDataReaderFactory {
    private final Context context;
    private final VtDevicePreferences devicePreferences;
    private final IUserSession userSession;
    private final VbusEvents vbusEvents;
    /**
     * A PublishSubject replays nothing, so a subscriber sees only readings emitted after it
     * subscribes; toSerialized lets readers on different threads call onNext without their calls
     * overlapping.
     */
    private final Subject<VbusData> dataSubject = PublishSubject.<VbusData>create().toSerialized();
    /**
     * Kept apart from dataSubject so cached readings reach their own subscribers and never the
     * live stream.
     */
    private final Subject<VbusData> cachedDataSubject = PublishSubject.<VbusData>create().toSerialized();

    /**
     * Null until setVbusVehicle runs; most create methods pass it on as is, but
     * createATrackTIODataReader calls a method on it.
     */
    private VbusVehicle vbusVehicle;
    /**
     * Null until setHandler runs; each reader receives it as its worker handler.
     */
    private Handler handler;
    /**
     * Write-only here: it is passed into each reader, and VbusStreamDataReader names its thread
     * after it.
     */
    private String managerName;
    private IVbusDataStreamErrorHandler errorHandler;

    public VbusDataReaderFactory(Context context, VtDevicePreferences devicePreferences, IUserSession userSession, VbusEvents vbusEvents) {
        this.context = context;
        this.devicePreferences = devicePreferences;
        this.userSession = userSession;
        this.vbusEvents = vbusEvents;
    }

    /**
     * Typed as Observable, which has no onNext, so callers subscribe without emitting; it is the
     * same instance for the factory's lifetime.
     */
    public Observable<VbusData> getObservable() {
        return dataSubject;
    }

    public Observable<VbusData> getCachedDataObservable() {
        return cachedDataSubject;
    }

    public VbusVehicle getVbusVehicle() {
        return vbusVehicle;
    }

    public void setVbusVehicle(VbusVehicle vbusVehicle) {
        this.vbusVehicle = vbusVehicle;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public IVbusDataStreamErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public void setErrorHandler(IVbusDataStreamErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * The write side of cachedDataSubject, typed as Observer; whatever a reader pushes here
     * reaches every subscriber of getCachedDataObservable.
     */
    private Observer<VbusData> cache() {
        return cachedDataSubject;
    }

    /**
     * The write side of dataSubject; readers push live readings here.
     */
    private Observer<VbusData> data() {
        return dataSubject;
    }

    /**
     * The simulator reader needs no transport, only the shared state.
     */
    public IVbusDataReader createSimulatorDataReader() {
        return new SimulatorDataReader(context, devicePreferences, userSession, handler, vbusVehicle, managerName, vbusEvents, cache(), data(), errorHandler);
    }

    /**
     * The stream is passed in, not opened here; this factory never opens or closes a transport.
     */
    public IVbusDataReader createElmDataReader(IStreamAdapter stream) {
        return new ElmBluetoothDataReader(context, devicePreferences, userSession, handler, vbusVehicle, managerName, stream, cache(), data(), vbusEvents, errorHandler);
    }

    public IVbusDataReader createCalAmp4230DataReader(IStreamAdapter stream) {
        return new CalAmp4230StreamDataReader(context, devicePreferences, userSession, handler, vbusVehicle, managerName, stream, cache(), data(), vbusEvents, errorHandler);
    }

    public IVbusDataReader createGeotabDataReader(IStreamAdapter stream) {
        // Constructor argument order differs between readers: here vbusEvents comes before the two
        // observers, while the Elm and CalAmp4230 calls pass it after them.
        return new GeotabSerialDataReader(context, devicePreferences, userSession, handler, vbusVehicle, managerName, stream, vbusEvents, cache(), data(), errorHandler);
    }

    public IVbusDataReader createATrackTIODataReader(TIOPeripheral peripheral) {
        // The only create method that dereferences vbusVehicle, through getVbusDevice, so calling
        // it before setVbusVehicle throws NullPointerException.
        return new AtrackTIODataReader(context, devicePreferences, userSession, handler, vbusVehicle, managerName, peripheral, vbusEvents, cache(), data(), errorHandler, vbusVehicle.getVbusDevice());
    }

    public IVbusDataReader createGenx6DataReader(BluetoothDevice device) {
        return new Genx6BleDataReader(context, devicePreferences, userSession, handler, vbusVehicle, managerName, device, vbusEvents, cache(), data(), errorHandler);
    }

    public IVbusDataReader createGeometrisDataReader(BluetoothDevice device) {
        return new GeometrisLibDataReader(context, devicePreferences, userSession, handler, vbusVehicle, managerName, device, vbusEvents, cache(), data(), errorHandler);
    }

    public IVbusDataReader createIOSiXDataReader() {
        return new IOSiXBleDataReader(context, devicePreferences, userSession, handler, vbusVehicle, managerName, vbusEvents, cache(), data(), errorHandler);
    }

    /**
     * Returns the concrete PacificTrackBleDataReader type, so callers get its own members as well
     * as IVbusDataReader's.
     */
    public PacificTrackBleDataReader createPacificTrackDataReader() {
        return new PacificTrackBleDataReader(context, devicePreferences, userSession, handler, vbusVehicle, managerName, vbusEvents, cache(), data(), errorHandler);
    }

    public IVbusDataReader createSuntechDataReader() {
        return new SuntechSerialDataReader(context, devicePreferences, userSession, handler, vbusVehicle, managerName, vbusEvents, cache(), data(), errorHandler);
    }

    public IVbusDataReader createAzugaDataReader() {
        return new AzugaBroadcastDataReader(context, devicePreferences, userSession, handler, vbusVehicle, managerName, vbusEvents, cache(), data(), errorHandler);
    }

    public IVbusDataReader createTrackitDataReader() {
        return new TrackitBroadcastDataReader(context, devicePreferences, userSession, handler, vbusVehicle, managerName, vbusEvents, cache(), data(), errorHandler);
    }

    public IVbusDataReader createDigiWifiDataReader(InetAddress ipAddress) {
        return new DigiWifiDataReader(context, devicePreferences, userSession, handler, vbusVehicle, managerName, ipAddress, vbusEvents, cache(), data(), errorHandler);
    }

    public IVbusDataReader createCMFDataReader(Map<String, Integer> cmfVariableMap) {
        // The CMF variable map goes last, after errorHandler, unlike the transport arguments of
        // the stream and BLE readers.
        return new CalAmpCmfDataReader(context, devicePreferences, userSession, handler, vbusVehicle, managerName, vbusEvents, cache(), data(), errorHandler, cmfVariableMap);
    }

    public IVbusDataReader createTelematicsServiceDataReader(CoroutineScope appScope, VehicleInterface vehicleInterface,
                                                             Observer<EldMotionStateEvent> eldMotionObserver,
                                                             Observer<List<UnassignedEldMotionStateEvent>> uvaObserver,
                                                             Observer<UnassignedIntermediateEvent> uvaInterObserver,
                                                             Observer<EngineStateEvent> engineStateObserver,
                                                             Observer<DiagnosticMalfunctionEvent> diagMalfObserver) {
        // The coroutine scope, vehicle interface and five event observers go to the reader after
        // the shared arguments; the factory keeps none of them.
        return new TelematicsServiceDataReader(context, devicePreferences, userSession, handler, vbusVehicle, managerName, vbusEvents, cache(), data(), errorHandler,
                appScope, vehicleInterface, eldMotionObserver, uvaObserver, uvaInterObserver, engineStateObserver, diagMalfObserver);
    }
}
