// Stand-in for the IOSiX ELD BLE SDK (com.iosix.eldblelib), which no registry serves: only the members this app calls.
// The link to an ELD by its Bluetooth address. There is no IOSiX ELD here: nothing connects, so
// the data callback is never called.
package com.iosix.eldblelib;

import android.content.Context;

public class EldManager {
    private EldBleDataCallback callback;

    public EldManager(Context context) {
    }

    public boolean connectToEld(String address, EldBleDataCallback dataCallback) {
        callback = dataCallback;
        return false;
    }

    public void disconnectEld() {
        callback = null;
    }
}
