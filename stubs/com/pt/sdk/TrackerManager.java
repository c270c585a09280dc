// Stand-in for the PacificTrack tracker SDK (com.pt.sdk / com.pt.ws), which no registry serves: only the members this app calls.
// The link to a tracker by its Bluetooth address. There is no tracker here: nothing connects, so
// the listener is never called.
package com.pt.sdk;

import android.content.Context;

import com.pt.ws.TrackerInfo;
import com.pt.ws.VehicleInfo;

public class TrackerManager {
    public interface Listener {
        void onTelemetry(TelemetryEvent event);

        void onVehicleInfo(VehicleInfo info);

        void onTrackerInfo(TrackerInfo info);
    }

    private Listener listener;

    public TrackerManager(Context context) {
    }

    public boolean connect(String address, Listener trackerListener) {
        listener = trackerListener;
        return false;
    }

    public void disconnect() {
        listener = null;
    }
}
