// Stand-in for the Geometris Whereqube SDK (com.geometris.wqlib), which no registry serves: only the members this app calls.
// There is no Whereqube service on this device, so the service never reports itself initialized
// and nothing connects; handlers registered for request ids are kept but never called.
package com.geometris.wqlib;

import android.util.SparseArray;

public class WherequbeService {
    /** Broadcast when the link to the Whereqube is lost. */
    public static final String ACTION_DISCONNECTED = "com.geometris.wqlib.ACTION_DISCONNECTED";

    private static final WherequbeService INSTANCE = new WherequbeService();
    private final SparseArray<RequestHandler> handlers = new SparseArray<>();
    private boolean connected;

    public static WherequbeService getInstance() {
        return INSTANCE;
    }

    public boolean isServiceInitialized() {
        return false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect(String address) {
        if (!isServiceInitialized()) throw new IllegalArgumentException("Whereqube service not initialized");
    }

    public void disconnect() {
        connected = false;
    }

    public void setReqHandler(int requestId, RequestHandler handler) {
        handlers.put(requestId, handler);
    }
}
