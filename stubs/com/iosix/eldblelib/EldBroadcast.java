// Stand-in for the IOSiX ELD BLE SDK (com.iosix.eldblelib), which no registry serves: only the members this app calls.
package com.iosix.eldblelib;

/** Base of the broadcasts an ELD sends. */
public class EldBroadcast {
}
