// Stand-in for the PacificTrack tracker SDK (com.pt.sdk / com.pt.ws), which no registry serves: only the members this app calls.
// One telemetry report: date is yyyyMMdd and time HHmmss.
package com.pt.sdk;

public class TelemetryEvent {
    public EventParam mEvent = EventParam.EV_PERIODIC;
    public double mEngineHours;
    public double mOdometer;
    public double mRpm;
    public double mVelocity;
    public Geoloc mGeoloc = new Geoloc();
    public DateTime mDateTime = new DateTime();

    public static class Geoloc {
        public double latitude;
        public double longitude;
        public int heading;
        public boolean isLocked;
    }

    public static class DateTime {
        public String date = "";
        public String time = "";
    }
}
