// Stand-in for the PacificTrack tracker SDK (com.pt.sdk / com.pt.ws), which no registry serves: only the members this app calls.
package com.pt.ws;

public class VehicleInfo {
    public String VIN;
}
