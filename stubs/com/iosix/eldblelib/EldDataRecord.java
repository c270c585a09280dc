// Stand-in for the IOSiX ELD BLE SDK (com.iosix.eldblelib), which no registry serves: only the members this app calls.
// One periodic data record; gpsDateTime is in epoch milliseconds.
package com.iosix.eldblelib;

public class EldDataRecord extends EldBroadcast {
    public String firmwareVersion;
    public String vin;
    public double odometer;
    public double engineHours;
    public double rpm;
    public double speed;
    public double lattitude;
    public double longitude;
    public long gpsDateTime;
}
