/*
 * Adds an equality shortcut that tells whether a deferral day value is Day2.
 */
package com.solnonia.hos_rules.model

val CanOffDutyDeferDay.isDay2: Boolean
    get() = this == CanOffDutyDeferDay.Day2
