// Stand-in for the Digi WVA SDK (com.digi.wva), which no registry serves: only the members this app calls.
// No WVA device can be reached through it: every request is answered with an IOException, and the
// event channel reports a failed connection.
package com.digi.wva;

import com.digi.wva.async.EventChannelStateListener;
import com.digi.wva.async.FaultCodeCommon;
import com.digi.wva.async.FaultCodeListener;
import com.digi.wva.async.VehicleDataListener;
import com.digi.wva.async.WvaCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.json.JSONException;

/**
 * A request made with a null callback does nothing; connectEventChannel reports failure to its
 * listener at once, on the calling thread, and the vehicle-data and fault-code listeners set here
 * are stored but never called.
 */
public class WVA {
    private final String host;
    private final Map<String, VehicleDataListener> vehicleDataListeners = new HashMap<>();
    private FaultCodeListener faultCodeListener;

    public WVA(String host) {
        this.host = host;
    }

    private <T> void fail(WvaCallback<T> callback) {
        if (callback != null) callback.onResponse(new IOException("No WVA device at " + host), null);
    }

    public void connectEventChannel(int port, EventChannelStateListener listener) {
        listener.onFailedConnection(this, port);
    }

    public void disconnectEventChannel() {
    }

    public void setTime(DateTime time, WvaCallback<DateTime> callback) {
        fail(callback);
    }

    public void subscribeToVehicleData(String endpoint, int interval, WvaCallback<Void> callback) {
        fail(callback);
    }

    public void setVehicleDataListener(String endpoint, VehicleDataListener listener) {
        vehicleDataListeners.put(endpoint, listener);
    }

    public void removeAllVehicleDataListeners() {
        vehicleDataListeners.clear();
    }

    public void fetchEcus(WvaCallback<Set<String>> callback) {
        fail(callback);
    }

    public void fetchEcuElementValue(String ecu, String element, WvaCallback<String> callback) {
        fail(callback);
    }

    public void fetchFaultCodeEcuNames(FaultCodeCommon.Bus bus, WvaCallback<Set<String>> callback) {
        fail(callback);
    }

    public void createFaultCodeAlarm(FaultCodeCommon.Bus bus, FaultCodeCommon.FaultCodeType type, String ecu,
                                     int interval, WvaCallback<Void> callback) throws JSONException {
        fail(callback);
    }

    public void setFaultCodeListener(FaultCodeListener listener) {
        faultCodeListener = listener;
    }

    public void removeAllFaultCodeListeners() {
        faultCodeListener = null;
    }
}
