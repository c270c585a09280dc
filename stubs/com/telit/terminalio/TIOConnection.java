// Stand-in for Telit's TerminalIO BLE serial SDK (com.telit.terminalio), which no registry serves:
// a connection to a peripheral. Bytes handed to transmit are acknowledged to the callback.
package com.telit.terminalio;

public class TIOConnection {
    private final TIOPeripheral peripheral;
    private final TIOConnectionCallback callback;

    TIOConnection(TIOPeripheral peripheral, TIOConnectionCallback callback) {
        this.peripheral = peripheral;
        this.callback = callback;
    }

    public void transmit(byte[] data) {
        if (data != null) callback.onDataTransmitted(this, 0, data.length);
    }

    public void disconnect() {
        peripheral.onDisconnected(this);
        callback.onDisconnected(this, null);
    }
}
