// Stand-in for the Digi WVA SDK (com.digi.wva), which no registry serves: only the members this app calls.
package com.digi.wva.async;

import org.joda.time.DateTime;

public class VehicleDataResponse {
    private final Double value;
    private final DateTime time;

    public VehicleDataResponse(Double value, DateTime time) {
        this.value = value;
        this.time = time;
    }

    public Double getValue() {
        return value;
    }

    public DateTime getTime() {
        return time;
    }
}
