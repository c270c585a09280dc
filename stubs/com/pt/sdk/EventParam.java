// Stand-in for the PacificTrack tracker SDK (com.pt.sdk / com.pt.ws), which no registry serves: only the members this app calls.
package com.pt.sdk;

public enum EventParam { EV_PERIODIC, EV_ENGINE_ON, EV_ENGINE_OFF, EV_IGNITION_ON, EV_IGNITION_OFF }
