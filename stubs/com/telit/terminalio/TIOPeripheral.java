// Stand-in for Telit's TerminalIO BLE serial SDK (com.telit.terminalio), which no registry serves.
// A peripheral found by its Bluetooth address. This stand-in has no TerminalIO stack, so a connect
// attempt ends in onConnectFailed and the state returns to 0 (disconnected).
package com.telit.terminalio;

import android.bluetooth.BluetoothDevice;

public class TIOPeripheral {
    private final String address;
    private int connectionState = 0;
    private TIOConnection connection;

    public TIOPeripheral(BluetoothDevice device) {
        address = device.getAddress();
    }

    public String getAddress() {
        return address;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public TIOConnection getConnection() {
        return connection;
    }

    public TIOConnection connect(TIOConnectionCallback callback) {
        connectionState = 1;
        TIOConnection attempt = new TIOConnection(this, callback);
        connectionState = 0;
        callback.onConnectFailed(attempt, "No TerminalIO service on " + address);
        return attempt;
    }

    void onDisconnected(TIOConnection c) {
        if (connection == c) connection = null;
        connectionState = 0;
    }
}
