/*
 * Adds equality shortcuts that test whether a Cargo value is property or passenger.
 */
package com.solnonia.hos_rules.model

val Cargo.isProperty: Boolean
    get() = this == Cargo.PROPERTY

val Cargo.isPassenger: Boolean
    get() = this == Cargo.PASSENGER
