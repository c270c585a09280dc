// Stand-in for the Geometris Whereqube SDK (com.geometris.wqlib), which no registry serves: only the members this app calls.
// One data packet from the Whereqube.
package com.geometris.wqlib;

import org.joda.time.DateTime;

public class GeoData {
    public String vin;
    public Double odometer;
    public DateTime odometerTimestamp;
    public Double engTotalHours;
    public DateTime engTotalHoursTimestamp;
    public Double engineRPM;
    public DateTime engineRpmTimestamp;
    public Double vehicleSpeed;
    public DateTime vehicleSpeedTimestamp;
    public Double latitude;
    public Double longitude;
    public Long gpsTime;
    public Integer protocol;
    public DateTime timeStamp;
}
