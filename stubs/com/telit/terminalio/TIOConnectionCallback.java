// Stand-in for Telit's TerminalIO BLE serial SDK (com.telit.terminalio), which no registry serves:
// only the members this app calls. No TerminalIO device can be reached through it.
package com.telit.terminalio;

public interface TIOConnectionCallback {
    void onConnected(TIOConnection connection);

    void onConnectFailed(TIOConnection connection, String errorMessage);

    void onDisconnected(TIOConnection connection, String errorMessage);

    void onDataReceived(TIOConnection connection, byte[] data);

    void onDataTransmitted(TIOConnection connection, int status, int bytesWritten);

    void onReadRemoteRssi(TIOConnection connection, int rssi, int status);
}
