// Stand-in for the Suntech serial library (com.suntechint.library), which no registry serves: only the members this app calls.
// A vehicle report read from a log line: the text after "Log:" holds "name=value" fields separated
// by ';' (odometer, engineHours, speed, rpm, vin). A line that is no such report is rejected with a
// ClassCastException.
package com.suntechint.library.infrastructure.models;

import java.util.HashMap;
import java.util.Map;

public class ReportMessage {
    public final double odometer;
    public final double engineHours;
    public final double speed;
    public final double rpm;
    public final String vin;

    public ReportMessage(String line) {
        Map<String, String> fields = new HashMap<>();
        int at = line.indexOf("Log:");
        for (String field : line.substring(at + 4).trim().split(";")) {
            String[] kv = field.split("=", 2);
            if (kv.length == 2) fields.put(kv[0].trim(), kv[1].trim());
        }
        try {
            odometer = Double.parseDouble(fields.get("odometer"));
            engineHours = Double.parseDouble(fields.get("engineHours"));
            speed = Double.parseDouble(fields.get("speed"));
            rpm = Double.parseDouble(fields.get("rpm"));
        } catch (NullPointerException | NumberFormatException e) {
            throw new ClassCastException("Not a Suntech report: " + line);
        }
        vin = fields.get("vin");
    }
}
