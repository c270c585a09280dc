/*
 * Extension predicates sort an operating zone into USA, CanadaNorth or CanadaSouth, and toCountry
 * merges both Canadian regions into Canada while USA and Mexico map to themselves.
 */
package com.solnonia.hos_rules.model

fun OperatingZone.isCanada(): Boolean = (this.isCanNorth() || this.isCanSouth())

fun OperatingZone.isCanNorth(): Boolean = (this == OperatingZone.CanadaNorth)

fun OperatingZone.isCanSouth(): Boolean = (this == OperatingZone.CanadaSouth)

fun OperatingZone.isUSA(): Boolean = (this == OperatingZone.USA)

fun OperatingZone.toCountry(): Country {
    return when (this) {
        OperatingZone.USA -> Country.USA
        OperatingZone.CanadaSouth -> Country.Canada
        OperatingZone.CanadaNorth -> Country.Canada
        OperatingZone.Mexico -> Country.Mexico
    }
}
