// Stand-in for the IOSiX ELD BLE SDK (com.iosix.eldblelib), which no registry serves: only the members this app calls.
package com.iosix.eldblelib;

public enum EldBroadcastTypes { ELD_DATA_RECORD, ELD_BUFFER_RECORD, ELD_DRIVER_BEHAVIOR_RECORD }
