// Stand-in for the IOSiX ELD BLE SDK (com.iosix.eldblelib), which no registry serves: only the members this app calls.
package com.iosix.eldblelib;

public abstract class EldBleDataCallback {
    public abstract void OnDataRecord(EldBroadcast broadcast, EldBroadcastTypes type);
}
