/*
 * Choices for the time library behind DateTime, read through TimeSwitchKt.getIMPLEMENTATION().
 */
package com.solnonia.hos_rules.time;

public enum Implementation {
    JodaTime,
    Kotlinx
}
